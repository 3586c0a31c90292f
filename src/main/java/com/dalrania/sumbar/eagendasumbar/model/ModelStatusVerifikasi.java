/*
 * Holds a status as two strings, idStatus and namaStatus, each stored and returned unchanged by
 * its own setter and getter.
 */
package com.dalrania.sumbar.eagendasumbar.model;

public class ModelStatusVerifikasi {

    String idStatus;
    String namaStatus;

    public String getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(String idStatus) {
        this.idStatus = idStatus;
    }

    public String getNamaStatus() {
        return namaStatus;
    }

    public void setNamaStatus(String namaStatus) {
        this.namaStatus = namaStatus;
    }
}
