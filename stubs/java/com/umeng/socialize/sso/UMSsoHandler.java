// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SocializeConfig;

/** A platform handler of the share panel; it keeps the URL the platform shares. */
public abstract class UMSsoHandler {
	private String targetUrl;

	/** Adds this handler to the share configuration. */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public synchronized void setTargetUrl(String url) {
		targetUrl = url;
	}

	public synchronized String getTargetUrl() {
		return targetUrl;
	}
}
