// A small stand-in for xUtils 2.x (com.lidroid.xutils), written for this project; it is not the xUtils SDK.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Downloads a picture on a background thread, keeps it in a memory cache shared by all instances
 * and shows it on the main thread.
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	private static final int TIMEOUT = 15000;
	private static final Map<String, Bitmap> CACHE = new HashMap<String, Bitmap>();
	// the last uri asked for each view: a late download must not cover a newer picture (recycled rows)
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	/**
	 * The context is ignored; xUtils's BitmapUtils uses it to place its disk cache.
	 */
	public BitmapUtils(Context context) {
	}

	public void display(final ImageView container, final String uri) {
		Bitmap cached;
		synchronized (CACHE) {
			WANTED.put(container, uri);
			if (uri == null || uri.length() == 0) {
				return;
			}
			cached = CACHE.get(uri);
		}
		if (cached != null) {
			container.setImageBitmap(cached);
			return;
		}
		// Each picture gets its own new thread, where xUtils runs loads on a thread pool.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = download(uri);
				if (bitmap == null) {
					return;
				}
				synchronized (CACHE) {
					CACHE.put(uri, bitmap);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						synchronized (CACHE) {
							if (!uri.equals(WANTED.get(container))) {
								return;
							}
						}
						container.setImageBitmap(bitmap);
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Empties the memory cache (this stand-in writes no files). */
	public void clearCache() {
		synchronized (CACHE) {
			CACHE.clear();
		}
	}

	private static Bitmap download(String uri) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() >= 300) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + uri);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + uri, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
