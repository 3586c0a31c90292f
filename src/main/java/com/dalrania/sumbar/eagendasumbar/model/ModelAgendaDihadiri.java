/*
 * Holds one agenda entry as seven plain strings: idAgenda, namaAgenda, namaKegiatan, statusAgenda,
 * jenisTujuan, tanggalAgenda and createUser. Each getter returns its field unchanged and each
 * setter stores its argument without parsing or checks, so every field is null until it is set.
 */
package com.dalrania.sumbar.eagendasumbar.model;

public class ModelAgendaDihadiri {

    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly and skip the setters.
     */
    String idAgenda;
    String namaAgenda;
    String namaKegiatan;
    String statusAgenda;
    String jenisTujuan;
    String tanggalAgenda;
    String createUser;

    public String getIdAgenda() {
        return idAgenda;
    }

    public void setIdAgenda(String idAgenda) {
        this.idAgenda = idAgenda;
    }

    public String getNamaAgenda() {
        return namaAgenda;
    }

    public void setNamaAgenda(String namaAgenda) {
        this.namaAgenda = namaAgenda;
    }

    public String getNamaKegiatan() {
        return namaKegiatan;
    }

    public void setNamaKegiatan(String namaKegiatan) {
        this.namaKegiatan = namaKegiatan;
    }

    public String getStatusAgenda() {
        return statusAgenda;
    }

    public void setStatusAgenda(String statusAgenda) {
        this.statusAgenda = statusAgenda;
    }

    public String getJenisTujuan() {
        return jenisTujuan;
    }

    public void setJenisTujuan(String jenisTujuan) {
        this.jenisTujuan = jenisTujuan;
    }

    public String getTanggalAgenda() {
        return tanggalAgenda;
    }

    public void setTanggalAgenda(String tanggalAgenda) {
        this.tanggalAgenda = tanggalAgenda;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }
}
