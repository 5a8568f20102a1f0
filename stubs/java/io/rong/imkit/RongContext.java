// A small stand-in for RongCloud IMKit 2.x (io.rong), written for this project; it is not the RongCloud SDK.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/** The IM's context, created by RongIM.init. */
public class RongContext extends ContextWrapper {
	private static RongContext sInstance;

	RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		sInstance = new RongContext(context);
	}

	/** Null before RongIM.init. */
	public static RongContext getInstance() {
		return sInstance;
	}
}
