/*
 * Backs a ListView of recipients that can be checked and searched by name. The adapter keeps two
 * lists: data is the list passed in, and getCount and getView show it; dataFull is a copy that
 * acts as the source for filtering. On each query the Filter rebuilds the visible list from
 * dataFull, then clears and refills data in place, so the caller's list object changes too. After
 * the caller loads new items, setDataFull must be called, or filtering keeps working from the old
 * copy. setCheckBox flips the checked flag on a visible item and redraws.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelNamaPenerima;

import java.util.ArrayList;

public class AdapterNamaPenerima extends BaseAdapter implements Filterable {

    //declare variable
    View vi;
    /**
     * This holder is shared across getView calls and holds the holder of the row bound most
     * recently.
     */
    ViewHolder viewHolder;
    Context activity;
    private LayoutInflater inflater = null;
    ArrayList<ModelNamaPenerima> data, dataFull;

    public AdapterNamaPenerima(Context activity, ArrayList<ModelNamaPenerima> data) {
        this.activity = activity;
        this.data = data;
        // The copy is taken at construction, so if data is still empty here, a filter returns
        // nothing until setDataFull supplies the full list.
        dataFull = new ArrayList<>(data);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setDataFull(ArrayList<ModelNamaPenerima> list){
        dataFull = new ArrayList<>(list);
    }

    @Override
    public Filter getFilter() {
        return penerimaFilter;
    }

    private final Filter penerimaFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<ModelNamaPenerima> temp = new ArrayList<>();
            // A null or empty query restores every item from dataFull.
            if (charSequence == null || charSequence.length()==0){
                temp.addAll(dataFull);
            }else{
                // Matching is a case-insensitive substring test on the recipient name, using the
                // trimmed query; for example, the query " ani " becomes "ani" and matches both
                // "Rani" and "ANITA".
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (ModelNamaPenerima penerima : dataFull) {
                    if(penerima.getNama_penerima().toLowerCase().contains(filterPattern)){
                        temp.add(penerima);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = temp;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // data is cleared and refilled rather than replaced, so getAllData and the caller's
            // own reference both see the filtered items.
            data.clear();
            data.addAll((ArrayList)filterResults.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself rather than the model; the model objects are reachable
        // through getAllData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        vi = convertView;

        //view holder
        final ModelNamaPenerima model = data.get(position);
        // A new row is inflated and its holder is stored as the view tag; a recycled row gets its
        // holder back from that tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_listview_penerima, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = vi.findViewById(R.id.cb);
            viewHolder.id_penerima = vi.findViewById(R.id.id_penerima);
            viewHolder.nama_penerima = vi.findViewById(R.id.nama_penerima);
            viewHolder.nama_jabatan = vi.findViewById(R.id.jabatan_penerima);
            viewHolder.id_instansiPen = vi.findViewById(R.id.id_InsPenerima);
            vi.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) vi.getTag();
            viewHolder.id_penerima.setText(model.getId_user());
            viewHolder.nama_penerima.setText(model.getNama_penerima());
            viewHolder.nama_jabatan.setText(model.getNama_jabatan());
            viewHolder.id_instansiPen.setText(model.getId_instansi());
        }
        //checkbox
        if (model.isCheckbox()){
            viewHolder.checkBox.setChecked(true);
        }else {
            viewHolder.checkBox.setChecked(false);
        }


        // The texts are written here for new and recycled rows alike.
        viewHolder.id_penerima.setText(data.get(position).getId_user());
        viewHolder.nama_penerima.setText(data.get(position).getNama_penerima());
        viewHolder.nama_jabatan.setText(data.get(position).getNama_jabatan());
        viewHolder.id_instansiPen.setText(data.get(position).getId_instansi());

        return vi;
    }

    public ArrayList<ModelNamaPenerima> getAllData() {
        return data;
    }

    public void setCheckBox(int index){
        // index refers to the currently filtered data list. The copy in dataFull shares the same
        // model objects, so the toggled flag also shows there after the filter is cleared.
        ModelNamaPenerima model = data.get(index);
        model.setCheckbox(!model.isCheckbox());
        notifyDataSetChanged();
    }

    public class ViewHolder{
        CheckBox checkBox;
        TextView id_penerima, nama_penerima, nama_jabatan, id_instansiPen;
    }
}
