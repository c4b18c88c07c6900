// Stand-in for the analytics SDK, which no reachable registry serves: it writes what it is given to
// the log under the tag "EasyTracker".
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getName());
	}

	/**
	 * Only logs the hit, where the real tracker sends it to analytics.
	 */
	public void send(Map<String, String> hit) {
		Log.i(TAG, "send " + hit);
	}
}
