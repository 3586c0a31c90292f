/*
 * Signs a user in and sends them to one of two home screens chosen by access group. On start it
 * warns when there is no network, wires a show-password checkbox, and, if shared preferences
 * already hold an active session, skips the form and forwards the stored user to MainActivity for
 * groups PIM or AJD or to MainActivitySespri otherwise. A login tap runs validasi, then klikLogin,
 * which checks connectivity before checkLoginSKD posts the credentials with Volley through the
 * request queue from GlobalFunction. A successful reply is saved under the same preference keys
 * the session check reads, insertLogSession records the device on the server, and the screen
 * closes after starting the home screen.
 */
package com.dalrania.sumbar.eagendasumbar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLogin extends AppCompatActivity {

	AppCompatCheckBox checkbox;
	private EditText usernameUser,passwordUser;
	Button buttonLogin;
	 SharedPreferences sharedpreferences;
	  Boolean session = false;
	  /**
	   * Filled from preferences in onCreate and overwritten from the server reply in
	   * checkLoginSKD; levelAkses is set only from the reply and is stored under the id_group key.
	   */
	  String idUser, idGroup,namaLengkap,jenisAgenda,levelAkses,username;
	  ConnectivityManager conMgr;
	  private GlobalFunction globalFunction; 
	  /**
	   * Shown while checkLoginSKD waits for the server; the success path and the error listener
	   * both dismiss it.
	   */
	  private ProgressDialog waiting_dialog;
  
	  @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_main_login);
  
 		globalFunction = new GlobalFunction(this);
 		// GlobalFunction builds the dialog, and it is dismissed at once so it stays hidden until
 		// checkLoginSKD shows it.
 		waiting_dialog = globalFunction.waitingDialog(waiting_dialog, this);
 		waiting_dialog.dismiss();
 		
  		//cek koneksi
	    conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    // This check only warns, and the form still loads; klikLogin repeats the check before
	    // anything is sent, because the network may change in between.
	    if (conMgr.getActiveNetworkInfo() == null ||
	        !conMgr.getActiveNetworkInfo().isAvailable() ||
	        !conMgr.getActiveNetworkInfo().isConnected()) {
	      Toast.makeText(getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
	    }
	    
	    
	    usernameUser = findViewById(R.id.usernameUser);
	    passwordUser = findViewById(R.id.passwordUser);
	    buttonLogin  = findViewById(R.id.buttonLogin);
	    //event checkbox
	    checkbox = findViewById(R.id.checkbox);
	    //tangkap even checklis
	    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,
	            boolean isChecked) {
	        	  // Unchecked masks the password; checked applies HideReturnsTransformationMethod,
	        	  // which shows the characters as typed.
	        	  if (!isChecked) {
					// hide password
					  passwordUser.setTransformationMethod(PasswordTransformationMethod.getInstance());
	        	  } else {
					// show password
					  passwordUser.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	        	  }
	        }
	      });
	    
	    
	    
	    // checkLoginSKD writes these same keys and MainSplashScreen reads them, so renaming a key
	    // here means renaming it in every reader and writer.
	    sharedpreferences=this.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        session =  sharedpreferences.getBoolean("session_status", false);
        namaLengkap = sharedpreferences.getString("nama", null); 
        idUser = sharedpreferences.getString("id_user", null); 
        idGroup = sharedpreferences.getString("id_group", null); 
        username = sharedpreferences.getString("username", null); 
        jenisAgenda = sharedpreferences.getString("jenis_agenda", null); 
	    
	    // With a saved session, the stored id_group picks the home screen: PIM or AJD, compared
	    // ignoring case, go to MainActivity and any other value to MainActivitySespri. Unlike the
	    // fresh-login path, id_user is not put in the intent.
	    if(session){
	    	
	    	  if(idGroup.equalsIgnoreCase("PIM") || idGroup.equalsIgnoreCase("AJD")){
	    		  Intent intent = new Intent(MainLogin.this, MainActivity.class);
	    		  intent.putExtra("username", username);
	    		  intent.putExtra("nama", namaLengkap);
	    		  intent.putExtra("id_group", idGroup);
	    		  startActivity(intent);
	    	  } else {
	    		  Intent intent = new Intent(MainLogin.this, MainActivitySespri.class);
	    		  intent.putExtra("username", username);
	    		  intent.putExtra("nama", namaLengkap);
	    		  intent.putExtra("id_group", idGroup);
	    		  startActivity(intent);
	    	  }
	    	  // As after a fresh login, the login screen leaves the back stack.
	    	  finish();

	    }
	   
	   buttonLogin.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// klikLogin runs only when validasi reports both fields non-empty.
			if(validasi()){
			   klikLogin();	
			}
			
			
			
		}
	});
 		
 
 	}

	/* is_login
	 * kirim username dan password bila ada koneksi */
		private void klikLogin(){
			//ambil data input dari group input
			String user = usernameUser.getText().toString();
			String pass = passwordUser.getText().toString();
			// cek kekosongan inputan
		    
			if(user.trim().length()<=0 || pass.trim().length()<=0){

			}else{
			    // Input made only of spaces passes validasi but fails the trimmed check above, so
			    // nothing is sent; otherwise the connection is checked again right before posting.
			    if(conMgr.getActiveNetworkInfo() == null ||
			        !conMgr.getActiveNetworkInfo().isAvailable() ||
			        !conMgr.getActiveNetworkInfo().isConnected()){
			      Toast.makeText(getApplicationContext(), "Tidak ada koneksi internet", Toast.LENGTH_LONG).show();
			    }else{
			    	checkLoginSKD(user, pass);
			    }
			}
			
	
		}
			
	/**
	 * Checks the raw, untrimmed text, so a field holding only spaces counts as filled. The
	 * password is tested only when the username is non-empty, so at most one field shows an error
	 * per tap; with both empty, only the username is flagged.
	 */
	private boolean validasi() {
		boolean valid = true;

		String user = usernameUser.getText().toString();
		String pass = passwordUser.getText().toString();
		if (user.isEmpty()) {
			usernameUser.setError("Username tidak boleh kosong.");
			valid = false;
		} else {
			if (pass.isEmpty()) {
				passwordUser.setError("Password tidak boleh kosong.");
				valid = false;
			}
		}
		return valid;
	}

	/* check_login
	 * perubahan flag isi dari username dan group*/
	private void checkLoginSKD(final String username, final String password){
		// Posts the username and password to URL_LOGIN_ASN. On success the JSON reply has info
		// equal to the text "true" and message as an array whose first element holds fullname,
		// userid and nick_level; on failure message is a plain string shown in a toast.
		waiting_dialog.show();
		String url = MainKoneksi.URL_LOGIN_ASN;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try{
							waiting_dialog.dismiss();
							JSONObject json = new JSONObject(response);
							// info must be exactly the string "true". A missing key or a malformed
							// body throws JSONException, which the catch below handles by
							// dismissing the dialog without a toast.
							if (json.getString("info").equals("true")) {
								JSONArray obj = json.getJSONArray("message");
							    JSONObject jsondata = obj.getJSONObject(0);
								namaLengkap = jsondata.getString("fullname");
								idUser = jsondata.getString("userid");
								levelAkses = jsondata.getString("nick_level");
								 // nick_level picks the destination with the same PIM/AJD rule as
								 // the saved-session path in onCreate; both branches save
								 // identical preferences, including jenis_agenda "P".
								 if(levelAkses.equalsIgnoreCase("PIM") || levelAkses.equalsIgnoreCase("AJD")){
									  jenisAgenda = "P";
									  SharedPreferences.Editor editor = sharedpreferences.edit();
							          editor.putBoolean("session_status", true);
							          editor.putString("username", usernameUser.getText().toString().trim());
							          editor.putString("id_user", idUser);
							          editor.putString("nama", namaLengkap);
							          editor.putString("id_group", levelAkses);
							          editor.putString("jenis_agenda", jenisAgenda);
							          editor.apply();
							          // insertLogSession reads idUser and the username field only
							          // when Volley builds its body, so it must come after the
							          // assignments above; navigation does not wait for its reply.
							          insertLogSession();
							          Intent intent = new Intent(MainLogin.this, MainActivity.class);
			        				  intent.putExtra("username", usernameUser.getText().toString().trim());
			        				  intent.putExtra("nama", namaLengkap);
			        				  intent.putExtra("id_user", idUser);
			        				  intent.putExtra("id_group", levelAkses);
			        				  // finish before startActivity still launches the intent, and
			        				  // the login screen does not stay on the back stack.
			        				  finish();
			        				  startActivity(intent); 

								 } else {
									  jenisAgenda = "P";
									  SharedPreferences.Editor editor = sharedpreferences.edit();
							          editor.putBoolean("session_status", true);
							          editor.putString("username", usernameUser.getText().toString().trim());
							          editor.putString("id_user", idUser);
							          editor.putString("nama", namaLengkap);
							          editor.putString("id_group", levelAkses);
							          editor.putString("jenis_agenda", jenisAgenda);
							          editor.apply();
							          insertLogSession();
									  Intent intent = new Intent(MainLogin.this, MainActivitySespri.class);
									  intent.putExtra("username", usernameUser.getText().toString().trim());
									  intent.putExtra("nama", namaLengkap);
									  intent.putExtra("id_user", idUser);
									  intent.putExtra("id_group", levelAkses);
									  finish();
									  startActivity(intent); 
									 
								} }else{
									Toast.makeText(getApplicationContext(),
											json.getString("message"), Toast.LENGTH_LONG).show();
									waiting_dialog.dismiss();
								}
						}catch (JSONException e) {
							e.printStackTrace();
							waiting_dialog.dismiss();
						}
   
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures, timeouts and HTTP errors arrive here after the retries
						// run out; the dialog is dismissed so the user can try again.
						Toast.makeText(getApplicationContext(), error.getMessage(),
								Toast.LENGTH_LONG).show();
						waiting_dialog.dismiss();
					}
				}){
			@Override
			public Map<String, String> getHeaders() {
				// Both requests in this class send the same Basic credentials; NO_WRAP keeps the
				// Base64 text on one line, as a header value needs, and the extra key header goes
				// with them.
				String creds = String.format("%s:%s", "YOUR_API_USERNAME", "YOUR_API_PASSWORD");
				String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", auth);
				headers.put("xxx-agenda-key", "YOUR_AGENDA_KEY");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {

				

				Map<String, String> params = new HashMap<String, String>();
				// Volley calls getParams when it sends the request and form-encodes this map as
				// the POST body, using the username and password captured as final parameters.
				params.put("username", username);
				params.put("password", password);
				return params;
			}
		};
			// The first attempt may wait up to 50000 ms, then Volley applies its default retry
			// count and backoff multiplier, so a slow server can receive the same login more than
			// once.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			globalFunction.getmRequestQueue().add(stringRequest);
		}
	
	/**
	 * Uppercases the first letter of each word and leaves every other character unchanged. The
	 * condition groups as (capitalizeNext && letter) || whitespace: a letter after whitespace is
	 * uppercased and clears the flag, whitespace sets it again, and digits or punctuation leave it
	 * as is. For example "tab 5g max" becomes "Tab 5G Max", because the flag survives the 5.
	 * Existing capitals are kept, and null or empty input is returned unchanged.
	 */
	private static String capitalizePhrase(String string) {
	    if (string == null || string.length() == 0) {
	        return string;
	    }
	    StringBuilder sb = new StringBuilder();
	    boolean capitalizeNext = true;
	    for (char c : string.toCharArray()) {
	        if (capitalizeNext && Character.isLetter(c) || Character.isWhitespace(c)) {
	            c = Character.toUpperCase(c);
	            capitalizeNext = Character.isWhitespace(c);
	        }
	        sb.append(c);

	    }
	    return sb.toString();
	}
	
	/**
	 * When Build.MODEL starts with Build.MANUFACTURER (a case-sensitive test), only the
	 * capitalized model is returned; otherwise the capitalized maker is prefixed and the model is
	 * left as is. For example maker "acme" with model "x2 mini" gives "Acme x2 mini".
	 */
	public static String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if (model.startsWith(manufacturer)) {
	        return capitalizePhrase(model);
	    } else {
	        return capitalizePhrase(manufacturer) + " " + model;
	    }
	}
	
	/**
	 * Records the login on the server together with the device token and model. The caller has
	 * already saved the session and moves on without waiting, and the empty error listener means a
	 * failure here does not affect login.
	 */
	private void insertLogSession(){
		
		 // The Firebase token of this app install, sent to the server as device_id.
		 final String token = FirebaseInstanceId.getInstance().getToken();
		
		String url = MainKoneksi.URL_POST_LOGIN_SESSION;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							new JSONObject(response).getString("info").equals("true");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
		
					}
				}){
			@Override
			public Map<String, String> getHeaders() {
				String creds = String.format("%s:%s", "YOUR_API_USERNAME", "YOUR_API_PASSWORD");
				String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", auth);
				headers.put("xxx-agenda-key", "YOUR_AGENDA_KEY");
				return headers;
			}
			
			@Override 
			protected Map<String, String> getParams() { 
				Map<String, String> params = new HashMap<String, String>();
				// idUser is read from the field when the request is sent; checkLoginSKD assigns it
				// from the login reply before queueing this request.
				params.put("id_user", idUser);
	            params.put("username", usernameUser.getText().toString());
	            params.put("device_id", token);
	            params.put("device_model", getDeviceName());
				return params; 
			} 
		}; 
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		globalFunction.getmRequestQueue().add(stringRequest);
	}

}
