/*
 * Holds one notification as seven strings: an id, an activity date, an activity name, a status, a
 * message, a sender name and an agenda token. Every getter returns its field as stored and every
 * setter overwrites it with no checks, so unset fields stay null and dates and statuses remain
 * free text.
 */
package com.dalrania.sumbar.eagendasumbar.model;

public class ModelNotifikasi {

    String idNotifikasi;
    String tanggalKegiatan;
    String namaKegiatan;
    String statusNotifikasi;
    String pesanNotifikasi;
    String namaPengirimNotifikasi;
    /**
     * Package-private like the other fields, so code in this package can assign it directly.
     */
    String tokenAgenda;

    public String getTokenAgenda() {
        return tokenAgenda;
    }

    public void setTokenAgenda(String tokenAgenda) {
        this.tokenAgenda = tokenAgenda;
    }

    public String getIdNotifikasi() {
        return idNotifikasi;
    }

    public void setIdNotifikasi(String idNotifikasi) {
        this.idNotifikasi = idNotifikasi;
    }

    public String getTanggalKegiatan() {
        return tanggalKegiatan;
    }

    public void setTanggalKegiatan(String tanggalKegiatan) {
        this.tanggalKegiatan = tanggalKegiatan;
    }

    public String getNamaKegiatan() {
        return namaKegiatan;
    }

    public void setNamaKegiatan(String namaKegiatan) {
        this.namaKegiatan = namaKegiatan;
    }

    public String getStatusNotifikasi() {
        return statusNotifikasi;
    }

    public void setStatusNotifikasi(String statusNotifikasi) {
        this.statusNotifikasi = statusNotifikasi;
    }

    public String getPesanNotifikasi() {
        return pesanNotifikasi;
    }

    public void setPesanNotifikasi(String pesanNotifikasi) {
        this.pesanNotifikasi = pesanNotifikasi;
    }

    public String getNamaPengirimNotifikasi() {
        return namaPengirimNotifikasi;
    }

    public void setNamaPengirimNotifikasi(String namaPengirimNotifikasi) {
        this.namaPengirimNotifikasi = namaPengirimNotifikasi;
    }
}
