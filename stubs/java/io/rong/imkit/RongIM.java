// A small stand-in for RongCloud IMKit 2.x (io.rong), written for this project; it is not the RongCloud SDK.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what the app hands to the IM: the user info provider, the conversation listener, a user info
 * cache and the last private chat asked for. It shows no chat screen, so it keeps no input extensions.
 */
public class RongIM {
	private static RongIM sInstance;
	private static UserInfoProvider sUserInfoProvider;
	private static boolean sCacheUserInfo;
	private static ConversationBehaviorListener sBehaviorListener;

	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private String lastChatTargetId;
	private String lastChatTitle;

	/** Supplies the user info the IM shows for a user id (may return null when it has to fetch it). */
	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	/** Told about taps in a chat. */
	public interface ConversationBehaviorListener {
		/** A tap on a user's portrait in a chat; true when the tap was handled. */
		boolean onUserPortraitClick(Context context,
				Conversation.ConversationType conversationType, UserInfo user);
	}

	private RongIM() {
	}

	public static void init(Context context) {
		RongContext.init(context);
		sInstance = new RongIM();
	}

	/** Null before init. */
	public static RongIM getInstance() {
		return sInstance;
	}

	/** isCacheUserInfo: whether the info the provider returns is cached. */
	public static void setUserInfoProvider(UserInfoProvider provider,
			boolean isCacheUserInfo) {
		sUserInfoProvider = provider;
		sCacheUserInfo = isCacheUserInfo;
	}

	public static void resetInputExtensionProvider(
			Conversation.ConversationType conversationType,
			InputProvider.ExtendProvider[] providers) {
	}

	public static void setConversationBehaviorListener(
			ConversationBehaviorListener listener) {
		sBehaviorListener = listener;
	}

	public synchronized void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/** Keeps the chat as the last one; asks the provider for the user when not cached, as the chat screen would. */
	public void startPrivateChat(Context context, String targetUserId,
			String title) {
		synchronized (this) {
			lastChatTargetId = targetUserId;
			lastChatTitle = title;
		}
		if (getCachedUserInfo(targetUserId) == null && sUserInfoProvider != null) {
			UserInfo info = sUserInfoProvider.getUserInfo(targetUserId);
			if (info != null && sCacheUserInfo) {
				refreshUserInfoCache(info);
			}
		}
	}

	// test-facing accessors

	public static UserInfoProvider getUserInfoProvider() {
		return sUserInfoProvider;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return sBehaviorListener;
	}

	public synchronized UserInfo getCachedUserInfo(String userId) {
		return userInfoCache.get(userId);
	}

	public synchronized String getLastChatTargetId() {
		return lastChatTargetId;
	}

	public synchronized String getLastChatTitle() {
		return lastChatTitle;
	}
}
