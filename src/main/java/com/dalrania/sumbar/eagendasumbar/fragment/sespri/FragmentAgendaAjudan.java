/*
 * Overrides only FragmentAgenda's hooks: tabFragments and tabTitles give three tabs, onCreateView
 * reveals the extra toolbar item after the base setup, and onMenuItem handles that item by showing
 * FragmentCetakLaporan as a dialog.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.sespri;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.fragment.dewan.FragmentAgenda;

/**
 * The sespri's agenda: tabs for the waiting, attended and delegated agendas. Its toolbar adds the
 * Cetak Laporan action to the account menu.
 */
public class FragmentAgendaAjudan extends FragmentAgenda {

    @Override
    protected Fragment[] tabFragments() {
        return new Fragment[]{new AgendaMenungguFragment(), new AgendaHadiriFragment(), new AgendaDiwakilkanFragment()};
    }

    @Override
    protected String[] tabTitles() {
        return new String[]{"Menunggu", "Dihadiri", "Diwakilkan"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView must run first, because it inflates the menu and sets toolbar, which
        // the next line needs.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.getMenu().findItem(R.id.actionCetakLaporan).setVisible(true);
        return v;
    }

    @Override
    protected boolean onMenuItem(MenuItem item) {
        // This item is checked first; every other item falls back to FragmentAgenda's handling.
        if (item.getItemId() == R.id.actionCetakLaporan) {
            new FragmentCetakLaporan().show(getChildFragmentManager(), "cetak_laporan");
            return true;
        }
        return super.onMenuItem(item);
    }
}
