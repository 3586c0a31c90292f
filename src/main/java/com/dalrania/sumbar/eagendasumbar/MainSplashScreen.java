/*
 * Decides where the app goes after a short pause. With a network connection it waits three
 * seconds, reads the saved session from the preferences that MainLogin writes, and opens
 * MainActivity for groups PIM or AJD, MainActivitySespri for other groups, or MainLogin when no
 * session is stored, then closes. Without a connection it stays open and offers a Snackbar action
 * that opens the system Wi-Fi picker.
 */
package com.dalrania.sumbar.eagendasumbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;

public class MainSplashScreen extends AppCompatActivity {
	
	 SharedPreferences sharedpreferences;
	  Boolean session = false;
	  /**
	   * Filled inside the delayed task from the same preference keys that MainLogin writes.
	   */
	  String idUser, idGroup,namaLengkap,jenisAgenda,levelAkses,username;
	  ConnectivityManager conMgr;
	  ConstraintLayout constrain;
  
	  @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_main_splash_screen); 
  
 
  		constrain = findViewById(R.id.constrain);
  	   
  		//cek koneksi
	    conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Unlike MainLogin, routing happens only when a connection is present, and this check runs
	    // once, in onCreate.
	    if (conMgr.getActiveNetworkInfo() != null
	            && conMgr.getActiveNetworkInfo().isAvailable()
	            && conMgr.getActiveNetworkInfo().isConnected()) {

	    	 // The no-argument Handler binds to the calling thread's looper, here the main thread,
	    	 // so run executes on the UI thread after 3000 ms.
	    	 new Handler().postDelayed(new Runnable() {
	             @Override
	             public void run() {
	            	 sharedpreferences=MainSplashScreen.this.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
	            	  session =  sharedpreferences.getBoolean("session_status", false);
	            	  namaLengkap = sharedpreferences.getString("nama", null); 
	            	  idUser = sharedpreferences.getString("id_user", null); 
	            	  idGroup = sharedpreferences.getString("id_group", null); 
	            	  username = sharedpreferences.getString("username", null); 
	            	  jenisAgenda = sharedpreferences.getString("jenis_agenda", null); 
	          	    
	          	    // A saved session goes straight to a home screen by id_group under the same
	          	    // PIM/AJD rule MainLogin uses; only username, nama and id_group are passed on.
	          	    if(session){
	          	    	
	          	    	  if(idGroup.equalsIgnoreCase("PIM") || idGroup.equalsIgnoreCase("AJD")){
	          	    		 
	          	    		  Intent intent = new Intent(MainSplashScreen.this, MainActivity.class);
	          	    		  intent.putExtra("username", username);
	          	    		  intent.putExtra("nama", namaLengkap);
	          	    		  intent.putExtra("id_group", idGroup);
	          	    		  startActivity(intent);
	          	    		   
	          	    	  } else {
	          	    		  
	          	    		  Intent intent = new Intent(MainSplashScreen.this, MainActivitySespri.class);
	          	    		  intent.putExtra("username", username);
	          	    		  intent.putExtra("nama", namaLengkap);
	          	    		  intent.putExtra("id_group", idGroup);
	          	    		  startActivity(intent);
	          	    		   
	          	    	  }

	          	    }else{
	          	    	
	          	    	Intent intent = new Intent(MainSplashScreen.this, MainLogin.class);
	          	    	startActivity(intent);
	          	    	// The fade-in and slide-out animation is applied only on the route to the
	          	    	// login screen.
	          	    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	          	    	
	          	    }
	          	    // Once it has routed, the splash closes, so Back does not return to it.
	          	    finish();
	             }
	             }, 3000);

	    }else{
	    	
	    	// Without a connection nothing is scheduled, so the splash stays open. The action only
	    	// opens the Wi-Fi picker, and returning from it does not repeat the check, because
	    	// that check lives in onCreate.
	    	Snackbar.make(constrain, "Tidak ada koneksi internet", Snackbar.LENGTH_LONG)
			.setAction("Coba lagi", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
			}
			}).show();
	    	
	    }
 
 	}
	 
}
