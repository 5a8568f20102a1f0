// A small stand-in for RongCloud IMKit 2.x (io.rong), written for this project; it is not the RongCloud SDK.
package io.rong.imlib.model;

/** Holds the conversation types. */
public class Conversation {

	public enum ConversationType {
		PRIVATE
	}
}
