/*
 * Lists the recipients of a disposition in a RecyclerView, showing each recipient's id and name
 * and one of two status panels. The model's nama_jabatan field is read here as a read status. The
 * text "Belum Dibaca", in any case, selects the pending panel, and any other value selects the
 * done panel. Rows play a fall-down animation once per position as the list grows downward.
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
import com.dalrania.sumbar.eagendasumbar.model.ModelNamaPenerima;

import java.util.ArrayList;

public class AdapterPenerimaDisposisi extends RecyclerView.Adapter<AdapterPenerimaDisposisi.ItemListPenerimaDisposisiViewHolder> {

    private final Context mContext;
    private final ArrayList<ModelNamaPenerima> listPenerimaDisposisi;
    private int lastPosition = -1;

    public AdapterPenerimaDisposisi(Context mContext, ArrayList<ModelNamaPenerima> listPenerimaDisposisi){
        this.mContext               = mContext;
        this.listPenerimaDisposisi = listPenerimaDisposisi;
    }

    @NonNull
    @Override
    public AdapterPenerimaDisposisi.ItemListPenerimaDisposisiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating uses the stored context with attachToRoot false, so RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_penerima_disposisi, parent, false);
        return new ItemListPenerimaDisposisiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemListPenerimaDisposisiViewHolder holder, int position) {
        ModelNamaPenerima model = listPenerimaDisposisi.get(position);

        holder.id_user.setText(model.getId_user());
        holder.nama_penerima.setText(model.getNama_penerima());

        // Both branches set both panels, so a recycled row never keeps the other item's panel; a
        // null nama_jabatan throws NullPointerException here.
        if (model.getNama_jabatan().equalsIgnoreCase("Belum Dibaca")) {
            holder.statusPending.setVisibility(View.VISIBLE);
            holder.statusDone.setVisibility(View.GONE);
        }else {
            holder.statusPending.setVisibility(View.GONE);
            holder.statusDone.setVisibility(View.VISIBLE);
        }

        setAnimation(holder.itemView, position);
    }

    private void setAnimation(View itemView, int position) {
        // lastPosition starts at -1 and only rises, so each position animates at most once for
        // this adapter instance. For example, binding 0, 1, 2 animates all three, and rebinding 1
        // after that does nothing.
        if (position>lastPosition){
            Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.learn_item_anim_fall_down);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from the list passed to the constructor.
        return listPenerimaDisposisi.size();
    }

    public class ItemListPenerimaDisposisiViewHolder extends RecyclerView.ViewHolder {

        TextView id_user, nama_penerima, status_disposisi;
        LinearLayout statusDone, statusPending;

        public ItemListPenerimaDisposisiViewHolder(@NonNull View itemView) {
            super(itemView);

            id_user         =itemView.findViewById(R.id.id_user);
            nama_penerima   = itemView.findViewById(R.id.nama_penerima);

            statusDone      = itemView.findViewById(R.id.statusDone);
            statusPending   = itemView.findViewById(R.id.statusPending);

        }
    }
}
