/*
 * When a user's portrait is tapped in a chat screen, opens ZhuyeActivity with that user's id as
 * the "u_id" extra. It returns true to report the tap as handled.
 */
package com.example.kf_playwithyou.util;

import android.content.Context;
import android.content.Intent;

import com.example.kf_playwithyou.main.ZhuyeActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 会话界面的监听器: 点击聊天中的用户头像, 打开该用户的主页
 */
public class MyConversationBehaviorListener implements
		RongIM.ConversationBehaviorListener {

	@Override
	public boolean onUserPortraitClick(Context context,
			Conversation.ConversationType conversationType, UserInfo user) {
		Intent intent = new Intent(context, ZhuyeActivity.class);
		intent.putExtra("u_id", user.getUserId());
		context.startActivity(intent);
		return true;
	}
}
