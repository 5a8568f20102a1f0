// A small stand-in for RongCloud IMKit 2.x (io.rong), written for this project; it is not the RongCloud SDK.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/** An input of the chat screen; ExtendProvider is one in the extension bar. */
public abstract class InputProvider {
	public InputProvider(RongContext context) {
	}

	public static abstract class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
