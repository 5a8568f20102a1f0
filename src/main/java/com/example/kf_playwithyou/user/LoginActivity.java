/*
 * Signs a user in by posting phone and password to Util.Url with cateID "2". When the response
 * state is "1", it opens MainActivity and finishes. The response's "message" is then read as a
 * JSON user record and cached twice: in the "config" SharedPreferences and in a preferences file
 * named after the user's ID. onCreate prefills the phone field from "config", and other controls
 * open the agreement, registration and forgot-password screens.
 */
package com.example.kf_playwithyou.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.util.Exit;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends Activity {

	private EditText userTel;
	private EditText userPwd;
	private LocationClient mLocationClient;
	private String ownerLatitude;
	private String ownerLongtitude;
	private TextView xieyi;
	/**
	 * Set to this instance in onCreate so other classes can reach it statically; it always refers
	 * to the most recently created LoginActivity.
	 */
	public static Activity exit;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		xieyi = (TextView) findViewById(R.id.textView5);
		xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, XieyiActivity.class));
			}
		});
		exit=this;

		setView();
		/* 填入上次保存的手机号 */
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				MODE_PRIVATE);
		// Defaults to null when no phone was saved; setText(null) then leaves the field empty.
		String UserTel = sharedPreferences.getString("UserTel",
				null);

		userTel.setText(UserTel);
	}

	/* 定义所有组件 */
	private void setView() {
		userTel = (EditText) findViewById(R.id.usertel);
		userPwd = (EditText) findViewById(R.id.userpwd);

	}

	/**
	 * Dispatches by view id to login, registration or the forgot-password screen.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.login://登录
			
			login();
			break;
		case R.id.registered://注册
			startActivity(new Intent(this, RegisteredActivity.class));
			break;
		case R.id.button2://忘记密码
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		}
	}

	// 登录接口
	private void login() {
		// Only emptiness is checked here, not the phone format.
		if (TextUtils.isEmpty(userTel.getText())) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(userPwd.getText())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else  {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The credentials go as query-string parameters on a POST, with cateID "2".
			params.addQueryStringParameter("cateID", "2");
			params.addQueryStringParameter("userTel", userTel.getText()
					.toString());
			params.addQueryStringParameter("userPwd", userPwd.getText()
					.toString());
			dialog = new ProgressDialog(this);
			dialog.setMessage("loading...");
			dialog.show();
			utils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Dismissing first means the dialog closes even when parsing below
							// throws.
							dialog.dismiss();
							String result = responseInfo.result;
							Log.i("登录", result);
							try {
								JSONObject object = new JSONObject(result);
								// On state "1" MainActivity starts and this screen finishes, and
								// any other state shows the server's message. In both cases
								// execution continues into the parsing below.
								if (object.getString("state").equals("1")) {// 登陆成功
									startActivity(new Intent(LoginActivity.this,
											MainActivity.class));
									Toast.makeText(LoginActivity.this, "登录成功",
											Toast.LENGTH_SHORT).show();
									finish();
								}else{
									String string = object
											.getString("message");
									Toast.makeText(LoginActivity.this, string,
											Toast.LENGTH_SHORT).show();
								}

								String message = object.getString("message");
								// If "message" is not a JSON object, or any key read below is
								// absent, a JSONException is caught. Then nothing is saved, and
								// the sign-in event and the Exit call never run.
								JSONObject object2 = new JSONObject(message);// 登录成功后获得的数据

								String ID = object2.getString("ID");
								String UserName = object2.getString("UserName");
								String UserTel = object2.getString("UserTel");
								String UserSex = object2.getString("UserSex");
								String UserImg = object2.getString("UserImg");
								String IsRegType = object2
										.getString("IsRegType");
								String UserAddress = object2
										.getString("UserAddress");
								String DesConts = object2.getString("DesConts");
								String Age = object2.getString("Age");
									
								 String PlayYears = object2.getString("PlayYears");
								 String Company = object2.getString("Company");
								 String UserCity = object2.getString("UserCity");

								// Reports the sign-in to Umeng with the server's user ID.
								MobclickAgent.onProfileSignIn(ID);
								// 保存信息
								SharedPreferences sp = getSharedPreferences(
										"config", MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("UserPwd", "");// 密码不保存在手机上
								edit.putString("UserName", UserName);
								edit.putString("DesConts", DesConts);
								edit.putString("UserTel", UserTel);
								edit.putString("UserSex", UserSex);
								edit.putString("UserImg", UserImg);
								edit.putString("IsRegType", IsRegType);
								edit.putString("ID", ID);
								edit.putString("UserAddress", UserAddress);
								edit.putString("Age", Age);
								edit.putString("PlayYears", PlayYears);
								edit.putString("Company", Company);
								edit.putString("UserCity", UserCity);
								// commit() writes "config" synchronously before the per-user file
								// is written.
								edit.commit();

								// A second preferences file, named by the user ID, keeps that
								// user's ID, head image and name apart from the shared "config"
								// file.
								SharedPreferences shared = getSharedPreferences(
										ID, MODE_PRIVATE);
								SharedPreferences.Editor edit2 = shared.edit();
								edit2.putString("ID", ID+"");
								edit2.putString("headimg", UserImg);
								edit2.putString("name", UserName+"");
								edit2.commit();
								
								// Reached only when every field above was read and both preference
								// files were committed.
								Exit.exit.tuichu();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a transport failure nothing is stored and the shared
							// network-error string is shown.
							dialog.dismiss();
							Toast.makeText(LoginActivity.this, R.string.wangluo,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
