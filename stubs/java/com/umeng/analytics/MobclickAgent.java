// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Sends no statistics: logs the page and sign-in events it is told about. */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void onProfileSignIn(String userId) {
		Log.d(TAG, "onProfileSignIn " + userId);
	}
}
