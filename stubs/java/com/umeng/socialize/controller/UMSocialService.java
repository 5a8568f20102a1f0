// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Keeps the share content, picture and URL it is given; openShare only records that the panel was
 * asked for (nothing is shown or sent).
 */
public class UMSocialService {
	private String shareContent;
	private UMImage shareMedia;
	private String appWebSite;
	private boolean shareOpened;

	UMSocialService() {
	}

	public synchronized void setShareContent(String content) {
		shareContent = content;
	}

	public synchronized void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** The web site a platform without its own handler shares. */
	public synchronized void setAppWebSite(SHARE_MEDIA platform, String url) {
		appWebSite = url;
	}

	public synchronized void openShare(Activity activity, boolean forceLogin) {
		shareOpened = true;
	}

	// test-facing accessors

	public synchronized String getShareContent() {
		return shareContent;
	}

	public synchronized UMImage getShareMedia() {
		return shareMedia;
	}

	/** The URL given to the last added handler that has one, else the one given to setAppWebSite. */
	public synchronized String getTargetUrl() {
		String url = null;
		for (UMSsoHandler handler : getConfig().getSsoHandlers()) {
			if (handler.getTargetUrl() != null) {
				url = handler.getTargetUrl();
			}
		}
		return url != null ? url : appWebSite;
	}

	public synchronized boolean isShareOpened() {
		return shareOpened;
	}
}
