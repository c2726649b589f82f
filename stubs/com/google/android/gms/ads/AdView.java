/*
 * Stand-in for AdMob's AdView, which no registry here serves: a plain grey box that a layout can
 * hold, and that shows the word "Ad" once loadAd has been given a request. No ad network is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Only sets the text, where AdMob's view fetches and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
		setText("Ad");
	}
}
