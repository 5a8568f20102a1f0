// A small stand-in for the Umeng SDK (com.umeng), written for this project; it is not the Umeng SDK.
package com.umeng.socialize.sso;

/** The Sina Weibo handler of the share panel. */
public class SinaSsoHandler extends UMSsoHandler {
}
