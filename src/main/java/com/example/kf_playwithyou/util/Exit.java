/*
 * Application subclass that publishes itself through a static field. tuichu finishes every
 * activity in the shared static list in one call.
 */
package com.example.kf_playwithyou.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class Exit extends Application {
	public static ArrayList<Activity> listActivity = new ArrayList<Activity>();

	public static Exit exit;

	@Override
	public void onCreate() {
		super.onCreate();
		exit = this;
	}

	public static void tuichu() {
		for (Activity activity : listActivity) {
			activity.finish();
		}
	}
}
