/*
 * Lets the user turn push notifications on or off. The checkbox starts from the saved "push"
 * choice. Each toggle calls JPushInterface to resume or stop the service, then saves the new
 * state.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.kf_playwithyou.R;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送设置：开关 swkg 停止或恢复推送，选择保存在 "config" 的 "push" 里
 */
public class TSActivity extends Activity {
	private CheckBox swkg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ts);
		swkg = (CheckBox) findViewById(R.id.swkg);
		final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// 没保存过选择时，按推送服务当前的状态显示
		boolean push = sp.getBoolean("push",
				!JPushInterface.isPushStopped(getApplicationContext()));
		// 先设好初始状态，再设监听，免得初始化时就去停/开推送
		swkg.setChecked(push);
		swkg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					JPushInterface.resumePush(getApplicationContext());
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("push", isChecked);
				// commit writes synchronously, and the saved value is read again the next time
				// this screen opens.
				edit.commit();
			}
		});
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}
	}
}
