/*
 * Serves as the entry screen and router for a multi-step flow whose progress is kept in the
 * "shared_preferences" store as the string keys "fase", "time" and "type". On start it reads the
 * saved step. If that step was saved less than an hour ago and is at least 1, it launches the
 * matching step activity and finishes itself. Otherwise it resets the keys, calls
 * preenvio_eliminartodo and shows the home layout, whose buttons open settings or start step 1.
 */
package com.dalrovik.faketosnapchat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class Act_Main extends Activity {

	private Button nextStep;
	private Button settings;
	private AdView adView;
	private AdRequest adRequest;
	SharedPreferences shared_preferences;
	Calendar calendar;
	int faserl;
	MediaUtilities mediaUtilities;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mediaUtilities = new MediaUtilities(); 
		
		calendar = Calendar.getInstance(); 
		
		shared_preferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
		
		// The default is written only when the key is absent, so a stored value is never
		// overwritten on later starts.
		if (!shared_preferences.contains("old_interface")){
			SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
			shared_preferences_editor.putString("old_interface", "false");
			shared_preferences_editor.commit();
		}
		
		//fase rl==current activity
	      if (shared_preferences.contains("time"))
  		  {
		     String time = shared_preferences.getString("time", "00");
		     long timerealsh = Long.valueOf(time);
		     // The saved step counts only if it was stored within the last 3600000 ms (one hour);
		     // a time saved two hours ago gives 7200000, which falls to the reset branch.
		     if (3600000 >(calendar.getTime().getTime() - timerealsh)){
		     
		    	 String fase = shared_preferences.getString("fase", "0");
		    	 faserl = Integer.parseInt(fase);
		    	 
		         // Steps map to screens: 1 to Act_Paso1, 2 to Act_Paso2, 3 to Act_Paso3, 4 to
		         // Act_Paso4, 5 and 6 to Act_Paso5, 7 to Act_FinishThanks; preenvio_eliminartodo
		         // runs first only for steps 1 to 3.
		         if(faserl>=1){
		 		 //delete all files that we haven't send
		 		 if (faserl<=3)
		 		 {
		 			 mediaUtilities.preenvio_eliminartodo();
		 		 }
		         
		         //resume the activity of the stored fase
		         if(faserl==1){ 
		        	 Intent intent = new Intent(this,Act_Paso1.class);
		        	 startActivity(intent);
		         }
		         
		         if(faserl==2){ 
		        	 Intent intent = new Intent(this,Act_Paso2.class);
		        	 startActivity(intent);
		         } 
		         
		         if(faserl==3){ 
		        	 Intent intent = new Intent(this,Act_Paso3.class);
		        	 startActivity(intent);
		         } 
		 		 
		         if(faserl==4){ 
		        	 Intent intent = new Intent(this,Act_Paso4.class);
		        	 startActivity(intent);
		         } 
		         
		         if(faserl==7){ 
		        	 Intent intent = new Intent(this,Act_FinishThanks.class);
		        	 startActivity(intent);
		         } 
		         
		         if(faserl==5 || faserl==6) { 
		        	 Intent intent = new Intent(this,Act_Paso5.class);
		        	 startActivity(intent);
		         }
		        
		         // Finished, so back from the resumed step does not come back to an empty screen.
		         finish();
		         }else
		     	{
		         // A recent step below 1 leaves faserl under 1, so only a saved 0 reaches the home
		         // layout below.
		         mediaUtilities.preenvio_eliminartodo();
		     	 }
		     }else
		     {
		     
		    		 
		    		//clear files in cache
		    				SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
		     				shared_preferences_editor.putString("fase", "0");
		     				shared_preferences_editor.putString("time",String.valueOf(calendar.getTime().getTime()));
		     				shared_preferences_editor.putString("type","None");
		             		shared_preferences_editor.commit(); 
		             		
		             		mediaUtilities.preenvio_eliminartodo();
		             		
		                   	faserl=0;
		     }
	      }else
		  {
	    	 // No saved time means a first run: the keys get their start values, stamped with the
	    	 // calendar time read when this activity was created.
	    	 SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
    		 shared_preferences_editor.putString("fase", "0");
    		 shared_preferences_editor.putString("time",String.valueOf(calendar.getTime().getTime()));
    		 shared_preferences_editor.putString("type", "None");
    		 shared_preferences_editor.commit();    		 
    		 
    		 mediaUtilities.preenvio_eliminartodo();
    		 
    		 faserl=0;
    		 
		  }
	      
	  // Only step 0 builds the layout; when a saved step was resumed, this activity has already
	  // called finish and never shows a screen.
	  if(faserl==0){
		setContentView(R.layout.home);
		settings = (Button) findViewById(R.id.buttonhome3);
		nextStep = (Button) findViewById(R.id.buttonhome2);
		nextStep.setOnClickListener(click1);
		settings.setOnClickListener(click1);
		
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().addTestDevice("8D15CDBDBFEE4DE6A8EE73CD82FD1267").build();
		adView.loadAd(adRequest);
		}
		}
		

    //Open Act_Settings if touchs button "settings", else send user to Act_Paso1.class(select files)
    private final View.OnClickListener click1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Both buttons share this listener, so the clicked view is compared with the settings
		    // button to tell them apart.
		    if (v.equals(Act_Main.this.settings)){
                Intent intent = new Intent(Act_Main.this, Act_Settings.class);
        		startActivity(intent); 
        		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        } else
        {
            Intent intent = new Intent(Act_Main.this, Act_Paso1.class);
            startActivity(intent);

            // Only "fase" is set to 1; "time" and "type" keep their last values, so the one-hour
            // check still counts from the last reset.
            SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
            shared_preferences_editor.putString("fase", "1");
            shared_preferences_editor.commit();
        }

    }};

	
	
}
