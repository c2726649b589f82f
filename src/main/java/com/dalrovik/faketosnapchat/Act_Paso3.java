/*
 * Third step of the guided flow. Its button builds an ACTION_SEND intent for one of the two
 * pending files, stores fase 4 with a fresh time, and then starts Act_Paso4 followed by the system
 * chooser. The stored "type" preference decides which file is sent and with which MIME type.
 * Progress is kept in the private "shared_preferences" file that every step activity opens. The
 * home button clears that progress and returns to Act_Main.
 */
package com.dalrovik.faketosnapchat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Step 3: with networks off, the pending media is handed over to another app.
 */
public class Act_Paso3 extends Activity {

	private Button nextStep;
	private AdView adView;
	private AdRequest adRequest;
	private ImageButton home;
	SharedPreferences shared_preferences;
	MediaUtilities mediaUtilities;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.paso3);

		//Home button
		home = (ImageButton) findViewById(R.id.btn_home);
		// The listener uses shared_preferences, which is assigned a few lines below. This works
		// because no click can arrive before onCreate has returned.
		home.setOnClickListener(new View.OnClickListener()
		{
		@Override
		public void onClick(View v)
		{
		  Intent intent = new Intent(Act_Paso3.this, Act_Main.class);
		  startActivity(intent);
		  overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

		  // Setting fase "0" and type "None" marks the flow as not in progress, so Act_Main shows
		  // its home screen instead of resuming a step. commit() writes before the click handler
		  // ends.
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

		//MediaUtilities
		mediaUtilities = new MediaUtilities();

		//Listener
		nextStep.setOnClickListener(click1);

		//AdView
		adView = (AdView) findViewById(R.id.adView);
		// Builds a banner request with one device registered as a test device and starts loading
		// it into the layout's AdView.
		adRequest = new AdRequest.Builder().addTestDevice("8D15CDBDBFEE4DE6A8EE73CD82FD1267").build();
		adView.loadAd(adRequest);
	}


	//Open Act_Paso4, then share the pending media of the stored type over it
	private final View.OnClickListener click1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent send = new Intent(Intent.ACTION_SEND);
			// Only the exact string "video" selects the video. Any other value, including "Image"
			// or the default "None", sends the photo file.
			if (shared_preferences.getString("type", "None").equals("video")) {
				send.setType("video/mp4");
				// guardar resolves names under the snapcatch folder, so this is
				// snapcatch/cache/sentvideo.mp4.nomedia, one of the pending files MediaUtilities
				// tracks. Uri.fromFile turns it into a file URI.
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaUtilities.guardar("cache/sentvideo.mp4.nomedia")));
			} else {
				send.setType("image/jpeg");
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaUtilities.guardar("cache/sentphoto.jpg.nomedia")));
			}

			SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
			// With fase 4 and a fresh time, a relaunched Act_Main reopens Act_Paso4. Because the
			// fase is above 3, the pending files are also kept at that point.
			shared_preferences_editor.putString("fase", "4");
			shared_preferences_editor.putString("time",String.valueOf(System.currentTimeMillis()));
			shared_preferences_editor.commit();

			// Act_Paso4 is started first, so the user finds it when coming back from the other app.
			startActivity(new Intent(Act_Paso3.this, Act_Paso4.class));
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			startActivity(Intent.createChooser(send, getResources().getString(R.string.paso3)));
		}};

}
