/*
 * Stand-in for the analytics service (it cannot be had here): keeps the tracking id it is set up
 * with and sends nothing.
 */
package com.bravanor.play.analytics;

import android.app.Activity;

public class AnalyticsManager {

	private static String trackingId = null;

	public static void init(Activity activity, String trackingId) {
		AnalyticsManager.trackingId = trackingId;
	}
}
