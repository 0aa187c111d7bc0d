/*
 * Stand-in for the ad SDK's AdListener (the real SDK cannot be had here): told when an ad loads
 * or fails to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
