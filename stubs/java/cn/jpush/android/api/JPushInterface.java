// A small stand-in for the JPush SDK (cn.jpush.android.api), written for this project; it is not the JPush SDK.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Receives no pushes. Keeps whether push is stopped in the app's preferences (file "jpush_stand_in"),
 * so the choice outlives a restart; init does not clear it. In debug mode each call is logged.
 */
public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_STOPPED = "stopped";
	private static volatile boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	/**
	 * Only logs; the JPush SDK's init starts its push service and registers the device.
	 */
	public static void init(Context context) {
		log("init " + context.getPackageName() + ", stopped=" + isPushStopped(context));
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
		log("stopPush");
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
		log("resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void log(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}
}
