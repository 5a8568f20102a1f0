/*
 * Sends the user's typed text as feedback: a POST to Util.Url with cateID 21, the user's ID, name
 * and phone from the "config" preferences, and an empty title. A progress dialog covers the
 * request. On state "1" a toast confirms it and the activity finishes, while any other reply or a
 * parse error only closes the dialog. A network failure closes the dialog and shows the
 * network-error string.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

// 反馈界面
public class FeedbackActivity extends Activity {

	private EditText content;
	private String ID;
	private String UserName;
	private String UserTel;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		content = (EditText) findViewById(R.id.editText1);

		// 得到sharepreferences
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// 用户id
		ID = sp.getString("ID", null);
		UserName = sp.getString("UserName", null);
		// Name and phone are null when nothing was saved under these keys.
		UserTel = sp.getString("UserTel", null);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.fanhui:
			finish();
			break;
		// 发送
		case R.id.search:
			sendpost();
			break;

		default:
			break;
		}
	}
	
	private void sendpost() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "21");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("title", "");
		// The text is sent as typed, with no check for empty input.
		params.addQueryStringParameter("remark", content.getText().toString());
		params.addQueryStringParameter("userName", UserName);
		params.addQueryStringParameter("tel", UserTel);
		dialog = new ProgressDialog(FeedbackActivity.this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Log.i("反馈", str);
				try {
					JSONObject object = new JSONObject(str);
					String state = object.getString("state");
					// Other state values show nothing to the user; the screen stays open with the
					// text kept.
					if (state.equals("1")) {
						Toast.makeText(FeedbackActivity.this, "发送成功", 
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs after finish() too, so the dialog is closed whether or not the activity is
				// ending.
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Toast.makeText(FeedbackActivity.this, 
						R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The analytics agent is told of each resume and pause, paired with the lifecycle.
	 */
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
