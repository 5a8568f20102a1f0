/*
 * Shows the user's profile and saves each field on its own. onCreate reads the user id from
 * "config", and post fetches the profile, whose "message" field is itself a JSON string holding
 * UserName, Sex, Age, PlayYears and Company. Each save button calls save with a server field name,
 * the trimmed value and a "config" key. On a reply with state "1" the value is also stored locally
 * under that key; sex is stored under "UserSex", not "Sex".
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 个人资料：显示自己的资料（cateID 20），每一项单独保存（cateID 4，state = 字段名）
 */
public class PersonalDataActivity extends Activity {
	private EditText name, age, ballage, now;
	private RadioGroup sex;
	/**
	 * The user id from "config", or an empty string if none was stored. It is sent as uid when
	 * reading and as id when saving.
	 */
	private String ID;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		ID = getSharedPreferences("config", MODE_PRIVATE).getString("ID", "");
		name = (EditText) findViewById(R.id.name);
		sex = (RadioGroup) findViewById(R.id.radioGroup1);
		age = (EditText) findViewById(R.id.age);
		ballage = (EditText) findViewById(R.id.ballage);
		now = (EditText) findViewById(R.id.now);
		post();
	}

	// 读取自己的资料
	private void post() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "20");
		params.addQueryStringParameter("uid", ID);
		// No progress dialog is shown for this load, so a failure only shows a toast and the
		// fields keep whatever the layout gave them.
		http.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str = arg0.result;
						Log.i("用户资料", str);
						try {
							JSONObject jsonobj = new JSONObject(str);
							// message arrives as a string that contains JSON, so it is parsed a
							// second time. If a key is missing, getString throws and the fields
							// after it are not filled.
							JSONObject json1 = new JSONObject(jsonobj.getString("message"));
							name.setText(json1.getString("UserName"));
							// "0" 为男，其他为女
							if (json1.getString("Sex").equals("0")) {
								((RadioButton) findViewById(R.id.radio0)).setChecked(true);
							} else {
								((RadioButton) findViewById(R.id.radio1)).setChecked(true);
							}
							age.setText(json1.getString("Age"));
							ballage.setText(json1.getString("PlayYears"));
							now.setText(json1.getString("Company"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(PersonalDataActivity.this, R.string.wangluo,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		// 昵称
		case R.id.button1:
			save("UserName", name.getText().toString().trim(), "UserName");
			break;
		// 性别
		case R.id.button2:
			int checked = sex.getCheckedRadioButtonId();
			// getCheckedRadioButtonId returns -1 when neither button in the group is selected.
			if (checked == -1) {
				Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
			} else {
				// radio0 maps to "0" and anything else to "1", matching how the load reads Sex.
				// For example, choosing radio1 sends Sex=1 and stores "1" under UserSex.
				save("Sex", checked == R.id.radio0 ? "0" : "1", "UserSex");
			}
			break;
		// 年龄
		case R.id.button3:
			save("Age", age.getText().toString().trim(), "Age");
			break;
		// 球龄
		case R.id.button4:
			save("PlayYears", ballage.getText().toString().trim(), "PlayYears");
			break;
		// 现任
		case R.id.button5:
			save("Company", now.getText().toString().trim(), "Company");
			break;
		default:
			break;
		}
	}

	/**
	 * 保存一项资料：state 为字段名，同名参数为新值；成功后也写入 "config" 的 key
	 */
	private void save(String state, final String value, final String key) {
		// Empty values are rejected before any request is sent. doClick already trims the value,
		// so input made only of spaces is refused too.
		if (value.equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils hu = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("cateID", "4");
		// The field name is sent twice, as the parameter that carries the new value and as state.
		// For example, saving age 25 sends Age=25 and state=Age together with cateID and id.
		p.addQueryStringParameter(state, value);
		p.addQueryStringParameter("state", state);
		p.addQueryStringParameter("id", ID);
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		hu.send(HttpRequest.HttpMethod.POST, Util.Url, p, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				Log.i("修改资料", str);
				try {
					JSONObject jo = new JSONObject(str);
					if (jo.getString("state").equals("1")) {
						SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putString(key, value);
						edit.commit();
						Toast.makeText(PersonalDataActivity.this, "更改成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonalDataActivity.this, jo.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dismiss comes after the try, so the dialog closes even when the reply cannot
				// be parsed.
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(PersonalDataActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
