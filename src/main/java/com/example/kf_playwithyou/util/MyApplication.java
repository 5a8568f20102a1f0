/*
 * Sets up the process on start: it records the application context, then initialises RongIM with a
 * user-info provider, image and camera inputs for private chats and a conversation listener, then
 * starts JPush. The provider answers from a SharedPreferences file named after the user ID, the
 * same layout RegisteredActivity writes. On a miss it calls sendpost, which fetches the profile
 * from Util.Url, stores it in that file and pushes it into RongIM's cache.
 */
package com.example.kf_playwithyou.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
	public static Context applicationContext;

	/**
	 * Never assigned in this class, so a provider miss returns null and the user info arrives
	 * later through refreshUserInfoCache.
	 */
	private UserInfo userInfo;

	private static final String TAG = "JPush";

	@Override
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		applicationContext = getApplicationContext();

		RongIM.init(this);// 初始化融云

		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String uid) {
				SharedPreferences pref = getSharedPreferences(uid,
						MODE_PRIVATE);
				String id = pref.getString("ID", "");
				String img = pref.getString("headimg", "");
				String name = pref.getString("name", "");
				// A missing file yields an empty ID, which does not match a real uid, so the
				// lookup falls through to the network fetch.
				if (id.equals(uid)) {
					return new UserInfo(id, name, Uri.parse(img));
				} else {
					sendpost(uid);
					return userInfo;
				}

			}
		}, true);

		// 设置会话界面底部扩展栏
		InputProvider.ExtendProvider[] ep = {
				new ImageInputProvider(RongContext.getInstance()),// 图片输入.
				new CameraInputProvider(RongContext.getInstance()) }; // 相机输入.
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, ep);
		RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());// 设置自己的会话监听器

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
	}

	/**
	 * Posts cateID 20 with the uid and handles only state 1. Here message is read as a nested
	 * object, unlike the string form that RegisteredActivity parses.
	 */
	private void sendpost(final String uid) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "20");
		params.addQueryStringParameter("uid", uid + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("state").equals("1")) {
								JSONObject json2 = json
										.getJSONObject("message");
								int id = json2.getInt("ID");
								String name = json2.getString("UserName");
								String headimg = json2.getString("UserImg");
								// The file name comes from the returned ID, so the next provider
								// call for that uid is answered locally.
								SharedPreferences sp = getSharedPreferences(id
										+ "", MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("ID", id + "");
								edit.putString("headimg", headimg);
								edit.putString("name", name);
								edit.commit();
								RongIM.getInstance()
										.refreshUserInfoCache(
												new UserInfo(
														"" + id, name, Uri
																.parse(headimg)));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are dropped; since nothing is stored, a later lookup for the same
					// uid tries again.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}
}
