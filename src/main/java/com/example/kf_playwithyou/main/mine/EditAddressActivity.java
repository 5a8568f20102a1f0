/*
 * Creates a new shipping address or edits an existing one. onCreate reads the user id from the
 * "config" preferences. When an Address arrives in the "edit" extra, it fills the four fields and
 * changes the title. On save, sendpost checks that every field is filled, then posts them with
 * cateID 29 and the user id to Util.Url, adding the address id only when editing. A reply with
 * state "1" closes the old AddressManagementActivity through its static exit field, opens a fresh
 * one and finishes this screen; any other state shows the server's message.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Address;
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
 * 新增或编辑收货地址。带 extra "edit"（Address）时编辑这条地址，否则新增。
 */
public class EditAddressActivity extends Activity {
	private EditText name, phone, area, address;
	/**
	 * Falls back to an empty string when "config" has no "ID"; the value is sent unchanged as uid.
	 */
	private String ID;
	/** 要编辑的地址；新增时为 null */
	private Address edit;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		area = (EditText) findViewById(R.id.editText1);
		address = (EditText) findViewById(R.id.address);
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		ID = sp.getString("ID", "");
		edit = (Address) getIntent().getSerializableExtra("edit");
		if (edit != null) {
			((TextView) findViewById(R.id.title)).setText("编辑地址");
			name.setText(edit.getName());
			phone.setText(edit.getPhone());
			area.setText(edit.getUserArea());
			address.setText(edit.getAddress());
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		// 保存
		case R.id.btn_confirm:
			sendpost();
			break;

		default:
			break;
		}
	}

	private void sendpost() {
		String n = name.getText().toString().trim();
		String p = phone.getText().toString().trim();
		String a = area.getText().toString().trim();
		String ad = address.getText().toString().trim();
		// Every field is trimmed first, so input made only of spaces counts as empty and no
		// request is sent.
		if (n.equals("") || p.equals("") || a.equals("") || ad.equals("")) {
			Toast.makeText(this, "请填写完整的地址信息", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "29");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("UserName", n);
		params.addQueryStringParameter("UserTel", p);
		params.addQueryStringParameter("UserArea", a);
		params.addQueryStringParameter("UserAddress", ad);
		// 带 id 时修改这条地址，不带时新增
		if (edit != null) {
			// edit.getID() is the only thing that separates an update from an insert in the
			// request; the rest of the parameters are the same in both modes.
			params.addQueryStringParameter("id", edit.getID());
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Log.i("保存地址", str);
				// The dialog is dismissed before parsing, so it closes even when the reply is not
				// valid JSON; parse errors are only printed.
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(str);
					String state = object.getString("state");
					if (state.equals("1")) {
						Toast.makeText(EditAddressActivity.this, "保存成功",
								Toast.LENGTH_SHORT).show();
						// 地址列表只在 onCreate 里加载，所以关掉旧列表再打开一个新的。
						// 挑选模式（"in" = 111）的列表不能进入本界面，所以不用带 "in"。
						if (AddressManagementActivity.exit != null) {
							// exit is a static field of AddressManagementActivity; the null check
							// covers the case where no list screen has set it.
							AddressManagementActivity.exit.finish();
						}
						startActivity(new Intent(EditAddressActivity.this,
								AddressManagementActivity.class));
						finish();
					} else {
						String message = object.getString("message");
						Toast.makeText(EditAddressActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Toast.makeText(EditAddressActivity.this,
						R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * MobclickAgent.onResume here pairs with MobclickAgent.onPause below, each placed after the
	 * super call, so every visible period of this screen is reported.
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
