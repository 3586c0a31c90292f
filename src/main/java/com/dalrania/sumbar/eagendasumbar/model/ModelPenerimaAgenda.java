package com.dalrania.sumbar.eagendasumbar.model;

/**
 * Pairs an id with its display name for one jenis agenda option. Both stay null until set.
 */
public class ModelPenerimaAgenda {

    String idJenisAgenda;
    String namaJenisAgenda;

    public String getIdJenisAgenda() {
        return idJenisAgenda;
    }

    public void setIdJenisAgenda(String idJenisAgenda) {
        this.idJenisAgenda = idJenisAgenda;
    }

    public String getNamaJenisAgenda() {
        return namaJenisAgenda;
    }

    public void setNamaJenisAgenda(String namaJenisAgenda) {
        this.namaJenisAgenda = namaJenisAgenda;
    }
}
