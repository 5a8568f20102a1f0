// A small stand-in for xUtils 2.x (com.lidroid.xutils), written for this project; it is not the xUtils SDK.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request with the parameters in the query string and an empty body on a background thread,
 * then calls back on the main thread.
 */
public class HttpUtils {
	private static final int TIMEOUT = 15000;

	/**
	 * Returns nothing, while xUtils's send returns a handler that can cancel the request; here
	 * nothing stops a request once it has started.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String query = params == null ? "" : params.getQueryString();
				String full = query.length() == 0 ? url : url + "?" + query;
				String body = null;
				String error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(full).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					int code = conn.getResponseCode();
					if (code >= 300) {
						error = code + " " + conn.getResponseMessage();
					} else {
						body = read(conn.getInputStream());
					}
				} catch (IOException e) {
					error = e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				deliver(callBack, body, error);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static <T> void deliver(final RequestCallBack<T> callBack,
			final String body, final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (error != null) {
					callBack.onFailure(new HttpException(error), error);
				} else {
					callBack.onSuccess(new ResponseInfo<T>((T) body));
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
