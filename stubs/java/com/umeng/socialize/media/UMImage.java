// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.media;

import android.content.Context;

/** A share picture given as a drawable resource. */
public class UMImage {
	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	/** Test-facing: the drawable resource id. */
	public int getResId() {
		return resId;
	}
}
