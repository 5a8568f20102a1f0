/*
 * Registers a new account by phone number in two server round trips. The code button in doClick
 * checks the number and asks the server for a verification code; on success it starts the
 * 60-second TimeCount that locks that button. The register button runs Registered, which checks
 * all four fields and posts them. Both requests go to Util.Url and differ only in their
 * parameters, and both use the dialog field for the spinner. A successful registration saves the
 * returned profile into SharedPreferences, in the per-user layout that MyApplication reads for
 * chat user info, then opens MainActivity.
 */
package com.example.kf_playwithyou.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class RegisteredActivity extends Activity {
	private EditText pwd1, pwd2, phone, code;
	private ProgressDialog dialog;
	private Button timebutton;

	private LocationClient mLocationClient;

	private String ownerLongtitude;
	private String ownerLatitude;

	/**
	 * Created once in setView and cancelled in onDestroy, so no tick reaches timebutton after the
	 * activity is destroyed.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		setView();
	}

	private void setView() {
		// 60000 ms in 1000 ms steps gives about sixty onTick calls before onFinish re-enables the
		// button.
		time = new TimeCount(60000, 1000);
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2 = (EditText) findViewById(R.id.pwd2);
		phone = (EditText) findViewById(R.id.phone);
		timebutton = (Button) findViewById(R.id.timeButton1);
		code = (EditText) findViewById(R.id.code);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;

		case R.id.timeButton1:
			// The emptiness check has to come first, because subSequence(0, 1) on an empty string
			// would throw.
			if (TextUtils.isEmpty(phone.getText())) {
				Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();

			} else {
				// A number is accepted only if it is exactly 11 characters long and starts with 1;
				// for example, a 10-character input starting with 1 is rejected.
				if (phone.getText().toString().subSequence(0, 1).equals("1")
						&& phone.getText().toString().length() == 11) {
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("cateID", "1");
					params.addQueryStringParameter("userTel", phone.getText()
							.toString());
					dialog = new ProgressDialog(this);
					dialog.setMessage("loading...");
					dialog.show();
					// The request carries only cateID and userTel, and the callback below has to
					// dismiss the dialog on every path.
					httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									Log.i("验证码", result);
									try {
										JSONObject json = new JSONObject(result);
										// State 0 means the server refused and gives the reason in
										// message. State 1 starts the countdown. Any other state
										// only dismisses the dialog.
										if (json.getString("state").equals("0")) {
											String message = json
													.getString("message");
											Toast.makeText(
													RegisteredActivity.this,
													message, Toast.LENGTH_SHORT).show();
										} else if (json.getString("state")
												.equals("1")) {

											Toast.makeText(
													RegisteredActivity.this,
													"发送成功", Toast.LENGTH_SHORT).show();
											time.start();
										}
									} catch (Exception e) {
										// A body that is not valid JSON lands here, and the dialog
										// is still dismissed below.
										e.printStackTrace();
									}
									dialog.dismiss();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									dialog.dismiss();
									Toast.makeText(RegisteredActivity.this,
											R.string.wangluo, Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.reg:
			Registered();
			break;
		default:
			break;
		}
	}

	private void Registered() {
		if (TextUtils.isEmpty(phone.getText())) {
			Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
		} else {

			if (phone.getText().toString().subSequence(0, 1).equals("1")
					&& phone.getText().toString().length() == 11) {
				// Checks run in the order code, password, confirmation, match, so only the first
				// problem is reported.
				if (TextUtils.isEmpty(code.getText())) {
					Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(pwd1.getText())) {
					Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(pwd2.getText())) {
					Toast.makeText(this, "请再次输入密码！", Toast.LENGTH_SHORT).show();
				} else if (!pwd1.getText().toString()
						.equals(pwd2.getText().toString())) {
					Toast.makeText(this, "两次密码输入不一致,请重新输入！", Toast.LENGTH_SHORT).show();
					// Both fields are cleared and focus goes back to the first, so the user types
					// the pair again.
					pwd1.setText("");
					pwd2.setText("");
					pwd1.requestFocus();
				} else {
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("cateID", "1");
					params.addQueryStringParameter("userTel", phone.getText()
							.toString());
					params.addQueryStringParameter("code", code.getText()
							.toString());
					params.addQueryStringParameter("userPwd", pwd1.getText()
							.toString());
					dialog = new ProgressDialog(this);
					dialog.setMessage("loading...");
					dialog.show();
					// Sends the number, the code and the first password; pwd2 is used only for the
					// match check.
					httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
							new RequestCallBack<String>() {

								@SuppressWarnings("unused")
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									Log.i("注册", result);
									try {
										JSONObject json = new JSONObject(result);
										if (json.getString("state").equals("1")) {
											Toast.makeText(
													RegisteredActivity.this,
													"注册成功", Toast.LENGTH_SHORT).show();
											startActivity(new Intent(
													RegisteredActivity.this,
													MainActivity.class));
											LoginActivity.exit.finish();
											RegisteredActivity.this.finish();
										} else {
											String message = json
													.getString("message");
											Toast.makeText(
													RegisteredActivity.this,
													message, Toast.LENGTH_SHORT).show();
										}
										// This part runs after either branch. It reads message
										// again and parses it as a JSON object given in string
										// form. Any parse failure jumps to the catch and skips
										// every write below.
										String message = json
												.getString("message");
										JSONObject obj = new JSONObject(message);
										String ID = obj.getString("ID");
										String UserName = obj
												.getString("UserName");
										String UserTel = obj
												.getString("UserTel");
										String UserSex = obj
												.getString("UserSex");
										String UserImg = obj
												.getString("UserImg");
										String IsRegType = obj
												.getString("IsRegType");
										String DesConts = obj
												.getString("DesConts");
										// The shared config file keeps the current user's profile,
										// and the password key is overwritten with an empty
										// string.
										SharedPreferences pre = getSharedPreferences(
												"config", MODE_PRIVATE);
										SharedPreferences.Editor editor = pre
												.edit();
										editor.putString("UserPwd", "");// 密码不保存在手机上
										editor.putString("UserName", UserName);
										editor.putString("DesConts", DesConts);
										editor.putString("UserTel", UserTel);
										editor.putString("UserSex", UserSex);
										editor.putString("UserImg", UserImg);
										editor.putString("IsRegType", IsRegType);
										editor.putString("ID", ID);
										editor.commit();

										// A second file, named after the user ID, holds ID,
										// headimg and name, the keys MyApplication's user-info
										// provider reads to answer without a network call.
										SharedPreferences pr = getSharedPreferences(
												ID + "", MODE_PRIVATE);
										SharedPreferences.Editor editor2 = pr
												.edit();
										editor2.putString("ID", ID + "");
										editor2.putString("headimg", UserImg);
										editor2.putString("name", UserName);
										editor2.commit();
										// Finishes every activity held in Exit.listActivity.
										Exit.exit.tuichu();

									} catch (Exception e) {
										e.printStackTrace();
									}

									// Reached on every path except a network failure, including
									// after a caught exception.
									dialog.dismiss();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									dialog.dismiss();
									Toast.makeText(RegisteredActivity.this,
											R.string.wangluo, Toast.LENGTH_SHORT).show();
								}
							});
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 第三方统计分析
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 第三方统计分析
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();// 停止倒计时
	}

	/**
	 * Drives timebutton: each tick disables the button and shows the seconds left, and the finish
	 * restores the label and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			timebutton.setText("点击获取验证码");
			timebutton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			timebutton.setClickable(false);
			// Integer division truncates, so 42500 ms left shows 42.
			timebutton.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

}
