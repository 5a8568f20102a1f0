// A small stand-in for xUtils 2.x (com.lidroid.xutils), written for this project; it is not the xUtils SDK.
package com.lidroid.xutils.http.client;

/** Holds the request methods HttpUtils.send takes. */
public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST; xUtils also has GET and others.
		 */
		POST
	}
}
