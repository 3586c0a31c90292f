/*
 * Binds ModelAgendaDiwakilkan entries into menu_agenda_disposisi rows and marks each row as unread
 * or read. onBindViewHolder copies five text fields, then shows exactly one of two status layouts,
 * chosen by whether the status text equals Belum Dibaca, ignoring case. Rows animate on their
 * first bind past the furthest position reached, as tracked by lastPosition.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDiwakilkan;

import java.util.ArrayList;

public class AdapterAgendaDisposisi extends RecyclerView.Adapter<AdapterAgendaDisposisi.ItemListAgendaDiwakilkanViewHolder> {

    private final Context mContext;
    private final ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkans;
    /**
     * Copy made at construction time, separate from the list the adapter displays.
     */
    ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkansFull;
    private int lastPosition = -1;

    public AdapterAgendaDisposisi(Context mContext, ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkans) {
        this.mContext = mContext;
        this.modelAgendaDiwakilkans = modelAgendaDiwakilkans;
        modelAgendaDiwakilkansFull = new ArrayList<>(modelAgendaDiwakilkans);
    }

    @NonNull
    @Override
    public ItemListAgendaDiwakilkanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_agenda_disposisi, parent, false);
        return new ItemListAgendaDiwakilkanViewHolder(v);
    }

    public class ItemListAgendaDiwakilkanViewHolder extends RecyclerView.ViewHolder {
        TextView idAgenda = itemView.findViewById(R.id.idAgenda);
        TextView namaAgenda = itemView.findViewById(R.id.namaAgenda);
        TextView namaKegiatan = itemView.findViewById(R.id.namaKegiatan);
        TextView statusAgenda = itemView.findViewById(R.id.statusAgenda);
        /**
         * The date text goes into the view with id tanggalKegiatan.
         */
        TextView tanggalAgenda = itemView.findViewById(R.id.tanggalKegiatan);
        LinearLayout statusAgendaDone = itemView.findViewById(R.id.statusAgendaDone);
        LinearLayout statusAgendaBelum = itemView.findViewById(R.id.statusAgendaBelum);

        public ItemListAgendaDiwakilkanViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemListAgendaDiwakilkanViewHolder holder, int position) {
        final ModelAgendaDiwakilkan modelAgendaDiwakilkan = modelAgendaDiwakilkans.get(position);

        holder.idAgenda.setText(modelAgendaDiwakilkan.getIdAgenda());
        holder.namaAgenda.setText(modelAgendaDiwakilkan.getNamaAgenda());
        holder.namaKegiatan.setText("Kegiatan: " + modelAgendaDiwakilkan.getNamaKegiatan());
        holder.tanggalAgenda.setText(modelAgendaDiwakilkan.getTanggalAgenda());
        holder.statusAgenda.setText(modelAgendaDiwakilkan.getStatusAgenda());

        // getStatusAgenda must not return null here, since equalsIgnoreCase is called on it.
        // Example: "belum dibaca" matches and shows the unread layout; any other text, including
        // an empty one, shows the done layout.
        if (modelAgendaDiwakilkan.getStatusAgenda().equalsIgnoreCase("Belum Dibaca")) {
            // Both layouts are set in each branch because a recycled holder may still carry the
            // visibility from the row it showed before.
            holder.statusAgendaBelum.setVisibility(View.VISIBLE);
            holder.statusAgendaDone.setVisibility(View.GONE);
        } else {
            holder.statusAgendaBelum.setVisibility(View.GONE);
            holder.statusAgendaDone.setVisibility(View.VISIBLE);
        }

        setAnimation(holder.itemView, position);
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Example: binding 0, 1 and 2 animates each and leaves lastPosition at 2; binding 1
            // again later shows it without animation.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.learn_item_anim_fall_down);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Size of the list given to the constructor, read live on each call.
        return modelAgendaDiwakilkans.size();
    }
}
