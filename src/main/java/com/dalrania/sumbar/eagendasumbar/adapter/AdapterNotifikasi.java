/*
 * Displays notifications in a RecyclerView, with a fall-down animation on rows that appear further
 * down than any shown before. Each bind fills the text fields from the notification at that
 * position. The status string then decides which of two status images is visible. A copy of the
 * list is kept in listNotifikasiFull and can be replaced through setListNotifikasiFull. Inflating
 * and counting rows use mContext and listNotifikasi, so the adapter needs the two-argument
 * constructor before it is attached.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelNotifikasi;

import java.util.ArrayList;

public class AdapterNotifikasi extends RecyclerView.Adapter<AdapterNotifikasi.ItemListAgendaNotifikasiViewHolder> {

    private Context mContext;
    private ArrayList<ModelNotifikasi> listNotifikasi;
    private ArrayList<ModelNotifikasi> listNotifikasiFull;
    /**
     * This holds the highest position animated so far; -1 means nothing has been animated yet, so
     * position 0 animates on its first bind.
     */
    private int lastPosition = -1;

    public AdapterNotifikasi() {
    }

    public AdapterNotifikasi(Context mContext, ArrayList<ModelNotifikasi> listNotifikasi){
        this.mContext = mContext;
        this.listNotifikasi = listNotifikasi;
        this.listNotifikasiFull = new ArrayList<>(listNotifikasi);
    }

    public  void setListNotifikasiFull(ArrayList<ModelNotifikasi> list){
        listNotifikasiFull = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public ItemListAgendaNotifikasiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The stored context is used here, not the parent's, so mContext must be non-null.
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_list_notifikasi, parent, false);
        return new ItemListAgendaNotifikasiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemListAgendaNotifikasiViewHolder holder, int position) {
        ModelNotifikasi modelNotifikasi  = listNotifikasi.get(position);
        holder.idNotifikasi.setText(modelNotifikasi.getIdNotifikasi());
        holder.namaKegiatan.setText("Kegiatan: "+modelNotifikasi.getNamaKegiatan());

        holder.tanggalKegiatan.setText(modelNotifikasi.getTanggalKegiatan());
        holder.statusNotifikasi.setText(modelNotifikasi.getStatusNotifikasi());
        holder.pesanNotifikasi.setText(modelNotifikasi.getPesanNotifikasi());

        // Status "1" shows the confirmed image and "0" shows the pending one. Any other value
        // leaves both images as they were, which on a recycled row is the previous item's state.
        if (modelNotifikasi.getStatusNotifikasi().equalsIgnoreCase("1")){
            holder.relativePending.setVisibility(View.GONE);
            holder.relativeKonfirmasi.setVisibility(View.VISIBLE);
        }else if (modelNotifikasi.getStatusNotifikasi().equalsIgnoreCase("0")){
            holder.relativeKonfirmasi.setVisibility(View.GONE);
            holder.relativePending.setVisibility(View.VISIBLE);
        }

        setAnimation(holder.itemView, position);
    }

    private void setAnimation(View itemView, int position) {
        // Only rows past lastPosition animate, so rows scrolled back into view appear without
        // animation. For example, after positions 0 to 5 are bound, rebinding 3 does nothing,
        // while binding 6 animates and sets lastPosition to 6.
        if (position>lastPosition){
            Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.learn_item_anim_fall_down);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        return listNotifikasi.size();
    }

    /**
     * The holder keeps the five text views and the two status images, found once per row.
     */
    public class ItemListAgendaNotifikasiViewHolder extends RecyclerView.ViewHolder{

        TextView idNotifikasi, namaKegiatan, tanggalKegiatan, statusNotifikasi, pesanNotifikasi;
        ImageView relativePending, relativeKonfirmasi;


        public ItemListAgendaNotifikasiViewHolder(@NonNull View itemView) {
            super(itemView);

            idNotifikasi = itemView.findViewById(R.id.idNotifikasi);
            namaKegiatan = itemView.findViewById(R.id.namaKegiatan);
            tanggalKegiatan = itemView.findViewById(R.id.tanggalKegiatan);
            statusNotifikasi = itemView.findViewById(R.id.statusNotifikasi);
            pesanNotifikasi = itemView.findViewById(R.id.pesanNotifikasi);
            relativePending = itemView.findViewById(R.id.relativePending);
            relativeKonfirmasi = itemView.findViewById(R.id.relativeKonfirmasi);
        }
    }
}
