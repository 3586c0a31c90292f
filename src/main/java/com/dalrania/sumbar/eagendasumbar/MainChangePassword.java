/*
 * Lets a signed-in user change their password. Three fields are checked locally and then sent as a
 * form POST to the change-password endpoint, and the JSON reply decides whether the screen closes.
 * The user id is read from shared preferences at creation and sent as the token parameter. A
 * checkbox switches all three fields between masked and plain text, and the close icon finishes
 * the screen with a slide-out animation. Request failures and unreadable replies both go through
 * GlobalFunction.handleVolleyError, and the request is queued on GlobalFunction's request queue.
 */
package com.dalrania.sumbar.eagendasumbar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainChangePassword extends AppCompatActivity {
    ImageView imageClose;
    Button buttonSubmit;

    ConnectivityManager conMgr;
    AppCompatCheckBox checkbox;

    EditText passwordLama, passwordBaru, confirm_pass;

    private ProgressDialog waiting_dialog;

    Boolean session = false;

    SharedPreferences sharedpreferences;

    /**
     * Read once in onCreate from my_shared_preferences. It is null when no id was stored, and it
     * is sent unchanged as the token parameter.
     */
    String idUser;

    private GlobalFunction globalFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_change_password);

        // Must be built before any request, since klikSubmitChange takes both its request queue
        // and its error handling from it.
        globalFunction = new GlobalFunction(this);

        conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only warns when there is no connected network. The form stays usable, and a request made
        // offline ends in the Volley error listener.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

        } else {
            Toast.makeText(getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
        }

        //check session is null or not
        sharedpreferences = getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        session = sharedpreferences.getBoolean("session_status", false);

        idUser = sharedpreferences.getString("id_user", null);

        passwordLama = findViewById(R.id.passwordLama);
        passwordBaru = findViewById(R.id.passwordBaru);
        confirm_pass = findViewById(R.id.confirm_pass);

        imageClose = findViewById(R.id.imageClose);
        buttonSubmit = findViewById(R.id.buttonSubmit);

        checkbox = findViewById(R.id.checkbox);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Applied to all three fields together, so they share one masking state.
                if (!isChecked) {
                    // hide password
                    passwordLama.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordBaru.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirm_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // show password
                    confirm_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordBaru.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordLama.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after validasi passes, so this button never submits an
                // empty or mismatched form.
                if (validasi())
                    klikSubmitChange();
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainChangePassword.this.overridePendingTransition(R.anim.no_change, R.anim.slide_out);
                finish();
            }
        });
    }


    /**
     * Requires at least one digit, one uppercase letter, one of @#$%^&+=!, no whitespace and at
     * least 4 characters. For example, Abcd123! matches, abcd123! fails for lack of an uppercase
     * letter, and Abcd 123! fails on the space.
     */
    public static boolean isValidPassword(String password)
    {
        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();
    }


    private void klikSubmitChange() {
        // Not cancelable, so it blocks the screen until the response or error listener cancels it.
        final ProgressDialog loading = ProgressDialog.show(this, "Proses pembaharuan password", "Menunggu..", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainKoneksi.URL_CHANGE_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even when the reply turns
                        // out to be unreadable.
                        loading.cancel();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Finishes only when "info" reads "true". Otherwise the server message
                            // is shown and the screen stays open. A reply that is not JSON or lacks
                            // a key is shown as unreadable.
                            if (jObj.getString("info").equals("true")) {
                                Toast.makeText(MainChangePassword.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                                finish();

                            } else {
                                Toast.makeText(MainChangePassword.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                            // Wrapped as a Volley ParseError so a malformed reply reaches the same
                            // handler as a network failure.
                            globalFunction.handleVolleyError(new ParseError(e));

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        globalFunction.handleVolleyError(error);
                        loading.cancel();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sent as HTTP Basic auth: user:password is Base64-encoded with NO_WRAP so the
                // header value holds no line break.
                String user = "YOUR_API_USER";
                String password = "YOUR_API_PASSWORD";

                String auth = user + ":" + password;

                String encoded = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Authorization", encoded);
                // A second header carrying an API key goes out with the request alongside the
                // Basic auth.
                headerMap.put("xxx-agenda-key", "YOUR_AGENDA_API_KEY");

                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Field text is read when Volley builds the request body, together with the stored
                // user id as token.
                params.put("token", idUser);
                params.put("password", passwordLama.getText().toString());
                params.put("password_baru", passwordBaru.getText().toString());
                params.put("conf_password", confirm_pass.getText().toString());
                // Logs only the parameter names, not the password values.
                Log.d("sasasas",params.keySet().toString());
                return params;
            }

            /*Pengecekan Value dari Hashmap , mencegah agar tidak terjadi NullPointerException pada Volley saat Mengirim Request*/
            private Map<String, String> checkParams(Map<String, String> map) {
                // Replaces each null value with an empty string in place and returns the same map.
                for (Map.Entry<String, String> pairs : map.entrySet()) {
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey(), "");
                    }
                }
                return map;
            }
        };

        // Sets a 50000 ms initial timeout with Volley's default retry count and backoff
        // multiplier, so a slow server gets a long wait before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        globalFunction.getmRequestQueue().add(stringRequest);
    }

    /**
     * Checks the fields top to bottom and stops at the first problem, so only one error shows at a
     * time. For example, an empty confirmation with a valid new password marks only confirm_pass.
     * The new password needs at least 8 characters and must match isValidPassword: Abc12!x passes
     * the pattern but fails here at 7 characters.
     */
    private boolean validasi() {

        if (passwordLama.getText().toString().isEmpty()) {
            passwordLama.setError("Silahkan mengisi kata sandi saat ini");
            return false;
        } else if (passwordBaru.getText().toString().isEmpty()) {
            passwordBaru.setError("Silahkan mengisi kata sandi baru");
            return false;
        } else if(passwordBaru.getText().toString().length()<8 || !isValidPassword(passwordBaru.getText().toString())) {
            passwordBaru.setError("Kata sandi harus minimal 8 karakter, minimal 1 Abjad, 1 Angka dan 1 Karakter Khusus");

            return false;
        } else if (confirm_pass.getText().toString().isEmpty()) {
            confirm_pass.setError("Silahkan ulangi kata sandi baru");
            return false;
        } else if (!confirm_pass.getText().toString().equals(passwordBaru.getText().toString())) {
            // The comparison is exact and case-sensitive, and it runs only after the new password
            // has passed its own checks.
            confirm_pass.setError("Kata sandi tidak cocok");
            return false;
        }

        return true;
    }
}
