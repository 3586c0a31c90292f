/*
 * Supplies the rows of a spinner of verification statuses, each showing the status name in the
 * instruksi view of the spinner_jenisagenda layout. getItemIndexById lets the caller find a status
 * by its name and pick the position to preselect.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelStatusVerifikasi;

import java.util.List;

public class AdapterStatusVerifikasi extends BaseAdapter {
    Activity activity;
    private LayoutInflater inflater;
    List<ModelStatusVerifikasi> modelStatusVerifikasis;

    public AdapterStatusVerifikasi(Activity activity, List<ModelStatusVerifikasi> modelStatusVerifikasis){
        this.activity = activity;
        this.modelStatusVerifikasis = modelStatusVerifikasis;
    }

    @Override
    public int getCount() {
        return modelStatusVerifikasis.size();
    }

    @Override
    public Object getItem(int i) {
        return modelStatusVerifikasis.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The inflater is fetched on the first getView and reused after that.
        if (inflater == null){
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled view is reused as it is, and only its text is replaced.
        if (view == null) view = inflater.inflate(R.layout.spinner_jenisagenda, null);

        TextView nama_status = view.findViewById(R.id.instruksi);
        nama_status.setText(modelStatusVerifikasis.get(position).getNamaStatus());

        return view;
    }

    /**
     * The argument id is compared with each status name by exact, case-sensitive equality. The
     * index of the first match is returned, and when nothing matches the result is 0, so the first
     * entry is selected.
     */
    public int getItemIndexById(String id){
        for (ModelStatusVerifikasi modelStatusVerifikasi : modelStatusVerifikasis){
            if (modelStatusVerifikasi.getNamaStatus().toString().equals(id.toString())){
                return modelStatusVerifikasis.indexOf(modelStatusVerifikasi);
            }
        }
        return 0;
    }
}
