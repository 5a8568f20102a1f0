// A small stand-in for xUtils 2.x (com.lidroid.xutils), written for this project; it is not the xUtils SDK.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the result of HttpUtils.send on the main thread. */
public abstract class RequestCallBack<T> {

	/**
	 * Has no onStart or onLoading hooks, which xUtils's RequestCallBack offers.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
