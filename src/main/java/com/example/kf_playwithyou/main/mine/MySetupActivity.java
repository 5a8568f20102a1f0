/*
 * Settings screen that reads the logged-in user's ID from the "config" preferences, wires nine
 * buttons to other screens or actions, and reports page time to the Umeng analytics library in
 * onResume and onPause. Most buttons just open another activity. The cache button measures the
 * cache in megabytes and asks before clearing it. The switch-account button wipes stored profile
 * data before handing over to login, using the ID captured in onCreate as the name of a per-user
 * preferences file.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.util.DataCleanManager;
import com.example.kf_playwithyou.util.Dialog;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class MySetupActivity extends Activity {
	private ProgressDialog dialog1;
	private Button bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8,bt9;
	private String laji;
	private String ID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setup);
		
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Read once here and kept in a field; the logout handler relies on this copy because it
		// blanks the stored "config" value before it opens the per-user file.
		ID = sp.getString("ID", null);
		
		// Converts the byte total to megabytes as a double and keeps its decimal string; the cache
		// button recomputes it on each click so the prompt shows the current size.
		laji = DataCleanManager.getTotalCacheSize(this)/(1024.0*1024)+"";

		setview();
		setListener();
	}

	private void setview() {
		bt1 = (Button) findViewById(R.id.button1);
		bt2 = (Button) findViewById(R.id.button2);
		bt3 = (Button) findViewById(R.id.button3);
		bt4 = (Button) findViewById(R.id.button4);
		bt5 = (Button) findViewById(R.id.button5);
		bt6 = (Button) findViewById(R.id.button6);
		bt7 = (Button) findViewById(R.id.button7);
		bt8 = (Button) findViewById(R.id.button8);
		bt9 = (Button) findViewById(R.id.button9);
	}

	private void setListener() {
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MySetupActivity.this, PersonalDataActivity.class));
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MySetupActivity.this, MyOrderActivity.class));
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MySetupActivity.this, ShoppingCarActivity.class));
			}
		});
		bt4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: 1,500,000 bytes gives 1.430511474609375, which the length check below
				// cuts to its first five characters, "1.430"; a short value such as "3.5" is shown
				// whole.
				laji = DataCleanManager.getTotalCacheSize(MySetupActivity.this)/(1024.0*1024)+"";
				String sss;
				if(laji.length()<6){
					sss = laji;
				}else{
					sss = laji.substring(0,5);
				}
				Dialog.showBuilder("当前缓存"+sss+"MB是否清理？",
						 new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								// Confirming clears through BitmapUtils and then shows a
								// completion toast, while the size in the prompt came from
								// DataCleanManager.
								BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
								bitmapUtils.clearCache();
								Dialog.toast("清理完成", MySetupActivity.this);
							}
						}, null,
						true, MySetupActivity.this);
			}
		});
		bt5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MySetupActivity.this, FeedbackActivity.class));
			}
		});
		bt6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MySetupActivity.this, AboutActivity.class));
			}
		});
		bt7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.showBuilder("是否切换账号？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Login is started first and the stored profile is blanked
								// afterwards; each listed "config" key is overwritten with an
								// empty string rather than removed, and commit writes
								// synchronously.
								startActivity(new Intent(
										MySetupActivity.this,
										LoginActivity.class));
								SharedPreferences sp = getSharedPreferences("config",
										Context.MODE_PRIVATE);
								Editor editor = sp.edit();
								editor.putString("UserPwd", "");
								editor.putString("UserName", "");
								editor.putString("UserSex", "");
								editor.putString("UserImg", "");
								editor.putString("IsRegType", "");
								editor.putString("ID", "");
								editor.putString("UserAddress", "");
								editor.putString("DesConts", "");
								editor.putString("Age", "");
								editor.putString("PlayYears", "");
								editor.putString("Company", "");
								editor.putString("UserCity", "");
								editor.commit();
								// Uses the ID field captured in onCreate, since the "config" ID
								// was just set to empty; this blanks the ID, avatar and name kept
								// in that user's own file.
								SharedPreferences sp1 = getSharedPreferences(ID,
										Context.MODE_PRIVATE);
								Editor editor1 = sp1.edit();
								editor1.putString("ID", "");
								editor1.putString("headimg", "");
								editor1.putString("name", "");
								editor1.commit();
								
								// The main screen is closed through its static exit reference
								// along with this one, leaving the login screen started above.
								MainActivity.exit.finish();
								finish();
							}
						}, null, true, MySetupActivity.this);
			}
		});
		bt8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MySetupActivity.this, AddressManagementActivity.class));
			}
		});
		bt9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MySetupActivity.this, TSActivity.class));
			}
		});
	}

	/**
	 * Bound from the layout by view id; only the back control is handled, and any other id has no
	 * effect.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:// 返回
			finish();
			break;
		}
	}
	
	/***友盟 统计页面时长*/
	@Override
	public void onResume() {
		super.onResume();
		// Each onResume pairs with the onPause call below so the analytics library can time the
		// page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
