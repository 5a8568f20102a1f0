/*
 * Broadcast receiver that looks up the active network through ConnectivityManager each time it
 * fires and shows a Toast when there is none. The mobile and Wi-Fi lookups that follow take no
 * action.
 */
package com.example.kf_playwithyou.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkStateChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no default network is connected.
		if (activeNetInfo == null) {
			Toast.makeText(context, "亲，请检查网络哦！", Toast.LENGTH_SHORT).show();// 没有网络连接
		} else {
			// 网络连接
			NetworkInfo mobilNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobilNetInfo != null) {
				if (mobilNetInfo.isConnected()) {
				}
			}
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo != null) {
				if (wifiNetInfo.isConnected()) {
				}
			}
		}
	}
}
