/*
 * Stand-in for the ad SDK's banner AdView (the real SDK and its ad server cannot be had here): a
 * plain box with the word Ad, whose loadAd reports a loaded ad to its listener at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener listener = null;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(0xff222222);
		setBackgroundColor(0xffdddd88);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "banner loaded for " + request.getKeywords());
		if (listener != null)
			listener.onAdLoaded();
	}
}
