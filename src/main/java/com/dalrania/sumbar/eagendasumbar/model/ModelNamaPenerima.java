/*
 * Holds one recipient row: user and institution ids, a name, a position and a boolean check state.
 * The accessors store and return values unchanged.
 */
package com.dalrania.sumbar.eagendasumbar.model;

public class ModelNamaPenerima {

    private String id_user;
    private String id_instansi;
    private String nama_penerima;
    /**
     * Defaults to false; its accessors are named isCheckbox and setCheckbox rather than after the
     * field.
     */
    private boolean check;
    private String nama_jabatan;

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getId_instansi() {
        return id_instansi;
    }

    public void setId_instansi(String id_instansi) {
        this.id_instansi = id_instansi;
    }

    public String getNama_penerima() {
        return nama_penerima;
    }

    public void setNama_penerima(String nama_penerima) {
        this.nama_penerima = nama_penerima;
    }

    public boolean isCheckbox() {
        return check;
    }

    public void setCheckbox(boolean checkbox) {
        this.check = checkbox;
    }

    public String getNama_jabatan() {
        return nama_jabatan;
    }

    public void setNama_jabatan(String nama_jabatan) {
        this.nama_jabatan = nama_jabatan;
    }
}
