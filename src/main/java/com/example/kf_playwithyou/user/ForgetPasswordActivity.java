/*
 * Lets a user reset a forgotten password by phone in two steps against the same endpoint,
 * Util.Url. Both steps send cateID "37" and the phone number. A code button asks the server to
 * send a verification code, and a form then submits the phone, the code and the new password. Each
 * request shows a ProgressDialog that its callbacks dismiss. After a reset response, the "message"
 * field is read as a JSON user record and copied into the "config" SharedPreferences. The
 * TimeCount timer only drives the code button's label and clickability, and onDestroy cancels it.
 */
package com.example.kf_playwithyou.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends Activity {

	private EditText pwd1;
	private EditText pwd2;
	/**
	 * Created once in setView and started only after the server confirms a code was sent;
	 * onDestroy cancels it so no later tick touches the button.
	 */
	private TimeCount time;
	private Button timebutton;
	private EditText code;
	private EditText phone;
	/**
	 * Replaced on every request; each callback dismisses whatever dialog this field holds when it
	 * runs.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		setView();
	}

	private void setView() {
		// 60000 ms in total with a tick every 1000 ms, so the button stays locked for about a
		// minute.
		time = new TimeCount(60000, 1000);
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2 = (EditText) findViewById(R.id.pwd2);
		phone = (EditText) findViewById(R.id.phone);
		timebutton = (Button) findViewById(R.id.timeButton1);
		code = (EditText) findViewById(R.id.code);
	}

	/**
	 * Dispatches by view id: fanhui closes the screen, reg runs the reset form, and timeButton1
	 * requests a code.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.reg:
			resetPassword();
			break;
		case R.id.timeButton1:
			// Emptiness is tested first, so the subSequence(0, 1) call below never runs on an
			// empty string, where it would throw.
			if (TextUtils.isEmpty(phone.getText())) {
				Toast.makeText(ForgetPasswordActivity.this, "请输入手机号!",
						Toast.LENGTH_SHORT).show();
			} else if (phone.getText().toString().subSequence(0, 1)
					.equals("1")
					&& phone.getText().toString().length() == 11) {
				// Reached only for an 11-character value whose first character is "1"; the other
				// characters are not checked to be digits.
				HttpUtils utils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "37");
				params.addQueryStringParameter("userTel", phone.getText()
						.toString());

				dialog = new ProgressDialog(ForgetPasswordActivity.this);
				dialog.setMessage("loading...");
				dialog.show();
				utils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								Log.i("验证码", result);
								try {
									JSONObject object = new JSONObject(result);
									// State "0" shows the server's message, and state "1" shows
									// success and starts the countdown; any other state shows
									// nothing, though the dialog is still dismissed.
									if (object.getString("state").equals("0")) {
										String string = object
												.getString("message");
										Toast.makeText(
												ForgetPasswordActivity.this,
												string, Toast.LENGTH_SHORT)
												.show();
									} else if (object.getString("state")
											.equals("1")) {
										Toast.makeText(
												ForgetPasswordActivity.this,
												"发送成功", Toast.LENGTH_SHORT)
												.show();
										// The countdown starts only on a confirmed send, so after
										// a refused or failed request the button stays clickable
										// for a retry.
										time.start();// 开始倒计时
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								// This sits after the try/catch, so the dialog closes even when
								// the response is not valid JSON.
								dialog.dismiss();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// On a transport failure the timer is not started and the shared
								// network-error string is shown.
								dialog.dismiss();
								Toast.makeText(ForgetPasswordActivity.this,
										R.string.wangluo, Toast.LENGTH_SHORT)
										.show();
							}
						});

			} else {
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Checks run in a fixed order: phone, phone format, code, first password, second password,
	 * then whether they match. The first failure shows a toast and sends no request.
	 */
	private void resetPassword() {
		if (TextUtils.isEmpty(phone.getText())) {
			Toast.makeText(ForgetPasswordActivity.this, "请输入手机号!",
					Toast.LENGTH_SHORT).show();
		} else if (phone.getText().toString().subSequence(0, 1).equals("1")
				&& phone.getText().toString().length() == 11) {
			if (TextUtils.isEmpty(code.getText())) {
				Toast.makeText(ForgetPasswordActivity.this, "请输入验证码！",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd1.getText())) {
				Toast.makeText(ForgetPasswordActivity.this, "请输入新密码!",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd2.getText())) {
				Toast.makeText(ForgetPasswordActivity.this, "再次输入新密码！",
						Toast.LENGTH_SHORT).show();
			} else if (!pwd1.getText().toString().equals(pwd2.getText().toString())) {
				Toast.makeText(ForgetPasswordActivity.this, "两次密码输入不一致,请重新输入！",
						Toast.LENGTH_SHORT).show();
				// On a mismatch both fields are cleared and focus returns to the first, so the
				// user retypes both.
				pwd1.setText("");
				pwd2.setText("");
				pwd1.requestFocus();
			} else {
				HttpUtils utils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "37");
				params.addQueryStringParameter("userTel", phone.getText()
						.toString());
				params.addQueryStringParameter("code", code.getText().toString());
				// Only pwd1 is sent, because pwd2 serves only the equality check above; all values
				// go as query-string parameters on a POST.
				params.addQueryStringParameter("newPwd", pwd1.getText().toString());

				dialog = new ProgressDialog(ForgetPasswordActivity.this);
				dialog.setMessage("loading...");
				dialog.show();
				utils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								Log.i("注册",result);
								try {
									JSONObject object = new JSONObject(result);
									// finish() only marks the activity to close, so this callback
									// continues into the profile parsing below.
									if (object.getString("state").equals("1")) {
										Toast.makeText(
												ForgetPasswordActivity.this,
												"修改成功", Toast.LENGTH_SHORT)
												.show();
										finish();
										
									} else {
										String string = object
												.getString("message");
										Toast.makeText(
												ForgetPasswordActivity.this,
												string, Toast.LENGTH_SHORT)
												.show();
									}

									// This runs whatever the state was. If "message" is not a JSON
									// object or lacks any key read below, getString or the
									// constructor throws, the catch runs, and nothing is stored.
									String message = object
											.getString("message");
									JSONObject object2 = new JSONObject(message);
									String ID = object2.getString("ID");
									String UserName = object2
											.getString("UserName");
									String UserSex = object2
											.getString("UserSex");
									String UserImg = object2
											.getString("UserImg");
									String IsRegType = object2
											.getString("IsRegType");


									SharedPreferences sp = ForgetPasswordActivity.this
											.getSharedPreferences("config",
													MODE_PRIVATE);
									SharedPreferences.Editor edit = sp.edit();
									edit.putString("UserTel", phone.getText().toString());
									// An existing UserPwd value is overwritten with an empty
									// string.
									edit.putString("UserPwd", "");// 密码不保存在手机上
									edit.putString("UserName", UserName);
									edit.putString("UserSex", UserSex);
									edit.putString("UserImg", UserImg);
									edit.putString("IsRegType", IsRegType);
									edit.putString("ID", ID);
									// commit() writes synchronously, so the values are on disk
									// before the dialog is dismissed.
									edit.commit();

								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialog.dismiss();
								Toast.makeText(ForgetPasswordActivity.this,
										R.string.wangluo, Toast.LENGTH_SHORT)
										.show();
							}
						});

			}
		} else {
			Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the original label and makes the button clickable again.
			timebutton.setText("点击获取验证码");
			timebutton.setClickable(true);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled, and the label uses whole seconds by integer
			// division, e.g. 59400 ms left shows "59秒后重新发送".
			timebutton.setClickable(false);
			timebutton.setText(millisUntilFinished / 1000 + "秒后重新发送");// 设置倒计时时间
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking for this page, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();// 停止倒计时
	}

}
