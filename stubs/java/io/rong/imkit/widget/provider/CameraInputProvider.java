// A small stand-in for RongCloud IMKit 2.x (io.rong), written for this project; it is not the RongCloud SDK.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** The camera input of the chat extension bar. */
public class CameraInputProvider extends InputProvider.ExtendProvider {

	public CameraInputProvider(RongContext context) {
		super(context);
	}
}
