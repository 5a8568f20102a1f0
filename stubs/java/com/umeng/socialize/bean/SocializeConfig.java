// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The share configuration: the platform handlers added to it. There is one configuration for the
 * app, as handlers join it through UMSsoHandler.addToSocialSDK().
 */
public class SocializeConfig {
	private static final SocializeConfig CONFIG = new SocializeConfig();

	private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

	private SocializeConfig() {
	}

	/** The app's configuration (used by UMSsoHandler.addToSocialSDK and UMSocialService.getConfig). */
	public static SocializeConfig getSocializeConfig() {
		return CONFIG;
	}

	/** Takes platforms off the share panel; this stand-in shows no panel, so there is nothing to take off. */
	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.add(handler);
	}

	/** The handlers, in the order they were added. */
	public synchronized List<UMSsoHandler> getSsoHandlers() {
		return new ArrayList<UMSsoHandler>(handlers);
	}
}
