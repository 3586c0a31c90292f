/*
 * Shows agenda entries in a RecyclerView, binding each ModelAgendaDiwakilkan to a row with its id,
 * name, activity, date, status and creator. Each row's overflow icon opens a popup menu that
 * starts the detail or edit screen with the agenda id as the "token_agenda" extra, or asks for
 * confirmation before deleting. A confirmed delete removes the item from the list the caller
 * passed in, stores its id in tokenAgenda and calls deleteDataAgenda. deleteDataAgenda posts that
 * id with Volley and opens MainActivitySespri when the server reports success. A row animates in
 * only when its position is further down than any position bound before.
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
import com.dalrania.sumbar.eagendasumbar.MainDetailAgendaDiwakilkan;
import com.dalrania.sumbar.eagendasumbar.MainEditAgendaMenunggu;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDiwakilkan;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAgendaDiwakilkan extends RecyclerView.Adapter<AdapterAgendaDiwakilkan.ItemListAgendaDiwakilkanViewHolder>{

    /**
     * The caller's own list, not a copy, so removals made by the delete dialog also change the
     * list the caller holds; getItemCount and onBindViewHolder read it directly.
     */
    private final ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkans;
    private final Context mContext;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    SharedPreferences sharedpreferences;
    /**
     * Snapshot copied in the constructor, so later removals from modelAgendaDiwakilkans leave it
     * unchanged.
     */
    ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkansFull;

    /**
     * Shared by every row. The delete dialog sets it, and deleteDataAgenda copies it for its
     * request.
     */
    String tokenAgenda;

    /**
     * Replaced on each deleteDataAgenda call; supplies the request queue and the Volley error
     * handling for the delete.
     */
    GlobalFunction globalFunction;

    public AdapterAgendaDiwakilkan(Context mContext, ArrayList<ModelAgendaDiwakilkan> modelAgendaDiwakilkans) {
        this.mContext = mContext;
        this.modelAgendaDiwakilkans = modelAgendaDiwakilkans;
        modelAgendaDiwakilkansFull = new ArrayList<>(modelAgendaDiwakilkans);
    }

    @NonNull
    @Override
    public ItemListAgendaDiwakilkanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the layout's params apply.
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_agenda_diwakilkan, parent, false);
        return new ItemListAgendaDiwakilkanViewHolder(v);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onBindViewHolder(@NonNull ItemListAgendaDiwakilkanViewHolder holder, int position) {
        // Position indexes the live list, which the delete dialog shrinks; notifyDataSetChanged
        // after each removal keeps the bound rows and the list in step.
        ModelAgendaDiwakilkan modelAgendaDiwakilkan = modelAgendaDiwakilkans.get(position);
        holder.idAgenda.setText(modelAgendaDiwakilkan.getIdAgenda());
        holder.namaAgenda.setText(modelAgendaDiwakilkan.getNamaAgenda());
        holder.namaKegiatan.setText("Kegiatan: "+modelAgendaDiwakilkan.getNamaKegiatan());
        holder.tanggalAgenda.setText(modelAgendaDiwakilkan.getTanggalAgenda());
        holder.statusAgenda.setText(modelAgendaDiwakilkan.getStatusAgenda());
        holder.createUser.setText(modelAgendaDiwakilkan.getCreateUser());
        // A new listener is set on every bind, so a recycled holder drops the one captured for its
        // earlier item and acts on the item bound last.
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
                        // Each handled case returns true to mark the click as consumed.
                        switch (item.getItemId()) {
                            case R.id.actionDetail:
                                sharedpreferences = mContext.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
                                Intent intent = new Intent(mContext, MainDetailAgendaDiwakilkan.class);
                                // Both the detail and the edit screen receive the agenda id under
                                // the key "token_agenda".
                                intent.putExtra("token_agenda", modelAgendaDiwakilkan.getIdAgenda());
                                mContext.startActivity(intent);
                                return true;
                            case R.id.actionEdit:
                                Intent intentDelegasi = new Intent(mContext, MainEditAgendaMenunggu.class);
                                intentDelegasi.putExtra("token_agenda", modelAgendaDiwakilkan.getIdAgenda());
                                mContext.startActivity(intentDelegasi);
                                return true;
                            case R.id.actionDelete:
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("Apakah anda yakin ingin menghapus draft agenda ini ?");
                                builder.setCancelable(true);
                                builder.setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                // Order matters: the id is stored before the item is
                                                // removed and before deleteDataAgenda runs, because
                                                // that method reads tokenAgenda as its first step.
                                                tokenAgenda = modelAgendaDiwakilkan.getIdAgenda();
                                                // The row leaves the list at once, before the server
                                                // answers; neither listener in deleteDataAgenda puts
                                                // it back.
                                                modelAgendaDiwakilkans.remove(modelAgendaDiwakilkan);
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
                                                // tokenAgenda are untouched.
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
     * Sends the agenda id as the form parameter "token" in a POST to the delete URL, then reads a
     * JSON reply with "info" and "message" keys. It must be called after tokenAgenda is set,
     * because that field is the only input.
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
                            // Only the string "true" in "info" counts as success; any other value
                            // shows the server's message and stays here. A body that isn't JSON,
                            // or one missing "info" or "message", throws JSONException, which is
                            // only printed.
                            if (object.getString("info").equals("true")) {
                                Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_LONG).show();
                                // On success the app moves to MainActivitySespri, started from the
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
                // Network and HTTP errors go to GlobalFunction.handleVolleyError; the removed row
                // stays removed.
                globalFunction.handleVolleyError(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // The value is "Basic " plus Base64 of "user:password"; NO_WRAP keeps the encoded
                // value on one line, as an HTTP header needs.
                String creds = String.format("%s:%s", "YOUR_API_USERNAME", "YOUR_API_PASSWORD");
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
        // Volley delivers both listeners on the main thread, so the Toast and startActivity calls
        // above run there.
        globalFunction.getmRequestQueue().add(stringRequest);
    }

    /**
     * Example: binding 0, 1 and 2 animates each and leaves lastPosition at 2; scrolling back to 1
     * shows no animation, while 3 animates. A delete never lowers lastPosition, so rows that move
     * up into earlier positions don't animate again.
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
        return modelAgendaDiwakilkans.size();
    }

    public class ItemListAgendaDiwakilkanViewHolder extends RecyclerView.ViewHolder{

        /**
         * In this layout tanggalAgenda is looked up under R.id.tanggalKegiatan.
         */
        TextView idAgenda, namaAgenda, namaKegiatan,statusAgenda,tanggalAgenda,createUser;
        ImageView showMore;

        public ItemListAgendaDiwakilkanViewHolder(@NonNull View itemView) {
            super(itemView);

            idAgenda = itemView.findViewById(R.id.idAgenda);
            namaAgenda = itemView.findViewById(R.id.namaAgenda);
            namaKegiatan = itemView.findViewById(R.id.namaKegiatan);
            statusAgenda = itemView.findViewById(R.id.statusAgenda);
            tanggalAgenda = itemView.findViewById(R.id.tanggalKegiatan);
            showMore = itemView.findViewById(R.id.showMore);
            createUser = itemView.findViewById(R.id.createUser);
        }

    }
}
