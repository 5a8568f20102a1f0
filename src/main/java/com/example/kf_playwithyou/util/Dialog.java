/*
 * Static helpers for a confirmation AlertDialog and a short Toast. toast checks canShowToast,
 * which nothing in this class changes, so it always shows.
 */
package com.example.kf_playwithyou.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class Dialog {
	private static boolean canShowToast = true;

	public static void showBuilder(String message,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			boolean cancelable, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton("确定", positiveListener);
		// Passing null as negativeListener gives a dialog with only the confirm button.
		if (negativeListener != null) {
			builder.setNegativeButton("取消", negativeListener);
		}

		AlertDialog alertDialog = builder.create();
		// cancelable applies to the Back key and to touches outside alike.
		alertDialog.setCancelable(cancelable);
		alertDialog.setCanceledOnTouchOutside(cancelable);
		alertDialog.show();
	}

	public static void toast(String msg, Context context) {
		if (canShowToast)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
