// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/** Hands out one UMSocialService per descriptor. */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}
}
