/*
 * Posts a text status for the current user. doClick routes the send button to sendpost, which
 * checks the text, sends it with the user id from "config", and shows a progress dialog until the
 * reply arrives. A state of "1" shows a success toast and closes the screen. Any other state shows
 * the server's message, and a network failure shows R.string.wangluo.
 */
package com.example.kf_playwithyou.main.social;

import android.app.Activity;
import android.app.ProgressDialog;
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

import org.json.JSONObject;

/**
 * 发表动态（cateID 17）
 */
public class WriteDoneActivity extends Activity {
	private EditText content;
	private String ID;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_done);
		content = (EditText) findViewById(R.id.editText1);
		ID = getSharedPreferences("config", MODE_PRIVATE).getString("ID", "");
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		// 发送
		case R.id.send:
			sendpost();
			break;

		default:
			break;
		}
	}

	private void sendpost() {
		// The text is checked after trimming but sent untrimmed, so leading and trailing spaces
		// and newlines stay in the post.
		String text = content.getText().toString();
		if (text.trim().equals("")) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "17");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("remark", text);
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Log.i("发表动态", str);
				// The dialog is dismissed before parsing, so a reply that is not JSON leaves no
				// dialog open and the screen stays available for another try.
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(str);
					if (object.getString("state").equals("1")) {
						Toast.makeText(WriteDoneActivity.this, "发表成功",
								Toast.LENGTH_SHORT).show();
						// The screen finishes only on success, so the typed text stays on screen
						// when the server rejects it.
						finish();
					} else {
						Toast.makeText(WriteDoneActivity.this,
								object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Toast.makeText(WriteDoneActivity.this,
						R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
