// A small stand-in for xUtils 2.x (com.lidroid.xutils), written for this project; it is not the xUtils SDK.
package com.lidroid.xutils.exception;

/** The error handed to RequestCallBack.onFailure: an I/O error or an HTTP status >= 300. */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps only a message; xUtils's HttpException also holds an exception code.
	 */
	public HttpException(String message) {
		super(message);
	}
}
