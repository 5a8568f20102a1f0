// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.bean;

/** The share platforms the app names. */
public enum SHARE_MEDIA {
	/**
	 * Umeng's enum lists many more platforms.
	 */
	WEIXIN, TENCENT, RENREN
}
