package com.dalrania.sumbar.eagendasumbar.model;

/**
 * Pairs a recipient's token with the name shown for it. Both stay null until set.
 */
public class ModelPenerimaAgenda {

    String idPenerima;
    String namaPenerima;

    public String getIdPenerima() {
        return idPenerima;
    }

    public void setIdPenerima(String idPenerima) {
        this.idPenerima = idPenerima;
    }

    public String getNamaPenerima() {
        return namaPenerima;
    }

    public void setNamaPenerima(String namaPenerima) {
        this.namaPenerima = namaPenerima;
    }
}
