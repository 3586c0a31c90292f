/*
 * Holds one calendar entry: a Date plus four strings for the date text, the agenda name, the
 * activity name and the hour. The constructor fills all five fields at once; the setters can
 * change the four strings later.
 */
package com.dalrania.sumbar.eagendasumbar.model;

import java.util.Date;

public class ModelKalenderAgenda {
    /**
     * Only the five-argument constructor sets this field; the class has no getter or setter for
     * it.
     */
    private Date date;
    String tanggalAgenda;
    String namaAgenda;
    String namaKegiatan;
    String jamKegiatan;

    public ModelKalenderAgenda(Date date, String tanggalAgenda, String namaAgenda, String namaKegiatan, String jamKegiatan) {
        this.date = date;
        this.tanggalAgenda = tanggalAgenda;
        this.namaAgenda = namaAgenda;
        this.namaKegiatan = namaKegiatan;
        this.jamKegiatan = jamKegiatan;
    }

    /**
     * Leaves every field null; after this constructor the setters can fill the four strings, but
     * date stays null.
     */
    public ModelKalenderAgenda() {
    }

    public String getTanggalAgenda() {
        return tanggalAgenda;
    }

    public void setTanggalAgenda(String tanggalAgenda) {
        this.tanggalAgenda = tanggalAgenda;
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

    public String getJamKegiatan() {
        return jamKegiatan;
    }

    public void setJamKegiatan(String jamKegiatan) {
        this.jamKegiatan = jamKegiatan;
    }
}
