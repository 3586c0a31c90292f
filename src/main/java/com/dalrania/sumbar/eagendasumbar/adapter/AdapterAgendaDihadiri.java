/*
 * Shows agenda entries as cards in a RecyclerView and gives each card a popup menu to open its
 * detail screen, open its edit screen, or delete it. onBindViewHolder fills the card from the
 * model at that position and wires the menu. A confirmed delete drops the model from the list
 * passed to the constructor, stores its id in tokenAgenda and calls deleteDataAgenda, which posts
 * that id to the server through Volley. Because the adapter uses the caller's list instance
 * directly, the removal is also seen by the caller. setAnimation and lastPosition play the item
 * animation only when a position beyond the furthest one bound so far appears.
 */
package com.dalrania.sumbar.eagendasumbar.adapter;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.MainActivitySespri;
import com.dalrania.sumbar.eagendasumbar.MainDetailAgendaHadiri;
import com.dalrania.sumbar.eagendasumbar.MainEditAgendaMenunggu;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.model.ModelAgendaDihadiri;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAgendaDihadiri extends RecyclerView.Adapter<AdapterAgendaDihadiri.ItemListAgendaDihadiriViewHolder> {

    private final Context mContext;
    private final ArrayList<ModelAgendaDihadiri> listAgendaDihadiri;
    SharedPreferences sharedpreferences;
    /**
     * Copy taken in the constructor; later removals from listAgendaDihadiri do not reach it.
     */
    ArrayList<ModelAgendaDihadiri> listAgendaDihadiriFull;
    /**
     * Highest position animated so far; -1 means none yet, so position 0 counts as new on the
     * first bind.
     */
    private int lastPosition = -1;
    /**
     * Created anew on every deleteDataAgenda call and read afterwards by that call's error
     * listener and request queue lookup.
     */
    GlobalFunction globalFunction;
    /**
     * Id of the row whose delete was last confirmed; the Yes handler writes it and
     * deleteDataAgenda reads it once at its start.
     */
    String tokenAgenda;

    public AdapterAgendaDihadiri(Context mContext, ArrayList<ModelAgendaDihadiri> listAgendaDihadiri) {
        this.mContext = mContext;
        this.listAgendaDihadiri = listAgendaDihadiri;
        listAgendaDihadiriFull = new ArrayList<>(listAgendaDihadiri);
    }

    @NonNull
    @Override
    public ItemListAgendaDihadiriViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_agenda_hadiri, parent, false);
        return new ItemListAgendaDihadiriViewHolder(v);
    }

    public class ItemListAgendaDihadiriViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(itemView) has returned, so itemView is already set
         * when findViewById is called.
         */
        TextView idAgenda = itemView.findViewById(R.id.idAgenda);
        TextView namaAgenda = itemView.findViewById(R.id.namaAgenda);
        TextView namaKegiatan = itemView.findViewById(R.id.namaKegiatan);
        TextView statusAgenda = itemView.findViewById(R.id.statusAgenda);
        TextView tanggalAgenda = itemView.findViewById(R.id.tanggalAgenda);
        TextView jenisTujuan = itemView.findViewById(R.id.jenisTujuan);
        ImageView showMore = itemView.findViewById(R.id.showMore);
        TextView createUser = itemView.findViewById(R.id.createUser);

        public ItemListAgendaDihadiriViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemListAgendaDihadiriViewHolder holder, int position) {
        // Declared final so the anonymous listeners below keep the model of this bind; a later
        // rebind of the holder installs new listeners with the new model.
        final ModelAgendaDihadiri modelDihadiri = listAgendaDihadiri.get(position);

        holder.idAgenda.setText(modelDihadiri.getIdAgenda());
        holder.namaAgenda.setText(modelDihadiri.getNamaAgenda());
        holder.namaKegiatan.setText("Kegiatan: " + modelDihadiri.getNamaKegiatan());
        holder.tanggalAgenda.setText(modelDihadiri.getTanggalAgenda());
        holder.statusAgenda.setText(modelDihadiri.getStatusAgenda());
        holder.jenisTujuan.setText(modelDihadiri.getJenisTujuan());
        holder.createUser.setText(modelDihadiri.getCreateUser());

        holder.showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is anchored to this row's overflow icon, and a fresh menu is built on
                // every tap.
                PopupMenu popupMenu = new PopupMenu(mContext, holder.showMore);
                popupMenu.getMenuInflater().inflate(R.menu.menu_action_menunggu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The detail and edit screens both receive the agenda id under the extra
                        // key token_agenda.
                        if (menuItem.getItemId() == R.id.actionDetail) {
                            sharedpreferences = mContext.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
                            Intent intent = new Intent(mContext, MainDetailAgendaHadiri.class);
                            intent.putExtra("token_agenda", modelDihadiri.getIdAgenda());
                            mContext.startActivity(intent);
                            return true;
                        } else if (menuItem.getItemId() == R.id.actionEdit) {
                            Intent intent = new Intent(mContext, MainEditAgendaMenunggu.class);
                            intent.putExtra("token_agenda", modelDihadiri.getIdAgenda());
                            mContext.startActivity(intent);
                            return true;
                        } else if (menuItem.getItemId() == R.id.actionDelete) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                            // Set the message show for the Alert time
                            builder.setMessage("Apakah anda yakin ingin menghapus draft agenda ini ?");

                            // Set Cancelable true so the dialog can be dismissed by clicking outside the Dialog Box
                            builder.setCancelable(true);

                            // Set the positive button with yes name
                            builder.setPositiveButton(
                                    "Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // When the user clicks yes, the draft agenda is deleted
                                            tokenAgenda = modelDihadiri.getIdAgenda();

                                            // The row leaves the list and the whole list is
                                            // redrawn before the server replies; the response
                                            // handler never puts the row back, whatever the
                                            // outcome.
                                            listAgendaDihadiri.remove(modelDihadiri);
                                            notifyDataSetChanged();
                                            Log.d("aaaaa", tokenAgenda);

                                            // deleteDataAgenda takes no argument. It copies the
                                            // tokenAgenda field for its request, so the field
                                            // must be assigned before this call.
                                            deleteDataAgenda();

                                        }
                                    });

                            // Set the Negative button with No name
                            builder.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // If user click no then dialog box is canceled.
                                            dialog.cancel();
                                        }
                                    });

                            // Create the Alert dialog
                            AlertDialog alertDialog = builder.create();
                            // Show the Alert Dialog box
                            alertDialog.show();
                            return true;
                        }
                        return onMenuItemClick(menuItem);
                    }
                });
                popupMenu.show();
            }
        });
        setAnimation(holder.itemView, position);
    }

    /**
     * Posts the copied token to the delete endpoint. If the reply's info is the string true, it
     * toasts the message and opens MainActivitySespri; any other info value only toasts the
     * message. A reply that is not JSON or lacks info or message throws JSONException, which is
     * printed and shows nothing to the user. Network and HTTP failures go to
     * globalFunction.handleVolleyError.
     */
    private void deleteDataAgenda() {
        // The token is copied now, so a second delete before this one is sent keeps its own.
        final String token = tokenAgenda;
        globalFunction = new GlobalFunction(mContext);

        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                MainKoneksi.URL_DELETE_AGENDA_PIMPINAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // info is compared as exact text, so a value such as True or 1 is
                            // treated as failure.
                            if (jsonObject.getString("info").equals("true")) {

                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                                // After a successful delete the app moves to MainActivitySespri
                                // rather than refreshing this adapter's list.
                                Intent intent = new Intent(mContext, MainActivitySespri.class);
                                mContext.startActivity(intent);

                            } else {
                                Toast.makeText(mContext,
                                        jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Reads the globalFunction field when the error arrives, so a later
                // deleteDataAgenda call that has replaced the field in the meantime supplies the
                // instance used here.
                globalFunction.handleVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Basic authorization value: username and password joined by a colon, then
                // Base64-encoded with NO_WRAP so no newline ends up in the header.
                String auth = "Basic "
                        + Base64.encodeToString(("YOUR_USERNAME"
                        + ":" + "YOUR_PASSWORD").getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                headers.put("xxx-agenda-key", "YOUR_AGENDA_KEY");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map form-encoded as the POST body; it uses the token captured
                // at the top of the method, not the current field.
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                Log.d("file path tidak null", params.toString());
                return params;
            }

            /*
             * Replaces null parameter values with empty strings
             * */
            private Map<String, String> checkParams(Map<String, String> params) {
                for (Map.Entry<String, String> pairs : params.entrySet()) {
                    if (pairs.getValue() == null) {
                        params.put(pairs.getKey(), "");
                    }
                }
                return params;
            }
        };

        // 50 second timeout with one retry
        int socketTimeout = 50000;
        // DEFAULT_MAX_RETRIES is 1 and DEFAULT_BACKOFF_MULT is 1, so the single retry waits 50000
        // + 50000 = 100000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);

        //Adding the request to the queue
        globalFunction.getmRequestQueue().add(stringRequest);
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Example: the first layout binds 0 to 4, each animates and lastPosition ends at 4;
            // scrolling back to position 2 skips the animation, and moving on to 5 plays it.
            // Deleting rows does not reset lastPosition, so rows that shift into already-seen
            // positions do not animate.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.learn_item_anim_fall_down);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the count drops by one as soon as a delete is confirmed, before
        // the server replies.
        return listAgendaDihadiri.size();
    }
}
