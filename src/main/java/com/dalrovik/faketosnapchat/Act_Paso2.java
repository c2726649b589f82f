/*
 * Runs step 2, where the user is asked to turn off network access before moving on. The "next"
 * button checks for an active network. With a network up, it starts Service_Bubble2, shows a hint,
 * opens the system settings and keeps "fase" at 2. With no network, it opens Act_Paso3 and stores
 * "fase" 3. A second button skips the check and goes straight to Act_Paso3, and the home button
 * resets the step to 0.
 */
package com.dalrovik.faketosnapchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class Act_Paso2 extends Activity {

	private Button nextStep;
	private Button notdisable;
    private Context ctx;
    private AdView adView;
	private AdRequest adRequest;
	private ImageButton home;
	SharedPreferences shared_preferences;
	Calendar calendar;


    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                Toast.makeText(Act_Paso2.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }


@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			setContentView(R.layout.paso2);

		//Home button
		home = (ImageButton) findViewById(R.id.btn_home);
		// This is the same reset as the other steps' home buttons: "fase" 0, a fresh "time" and
		// "type" "None", so Act_Main shows its home layout.
		home.setOnClickListener(new android.view.View.OnClickListener() 
		{
		@Override
		public void onClick(View v) 
		{
	      Intent intent = new Intent(Act_Paso2.this, Act_Main.class);
		  startActivity(intent); 
		  overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

	      SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
		  shared_preferences_editor.putString("fase","0");
		  shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
		  shared_preferences_editor.putString("type","None");
		  shared_preferences_editor.commit(); 
		}   
		});
		//ID
		nextStep = (Button) findViewById(R.id.button3);
			
		//Shared preferences
		shared_preferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);	
			
		//Calender
		calendar = Calendar.getInstance(); 
		
		//Context
		ctx = this;
			
	    notdisable = (Button) findViewById(R.id.button6);
	    // This button skips the network check entirely, so step 3 can be reached while a network
	    // is still active.
	    notdisable.setOnClickListener(new android.view.View.OnClickListener() 
		{@Override
		    public void onClick(View v)
			{
            	Intent intent = new Intent(Act_Paso2.this, Act_Paso3.class);
    		    startActivity(intent); 
    		    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                        
    		    // Unlike the home reset, "type" is left unchanged, so the media kind stored in
    		    // step 1 is kept.
    		    SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
    		    shared_preferences_editor.putString("fase", "3");
    		    shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
    		    shared_preferences_editor.commit();
    		    
			}});
		
			//Listener
			nextStep.setOnClickListener(click1);
			
			//AdView
			adView = (AdView) findViewById(R.id.adView);
			adRequest = new AdRequest.Builder().addTestDevice("8D15CDBDBFEE4DE6A8EE73CD82FD1267").build();
			adView.loadAd(adRequest);
		
}

	
   //Return true if there is an active network 
   private boolean isNetworkAvailable() {
       // The kind or state of the network is not checked; a null NetworkInfo is the only case
       // reported as no network.
       ConnectivityManager connectivityManager 
             = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
       return activeNetworkInfo != null;
    }

    //If a network is active start Service_Bubble2, show Toast and open settings, else go to Act_Paso3
    private final View.OnClickListener click1 = new View.OnClickListener() {

       @Override
		public void onClick(View v) {
    	// With a network up the user stays on this step: "fase" is rewritten as 2 with a new
    	// "time", so returning within the hour resumes here.
    	if(isNetworkAvailable()) {
    		Intent intent = new Intent(ctx, Service_Bubble2.class);
            ctx.startService(intent);
            
    		showToast(ctx.getResources().getString(R.string.disablenetworks));
			startActivity(new Intent(Settings.ACTION_SETTINGS));
            
		    SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
		    shared_preferences_editor.putString("fase", "2");
		    shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
		    shared_preferences_editor.commit();
			
    	}else {
    		
        	// No active network means the check has passed, so the flow advances, and "fase" 3
        	// lets Act_Main resume at Act_Paso3.
        	Intent intent = new Intent(Act_Paso2.this, Act_Paso3.class);
		    startActivity(intent);
		    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
             
		    SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
		    shared_preferences_editor.putString("fase", "3");
		    shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
		    shared_preferences_editor.commit();
    	}
       }};


}
