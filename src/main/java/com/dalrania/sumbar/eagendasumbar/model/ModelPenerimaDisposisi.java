/*
 * Wraps a single title string so the searchdialog library can list and filter it through its
 * Searchable interface, which reads the text through getTitle.
 */
package com.dalrania.sumbar.eagendasumbar.model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class ModelPenerimaDisposisi implements Searchable {

    private String mTitle;

    public ModelPenerimaDisposisi(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ModelPenerimaDisposisi setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }
}
