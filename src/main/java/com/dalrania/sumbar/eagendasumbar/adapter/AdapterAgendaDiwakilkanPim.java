/*
 * Shows agenda entries read-only in a RecyclerView: each ModelAgendaDiwakilkan fills a row with
 * its id, name, activity, date and status, and rows animate in the first time a new lowest
 * position is bound. Unlike the other adapters in this document, this one has no menu, delete or
 * network request.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDiwakilkan;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;

import java.util.ArrayList;

public class AdapterAgendaDiwakilkanPim extends RecyclerView.Adapter<AdapterAgendaDiwakilkanPim.ItemListAgendaDiwakilkanViewHolder>{

    /**
     * The caller's list itself, read by getItemCount and onBindViewHolder.
     */
    private ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkans;
    private Context mContext;
    private int lastPosition = -1;
    SharedPreferences sharedpreferences;
    private ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkansFull;

    String tokenAgenda;

    GlobalFunction globalFunction;

    /**
     * Sets nothing; getItemCount and onBindViewHolder need the list and context that the
     * two-argument constructor provides.
     */
    public AdapterAgendaDiwakilkanPim() {
    }

    public AdapterAgendaDiwakilkanPim(Context mContext, ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkans) {
        this.mContext = mContext;
        this.modelAgendaDiwakilkans = modelAgendaDiwakilkans;
        modelAgendaDiwakilkansFull = new ArrayList<>(modelAgendaDiwakilkans);
    }

    /**
     * Replaces only the snapshot with a copy of the given list; the rows shown still come from the
     * list given to the constructor.
     */
    public void setModelAgendaDiwakilkansFull(ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkans){
        modelAgendaDiwakilkansFull = new ArrayList<>(modelAgendaDiwakilkans);
    }

    @NonNull
    @Override
    public ItemListAgendaDiwakilkanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_agenda_diwakilkan_pim, parent, false);
        return new ItemListAgendaDiwakilkanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemListAgendaDiwakilkanViewHolder holder, int position) {
        // Binding reads straight from the caller's list, so any change to it must be followed by a
        // notify call on this adapter.
        ModelAgendaDiwakilkan modelAgendaDiwakilkan = modelAgendaDiwakilkans.get(position);
        holder.idAgenda.setText(modelAgendaDiwakilkan.getIdAgenda());
        holder.namaAgenda.setText(modelAgendaDiwakilkan.getNamaAgenda());
        holder.namaKegiatan.setText("Kegiatan: "+modelAgendaDiwakilkan.getNamaKegiatan());
        holder.tanggalAgenda.setText(modelAgendaDiwakilkan.getTanggalAgenda());
        holder.statusAgenda.setText(modelAgendaDiwakilkan.getStatusAgenda());
        // Same rule as the other adapters: a position animates only if it is above lastPosition,
        // which then moves up to it.
        setAnimation(holder.itemView, position);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.learn_item_anim_fall_down);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return modelAgendaDiwakilkans.size();
    }

    public class ItemListAgendaDiwakilkanViewHolder extends RecyclerView.ViewHolder{

        TextView idAgenda, namaAgenda, namaKegiatan,statusAgenda,tanggalAgenda;

        public ItemListAgendaDiwakilkanViewHolder(@NonNull View itemView) {
            super(itemView);

            idAgenda = itemView.findViewById(R.id.idAgenda);
            namaAgenda = itemView.findViewById(R.id.namaAgenda);
            namaKegiatan = itemView.findViewById(R.id.namaKegiatan);
            statusAgenda = itemView.findViewById(R.id.statusAgenda);
            // The date view is found under R.id.tanggalKegiatan in this layout.
            tanggalAgenda = itemView.findViewById(R.id.tanggalKegiatan);
        }

    }
}
