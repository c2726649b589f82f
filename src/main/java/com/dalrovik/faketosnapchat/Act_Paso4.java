/*
 * Fourth step. Its button opens Act_Paso5 and stores fase 5 with the current time, so a later
 * launch of Act_Main resumes at step five. The home button instead returns to Act_Main and clears
 * progress by storing fase "0" and type "None". Both listeners read shared_preferences, which
 * onCreate assigns before any click can happen.
 */
package com.dalrovik.faketosnapchat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Step 4: the user sends the media from the other app, then goes on.
 */
public class Act_Paso4 extends Activity {

	private Button nextStep;
	private AdView adView;
	private AdRequest adRequest;
	private ImageButton home;
	SharedPreferences shared_preferences;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.paso4);

		//Home button
		home = (ImageButton) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener()
		{
		@Override
		public void onClick(View v)
		{
		  Intent intent = new Intent(Act_Paso4.this, Act_Main.class);
		  startActivity(intent);
		  overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

		  // This is the same reset as in the other steps. The time is refreshed even though the
		  // fase goes back to 0.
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

		//Listener
		nextStep.setOnClickListener(click1);

		//AdView
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().addTestDevice("8D15CDBDBFEE4DE6A8EE73CD82FD1267").build();
		adView.loadAd(adRequest);
	}


	//Go to Act_Paso5
	private final View.OnClickListener click1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Act_Paso4.this, Act_Paso5.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

			SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
			// The fase is written after startActivity, but both happen in the same click, so
			// Act_Paso5 opens with fase 5 already committed.
			shared_preferences_editor.putString("fase", "5");
			shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
			shared_preferences_editor.commit();
		}};

}
