/*
 * Shows the closing screen, with a banner ad and one button that leads back to the welcome screen.
 * A click clears leftover media only if it was last modified more than a minute ago. It then
 * resets the shared "fase", "time" and "type" keys to their start values, so Act_Main opens its
 * home layout instead of resuming a step.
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

public class Act_FinishThanks extends Activity {

	SharedPreferences shared_preferences;
	Calendar calendar;
	private Button nextStep;
	private AdView adView;
	private AdRequest adRequest;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pasofinal);
		adView = (AdView) findViewById(R.id.layoutAds);
		adRequest = new AdRequest.Builder().addTestDevice("8D15CDBDBFEE4DE6A8EE73CD82FD1267").build();
		adView.loadAd(adRequest);
		
		nextStep = (Button) findViewById(R.id.buttonhome1);
		nextStep.setOnClickListener(click1);
		
		shared_preferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);
		
		// The calendar is read only once, here, so the "time" saved on click is the moment this
		// screen was created, not the moment of the click.
		calendar = Calendar.getInstance(); 		

		}
		

	
    //Reset fase, type and time and go to (Act_Main.class)(Welcome Screen) 
    private final View.OnClickListener click1 = new View.OnClickListener() {

        @Override
		public void onClick(View v) {
        	MediaUtilities mediaUtilities = new MediaUtilities(); 
    		MediaLastModify media = mediaUtilities.mediatime(); 
    		// Example: media modified 90000 ms ago gives 90000 > 60000, so preenvio_eliminartodo
    		// runs; media touched 30000 ms ago is left alone.
    		if((System.currentTimeMillis() - media.time) > 60000)
    		{ 
    			mediaUtilities.preenvio_eliminartodo();
    		}

        	SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
        	 shared_preferences_editor.putString("fase", "0");
    		 shared_preferences_editor.putString("time",String.valueOf(calendar.getTime().getTime()));
    		 shared_preferences_editor.putString("type", "None");
    		 shared_preferences_editor.commit(); 	
    		 
    		 Intent intent = new Intent(Act_FinishThanks.this, Act_Main.class);
          		 startActivity(intent); 
          		 overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }};

}
