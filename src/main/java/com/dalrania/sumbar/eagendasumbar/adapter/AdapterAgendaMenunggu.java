/*
 * Shows waiting agenda entries in a RecyclerView, binding each ModelAgendaMenunggu to a row with
 * its id, name, activity, date, status and creator. Each row's overflow icon opens a popup with
 * detail, edit and delete actions, all passing the agenda id as "token_agenda". The detail action
 * reads the user's group from the "my_shared_preferences" preferences before starting the detail
 * screen. A confirmed delete removes the item from the caller's list, stores its id in tokenAgenda
 * and calls deleteDataAgenda, which posts the id with Volley and opens MainActivitySespri on
 * success.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.MainActivitySespri;
import com.dalrania.sumbar.eagendasumbar.MainDetailAgendaDewan;
import com.dalrania.sumbar.eagendasumbar.MainEditAgendaMenunggu;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaMenunggu;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAgendaMenunggu extends RecyclerView.Adapter<AdapterAgendaMenunggu.ItemListAgendaMenungguViewHolder> {

    /**
     * The caller's list, not a copy, so the delete dialog's removals also change the list the
     * caller holds.
     */
    private ArrayList<ModelAgendaMenunggu> listAgendaMenunggu;
    private Context mContext;
    /**
     * Highest position animated so far; -1 lets position 0 animate on first bind.
     */
    private int lastPosition = -1;
    SharedPreferences sharedpreferences;
    /**
     * Copy made in the constructor or in setListAgendaMenungguFull; removals from
     * listAgendaMenunggu don't reach it.
     */
    private ArrayList<ModelAgendaMenunggu> listAgendaMenungguFull;

    /**
     * One field shared by all rows. The delete dialog writes it, and deleteDataAgenda copies it
     * for its request.
     */
    String tokenAgenda;

    GlobalFunction globalFunction;

    /**
     * Sets nothing; binding and counting need the context and list from the two-argument
     * constructor.
     */
    public AdapterAgendaMenunggu() {
    }

    public AdapterAgendaMenunggu(Context mContext, ArrayList<ModelAgendaMenunggu> listAgendaMenunggu) {
        this.mContext = mContext;
        this.listAgendaMenunggu = listAgendaMenunggu;
        listAgendaMenungguFull = new ArrayList<>(listAgendaMenunggu);
    }

    /**
     * Replaces only the snapshot; rows are still drawn from listAgendaMenunggu.
     */
    public void setListAgendaMenungguFull(ArrayList<ModelAgendaMenunggu> listAgendaMenunggu){
        listAgendaMenungguFull = new ArrayList<>(listAgendaMenunggu);
    }

    @NonNull
    @Override
    public ItemListAgendaMenungguViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_agenda_menunggu, parent, false);
        return new ItemListAgendaMenungguViewHolder(v);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onBindViewHolder(@NonNull ItemListAgendaMenungguViewHolder holder, int position) {
        // Position indexes the live list, which the delete dialog shrinks; notifyDataSetChanged
        // after each removal keeps rows and list in step.
        ModelAgendaMenunggu modelMenunggu = listAgendaMenunggu.get(position);
        holder.idAgenda.setText(modelMenunggu.getIdAgenda());
        holder.namaAgenda.setText(modelMenunggu.getNamaAgenda());
        holder.namaKegiatan.setText("Kegiatan: "+modelMenunggu.getNamaKegiatan());
        holder.tanggalAgenda.setText(modelMenunggu.getTanggalAgenda());
        holder.statusAgenda.setText(modelMenunggu.getStatusAgenda());
        holder.createUser.setText(modelMenunggu.getCreateUser());

        // A fresh listener on every bind means a recycled holder acts on the item bound to it
        // last.
        holder.showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(mContext, holder.showMore);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_action_menunggu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.actionDetail:
                                sharedpreferences = mContext.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
                                // Reads "id_group" with null as its default.
                                String idGroup = sharedpreferences.getString("id_group", null);
                                // && binds tighter than ||, so this reads (jenisTujuan is "P" and
                                // the group is "PIM") or the group is "AJD"; both branches start
                                // MainDetailAgendaDewan with the same extra, so the result is the
                                // same either way.
                                if(modelMenunggu.getJenisTujuan().equals("P") && idGroup.equalsIgnoreCase("PIM") || idGroup.equalsIgnoreCase("AJD")){
                                    Intent intent = new Intent(mContext, MainDetailAgendaDewan.class);
                                    intent.putExtra("token_agenda", modelMenunggu.getIdAgenda());
                                    mContext.startActivity(intent);
                                }else{
                                    Intent intent = new Intent(mContext, MainDetailAgendaDewan.class);
                                    intent.putExtra("token_agenda", modelMenunggu.getIdAgenda());
                                    mContext.startActivity(intent);
                                }

                                return true;
                            case R.id.actionEdit:
                                // The edit screen gets the same "token_agenda" extra as the detail
                                // screen.
                                Intent intentDelegasi = new Intent(mContext, MainEditAgendaMenunggu.class);
                                intentDelegasi.putExtra("token_agenda", modelMenunggu.getIdAgenda());
                                mContext.startActivity(intentDelegasi);
                                return true;
                            case R.id.actionDelete:
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("Apakah anda yakin ingin menghapus draft agenda ini ?");
                                builder.setCancelable(true);
                                builder.setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                // The id is stored before the removal and before
                                                // deleteDataAgenda runs, because that method reads
                                                // tokenAgenda as its first step.
                                                tokenAgenda = modelMenunggu.getIdAgenda();
                                                // The row disappears before the server answers;
                                                // neither listener in deleteDataAgenda restores it.
                                                listAgendaMenunggu.remove(modelMenunggu);
                                                // Redraws every row, since the removed item's
                                                // current index isn't tracked here.
                                                notifyDataSetChanged();
                                                Log.d("aaaaa", tokenAgenda);
                                                deleteDataAgenda();

                                            }
                                        });

                                builder.setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Cancelling only closes the dialog; the list and
                                                // tokenAgenda stay as they were.
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                return true;
                            default:
                                return onMenuItemClick(item);
                        }
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        setAnimation(holder.itemView, position);
    }

    /**
     * Posts the id from tokenAgenda as form parameter "token" to the same delete URL used by
     * AdapterAgendaDiwakilkan, then reads a JSON reply with "info" and "message" keys. It must be
     * called after tokenAgenda is set.
     */
    private void deleteDataAgenda() {
        // The token is copied now, so a second delete before this one is sent keeps its own.
        final String token = tokenAgenda;

        globalFunction = new GlobalFunction(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainKoneksi.URL_DELETE_AGENDA_PIMPINAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            // Only the string "true" counts as success; any other value shows the
                            // server's message and stays here. A body that isn't JSON, or one
                            // missing either key, throws JSONException, which is only printed.
                            if (object.getString("info").equals("true")) {
                                Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_LONG).show();
                                // On success the app moves to MainActivitySespri from the
                                // adapter's context.
                                Intent intent = new Intent(mContext, MainActivitySespri.class);
                                mContext.startActivity(intent);

                            } else {
                                Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network and HTTP errors go to GlobalFunction.handleVolleyError; the list is left
                // as it is.
                globalFunction.handleVolleyError(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                String creds = String.format("%s:%s", "YOUR_API_USERNAME", "YOUR_API_PASSWORD");
                // "Basic " plus Base64 of "user:password"; NO_WRAP keeps the header value on a
                // single line.
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                headers.put("xxx-agenda-key", "YOUR_AGENDA_API_KEY");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The token copied when this delete was confirmed.
                params.put("token", token);
                Log.d("file path tidak null", params.toString());

                return params;
            }

            private Map<String, String> checkParams(Map<String, String> map) {
                for (Map.Entry<String, String> pairs : map.entrySet()) {
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey(), "");
                    }
                }
                return map;
            }
        };

        // Each attempt may take up to 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley calls both listeners back on the main thread, where the Toast and startActivity
        // calls must run.
        globalFunction.getmRequestQueue().add(stringRequest);
    }

    /**
     * Example: binding 0, 1 and 2 animates each and sets lastPosition to 2; scrolling back to 1
     * doesn't animate, while 3 does. Deletes never lower lastPosition.
     */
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
        return listAgendaMenunggu.size();
    }

    public class ItemListAgendaMenungguViewHolder extends RecyclerView.ViewHolder{

        TextView idAgenda, namaAgenda, namaKegiatan,statusAgenda,jenisTujuan,tanggalAgenda,createUser;
        ImageView showMore;

        public ItemListAgendaMenungguViewHolder(@NonNull View itemView) {
            super(itemView);

            idAgenda = itemView.findViewById(R.id.idAgenda);
            namaAgenda = itemView.findViewById(R.id.namaAgenda);
            namaKegiatan = itemView.findViewById(R.id.namaKegiatan);
            statusAgenda = itemView.findViewById(R.id.statusAgenda);
            jenisTujuan = itemView.findViewById(R.id.jenisTujuan);
            // Unlike the other layouts, this one holds the date under R.id.tanggalAgenda.
            tanggalAgenda = itemView.findViewById(R.id.tanggalAgenda);
            showMore = itemView.findViewById(R.id.showMore);
            createUser = itemView.findViewById(R.id.createUser);


        }

    }

}
