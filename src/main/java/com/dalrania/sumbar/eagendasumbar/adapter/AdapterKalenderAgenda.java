/*
 * Shows calendar agenda entries in a RecyclerView. Each row is inflated from the
 * menu_list_kalender layout once per view holder, and its text views are looked up once in the
 * holder constructor. onBindViewHolder then fills those views from the list entry at that
 * position. The constructor keeps the list it is given, and getItemCount reads the row count from
 * that same list.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelKalenderAgenda;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdapterKalenderAgenda extends RecyclerView.Adapter<AdapterKalenderAgenda.MyViewHolder> {
    Context mContext;
    List<ModelKalenderAgenda> modelKalenderAgenda;
    final Random mRandom = new Random();

    public AdapterKalenderAgenda(Context mContext, ArrayList<ModelKalenderAgenda> modelKalenderAgenda){
        this.mContext = mContext;
        this.modelKalenderAgenda = modelKalenderAgenda;
    }

    @Override
    public AdapterKalenderAgenda.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false applies the layout params from the row
        // XML while leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_list_kalender, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final AdapterKalenderAgenda.MyViewHolder holder, final int position) {
        final ModelKalenderAgenda agenda = modelKalenderAgenda.get(position);

        // The view named tanggalAgenda receives the value of getJamKegiatan.
        holder.tanggalAgenda.setText(agenda.getJamKegiatan());
        holder.namaAgenda.setText(agenda.getNamaAgenda());
        // A fixed label goes before the activity name with no space after the colon, so a name
        // "Rapat" shows as "Kegiatan :Rapat".
        holder.namaKegiatan.setText("Kegiatan :"+agenda.getNamaKegiatan());


    }



    @Override
    public int getItemCount() {
        return modelKalenderAgenda.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
         TextView idKalenderAgenda, tanggalAgenda, namaAgenda, namaKegiatan;


        /**
         * The four row views are found once per holder, so binding during scrolling does not
         * repeat findViewById.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
                    idKalenderAgenda    = itemView.findViewById(R.id.idKalenderAgenda);
                    tanggalAgenda   =  itemView.findViewById(R.id.tanggalAgenda);
                    namaAgenda    = itemView.findViewById(R.id.namaAgenda);
                    namaKegiatan      = itemView.findViewById(R.id.namaKegiatan);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
