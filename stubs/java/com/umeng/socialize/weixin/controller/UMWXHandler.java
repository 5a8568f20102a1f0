// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/** The WeChat handler of the share panel: a chat, or Moments after setToCircle(true). */
public class UMWXHandler extends UMSsoHandler {
	// the platform's app credentials (placeholders in this app)
	private final String appId;
	private final String appSecret;
	private boolean toCircle;
	private String title;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public synchronized void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public synchronized void setTitle(String title) {
		this.title = title;
	}

	@Override
	public synchronized SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
