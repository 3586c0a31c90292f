/*
 * Serves rows straight from the list it was given, recycling row views and using each position as
 * its item id.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelPenerimaAgenda;

import java.util.List;

/**
 * Spinner adapter that shows each report recipient's name in the spinner_jenisagenda layout.
 */
public class AdapterJPenerimaAgenda extends BaseAdapter {
    Activity activity;
    /**
     * Stored by reference and read on every call, so changes to this list appear after
     * notifyDataSetChanged; the adapter itself never edits it.
     */
    List<ModelPenerimaAgenda> modelPenerimaAgendas;

    public AdapterJPenerimaAgenda(Activity activity, List<ModelPenerimaAgenda> modelPenerimaAgendas) {
        this.activity = activity;
        this.modelPenerimaAgendas = modelPenerimaAgendas;
    }

    @Override
    public int getCount() {
        return modelPenerimaAgendas.size();
    }

    @Override
    public Object getItem(int i) {
        return modelPenerimaAgendas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row keeps its layout and only its text is replaced; a new row is inflated
        // with the parent's layout params but not attached, since the spinner attaches it.
        if (view == null) view = activity.getLayoutInflater().inflate(R.layout.spinner_jenisagenda, viewGroup, false);
        ((TextView) view.findViewById(R.id.instruksi)).setText(modelPenerimaAgendas.get(position).getNamaPenerima());
        return view;
    }
}
