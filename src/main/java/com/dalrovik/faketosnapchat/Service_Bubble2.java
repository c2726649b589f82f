/*
 * Started service that adds a single Button to a TYPE_PHONE overlay window at the top left when it
 * is created, and removes it when it is destroyed. Tapping the button reopens Act_Paso2 and calls
 * stopSelf, which leads to onDestroy and the removal of the window.
 */
package com.dalrovik.faketosnapchat;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Bubble over other apps while the user turns networks off in the system Settings; a tap on it
 * brings the user back to Act_Paso2.
 */
public class Service_Bubble2 extends Service {

	private WindowManager windowManager;
	private Button bubble;


	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		bubble = new Button(this);
		bubble.setText(R.string.bubble);
		bubble.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back to Act_Paso2, not Act_Main, which would delete the pending files of fase 2.
				Intent intent = new Intent(Service_Bubble2.this, Act_Paso2.class);
				// A service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				stopSelf();
			}
		});

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;

		windowManager.addView(bubble, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		windowManager.removeView(bubble);
	}

}
