/*
 * Read-only variant of the agenda list adapter: it binds six text fields of each
 * ModelAgendaDihadiri into the menu_agenda_hadiri_pim layout and has no menu, delete or network
 * call. Rows play the item animation the first time a position beyond the furthest one bound so
 * far appears, tracked in lastPosition.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDihadiri;

import java.util.ArrayList;

public class AdapterAgendaDihadiriPim extends RecyclerView.Adapter<AdapterAgendaDihadiriPim.ItemListAgendaDihadiriViewHolder> {

    private final Context mContext;
    private final ArrayList<ModelAgendaDihadiri> listAgendaDihadiri;
    /**
     * Copy of the list made in the constructor; later changes to the caller's list are not
     * reflected in it.
     */
    ArrayList<ModelAgendaDihadiri> listAgendaDihadiriFull;
    /**
     * Starts at -1 so that position 0 counts as new on the first bind.
     */
    private int lastPosition = -1;

    public AdapterAgendaDihadiriPim(Context mContext, ArrayList<ModelAgendaDihadiri> listAgendaDihadiri) {
        this.mContext = mContext;
        this.listAgendaDihadiri = listAgendaDihadiri;
        listAgendaDihadiriFull = new ArrayList<>(listAgendaDihadiri);
    }

    @NonNull
    @Override
    public ItemListAgendaDihadiriViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_agenda_hadiri_pim, parent, false);
        return new ItemListAgendaDihadiriViewHolder(v);
    }

    public class ItemListAgendaDihadiriViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(itemView), so itemView is already set when the
         * lookups happen.
         */
        TextView idAgenda = itemView.findViewById(R.id.idAgenda);
        TextView namaAgenda = itemView.findViewById(R.id.namaAgenda);
        TextView namaKegiatan = itemView.findViewById(R.id.namaKegiatan);
        TextView statusAgenda = itemView.findViewById(R.id.statusAgenda);
        TextView tanggalAgenda = itemView.findViewById(R.id.tanggalAgenda);
        TextView jenisTujuan = itemView.findViewById(R.id.jenisTujuan);

        public ItemListAgendaDihadiriViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterAgendaDihadiriPim.ItemListAgendaDihadiriViewHolder holder, int position) {
        final ModelAgendaDihadiri modelDihadiri = listAgendaDihadiri.get(position);

        holder.idAgenda.setText(modelDihadiri.getIdAgenda());
        holder.namaAgenda.setText(modelDihadiri.getNamaAgenda());
        // The activity name is shown after the fixed label "Kegiatan: ".
        holder.namaKegiatan.setText("Kegiatan: " + modelDihadiri.getNamaKegiatan());
        holder.tanggalAgenda.setText(modelDihadiri.getTanggalAgenda());
        holder.statusAgenda.setText(modelDihadiri.getStatusAgenda());
        holder.jenisTujuan.setText(modelDihadiri.getJenisTujuan());

        setAnimation(holder.itemView, position);
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // A position animates only if it is greater than every position animated before. For
            // example, after 0 to 3 have animated, rebinding 1 does nothing and binding 4
            // animates.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.learn_item_anim_fall_down);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Size of the list given to the constructor, read live on each call.
        return listAgendaDihadiri.size();
    }
}
