// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The share configuration: the platform handlers of the share panel, one per platform. There is one
 * configuration for the app, as handlers join it through UMSsoHandler.addToSocialSDK().
 */
public class SocializeConfig {
	private static final SocializeConfig CONFIG = new SocializeConfig();

	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

	private SocializeConfig() {
	}

	/** The app's configuration (used by UMSsoHandler.addToSocialSDK and UMSocialService.getConfig). */
	public static SocializeConfig getSocializeConfig() {
		return CONFIG;
	}

	/** Takes the platforms off the panel, with their handlers. */
	public synchronized void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA platform : platforms) {
			handlers.remove(platform);
		}
	}

	/** Adds the handler for its platform (replacing an earlier one). */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.remove(handler.getPlatform());
		handlers.put(handler.getPlatform(), handler);
	}

	/** The handlers, in the order they were set. */
	public synchronized List<UMSsoHandler> getSsoHandlers() {
		return new ArrayList<UMSsoHandler>(handlers.values());
	}
}
