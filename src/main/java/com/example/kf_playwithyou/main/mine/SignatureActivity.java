/*
 * Lets the user edit a profile signature: the text saved under "DesConts" in the "config"
 * preferences fills the field, and the submit button posts it to Util.Url with cateID 4. The new
 * text is written back to preferences and the screen closed only when the server answers state
 * "1". Otherwise the server's message is shown and the user stays on the screen.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
 * 个性签名包活界面
 */
public class SignatureActivity extends Activity {

	private String ID;
	private EditText signature;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// ID is sent as the request's id; DesConts is null when nothing was saved, which leaves
		// the field empty.
		ID = sp.getString("ID", null);
		String DesConts=sp.getString("DesConts", null);
		signature=(EditText) findViewById(R.id.editText1);
		signature.setText(DesConts);
	}

	public void doClick(View view) {

		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;

		case R.id.button1:
			post();
			break;
		default:
			break;
			
		}
	}


	// 网络请求（提交更改后的个性签名）
	private void post(){
		HttpUtils hu=new HttpUtils();
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("cateID", "4");
		p.addQueryStringParameter("DesConts",signature.getText().toString());
		p.addQueryStringParameter("state","DesConts");
		p.addQueryStringParameter("id", ID);
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		hu.send(HttpRequest.HttpMethod.POST, Util.Url, p,new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str=arg0.result;
				Log.i("修改签名", str);
				try {
					JSONObject jo=new JSONObject(str);
					String state=jo.getString("state");  //1成功
					if(state.equals("1")){
						SharedPreferences sp = getSharedPreferences(
								"config", Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						// Preferences change only after the server confirms, and they take the
						// field's current text, so the next visit shows the saved value.
						edit.putString("DesConts",signature.getText().toString());
						edit.commit();
						Toast.makeText(SignatureActivity.this, "更改成功", Toast.LENGTH_SHORT).show();
						finish();
					}else {
						String message=jo.getString("message");
						Toast.makeText(SignatureActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Dismissed after the try block so the dialog closes even when the reply cannot be
				// parsed; on success finish() has already been called, but this still runs.
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(SignatureActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
}
