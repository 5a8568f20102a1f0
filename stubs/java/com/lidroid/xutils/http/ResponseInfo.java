// A small stand-in for xUtils 2.x (com.lidroid.xutils), written for this project; it is not the xUtils SDK.
package com.lidroid.xutils.http;

/** What a successful request hands to RequestCallBack.onSuccess: the response body. */
public class ResponseInfo<T> {
	/**
	 * Body only; xUtils's version also carries the status code.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
