/*
 * Settings screen with one checkbox that mirrors the "old_interface" preference. The preference is
 * stored as the string "true" or "false", not as a boolean.
 */
package com.dalrovik.faketosnapchat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Settings: whether Act_editImage stays on the picture after sending it ("old_interface").
 */
public class Act_Settings extends Activity {

	private CheckBox oldInterface;
	SharedPreferences shared_preferences;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		//Shared preferences
		shared_preferences = getSharedPreferences("shared_preferences", MODE_PRIVATE);

		//ID
		oldInterface = (CheckBox) findViewById(R.id.checkBox);
		// Only the exact string "true" shows the box checked; a missing key falls back to "false".
		// The state is set before the listener is attached, so opening the screen writes nothing
		// back.
		oldInterface.setChecked(shared_preferences.getString("old_interface", "false").equals("true"));

		//Store "true" or "false" when it is switched
		oldInterface.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
				// String.valueOf(boolean) yields exactly "true" or "false", which matches the
				// comparison above.
				shared_preferences_editor.putString("old_interface", String.valueOf(isChecked));
				shared_preferences_editor.commit();
			}
		});
	}

}
