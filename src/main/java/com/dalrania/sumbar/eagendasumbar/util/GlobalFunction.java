package com.dalrania.sumbar.eagendasumbar.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the screens: the waiting dialog, the app's one Volley queue, error toasts and
 * the Indonesian date format.
 */
public class GlobalFunction {

    private static RequestQueue mRequestQueue;
    private final Context context;

    public GlobalFunction(Context context) {
        this.context = context;
    }

    /**
     * Shows the given dialog, or a new one when it is null. It cannot be cancelled, so only the
     * request's callbacks close it.
     */
    public ProgressDialog waitingDialog(ProgressDialog dialog, Context context) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Menunggu..");
            dialog.setCancelable(false);
        }
        dialog.show();
        return dialog;
    }

    /**
     * One queue for the whole app, built on the application context so no screen is held by it.
     */
    public synchronized RequestQueue getmRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }

    public void handleVolleyError(VolleyError error) {
        String message;
        if (error instanceof TimeoutError) {
            message = "Waktu koneksi habis, silahkan coba lagi";
        } else if (error instanceof NoConnectionError) {
            message = "Tidak ada koneksi internet";
        } else if (error instanceof AuthFailureError) {
            message = "Autentikasi gagal";
        } else if (error instanceof ServerError && error.networkResponse != null) {
            message = "Terjadi kesalahan server (" + error.networkResponse.statusCode + ")";
        } else if (error instanceof ParseError) {
            message = "Data dari server tidak dapat dibaca";
        } else {
            message = "Terjadi kesalahan jaringan";
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns "2026-12-17" into "17 Desember 2026". Text that is not such a date is returned as it
     * is.
     */
    public String cetakTanggal(String tanggal) {
        try {
            return new SimpleDateFormat("d MMMM yyyy", new Locale("id"))
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(tanggal));
        } catch (ParseException e) {
            return tanggal;
        }
    }

    /**
     * The Authorization and xxx-agenda-key headers that every request to the agenda server
     * carries.
     */
    public static Map<String, String> headers() {
        String auth = "Basic " + Base64.encodeToString("API_USERNAME:API_PASSWORD".getBytes(), Base64.NO_WRAP);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", auth);
        headers.put("xxx-agenda-key", "AGENDA_API_KEY");
        return headers;
    }
}
