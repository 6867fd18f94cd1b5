package com.google.android.apps.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service's tracker, which no package registry serves. It sends
 * nothing: each page view is written to the log under the tag "GoogleAnalyticsTracker".
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void trackPageView(String page) {
		Log.i("GoogleAnalyticsTracker", page);
	}
}
