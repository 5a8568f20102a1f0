/*
 * Shows a user's profile page. onCreate reads the signed-in ID from the "config" preferences and
 * the viewed user's u_id from the intent, then post() fetches that profile, fills in the name,
 * signature, sex icon and avatar, and builds a two-page ViewPager whose pages stay in step with a
 * two-button radio group. The setup button opens a bottom popup with two choices: sendpost1 sends
 * a blacklist request, and sendpost2 opens a report dialog. Each request is a POST to Util.Url
 * that shows a progress dialog and dismisses it on success or failure. The static exit field
 * exposes the live instance to other classes.
 */
package com.example.kf_playwithyou.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.Zdy_View.CircleImageView.CircleImageView;
import com.example.kf_playwithyou.Zdy_View.ImageShower;
import com.example.kf_playwithyou.util.Exit;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZhuyeActivity extends FragmentActivity implements OnClickListener {

	private ViewPager viewPager;
	/**
	 * Pager pages, built only inside post()'s success callback, so the adapter is not set until
	 * the profile response has been parsed.
	 */
	private List<Fragment> fs;
	private RadioGroup group;
	private RadioButton rd01;
	private RadioButton rd02;
	private ImageButton imgsex;
	private TextView name, qianming;
	private Button bt1, setup;
	private int id;
	private String namee;
	private String url;
	private CircleImageView face;
	/**
	 * Signed-in user's ID from preferences, or "" when none is stored; sent as uid by the
	 * blacklist and report requests.
	 */
	private String ID;
	/**
	 * Shared by post() and sendpost1(); each call assigns a new dialog here and the callbacks
	 * dismiss whichever one the field holds at that moment.
	 */
	private ProgressDialog dialog;
	private ProgressDialog dialog1;
	/**
	 * Viewed user's ID from the intent extra "u_id"; null when the extra is absent.
	 */
	private String youID;
	/**
	 * Created on the first showPopMenu() call and reused afterwards, with only its content view
	 * replaced.
	 */
	private PopupWindow mpopupWindow;
	/**
	 * Avatar URL from the profile response; null until post() succeeds, and passed to ImageShower
	 * when the face is tapped.
	 */
	private String UserImg;
	/**
	 * Points at the most recently created instance; onDestroy clears it only while it still refers
	 * to that instance.
	 */
	public static Activity exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuye);
		// Publishes this instance through the static field before any other setup.
		exit=this;
		ID = getSharedPreferences("config", MODE_PRIVATE).getString("ID", "");
		qianming = (TextView) findViewById(R.id.textView1);
		bt1 = (Button) findViewById(R.id.button1);
		setup = (Button) findViewById(R.id.setup);
		name = (TextView) findViewById(R.id.textView2);
		youID = getIntent().getStringExtra("u_id");
		// On one's own profile both bt1 and setup are hidden. If u_id is missing, youID is null,
		// equals returns false and both buttons stay visible.
		if (ID.equals(youID)) {
			bt1.setVisibility(View.GONE);
			setup.setVisibility(View.GONE);
		}
		// With no stored ID the popup cannot be opened, because the blacklist and report requests
		// both need a uid.
		if (ID.equals("")) {
			setup.setVisibility(View.GONE);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The response callback runs on the main thread after onCreate returns, so the views it
		// uses, such as imgsex and face, are found by then.
		post();
		imgsex = (ImageButton) findViewById(R.id.imageView1);
		group = (RadioGroup) findViewById(R.id.radioGroupId);
		rd01 = (RadioButton) findViewById(R.id.rd01);
		rd02 = (RadioButton) findViewById(R.id.rd02);
		face = (CircleImageView) findViewById(R.id.face);

		setup.setOnClickListener(this);
		setListener();
		face.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ZhuyeActivity.this, ImageShower.class);
				// Before the profile loads this puts a null extra.
				i.putExtra("iv", UserImg);
				startActivity(i);
			}
		});
		// Registers this activity in Exit's shared list alongside other activities.
		Exit.listActivity.add(ZhuyeActivity.this);
	}

	/**
	 * Serves the fragments in fs by position; page 0 is the information page and page 1 is
	 * ZFragment.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int arg0) {

			return fs.get(arg0);
		}

		@Override
		public int getCount() {

			return fs.size();
		}

	}

	private void post() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Requests the profile of youID, not of the signed-in user.
		params.addQueryStringParameter("cateID", "20");
		params.addQueryStringParameter("uid", youID);
		dialog = new ProgressDialog(ZhuyeActivity.this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str = arg0.result;
						Log.i("用户资料", str);
						try {
							JSONObject object = new JSONObject(str);
							String message = object.getString("message");
							String state = object.getString("state");
							// The "message" field holds the profile as a nested JSON string, so it
							// is parsed a second time.
							JSONObject obj = new JSONObject(message);

							id = obj.getInt("ID");
							String UserName = obj.getString("UserName");
							String DesConts = obj.getString("DesConts");
							qianming.setText(DesConts);
							namee = UserName;
							name.setText(UserName);
							UserImg = obj.getString("UserImg");
							String IsRegType = obj.getString("IsRegType");
							url = UserImg;
							BitmapUtils bitmapUtils = new BitmapUtils(
									ZhuyeActivity.this);
							String sex = obj.getString("Sex");
							// Sex "0" shows the boy drawable; any other value, for example "1",
							// shows the other drawable.
							if (sex.equals("0")) {
								imgsex.setBackgroundResource(R.drawable.boy);
							} else {
								imgsex.setBackgroundResource(R.drawable.gril);
							}
							// An empty UserImg leaves the layout's default face image.
							if (UserImg.length() > 0) {
								bitmapUtils.display(face, UserImg);
							}
							fs = new ArrayList<Fragment>();
							// IsRegType "0" chooses Information1 as the first page; any other
							// value chooses XFragment.
							if (IsRegType.equals("0")) {
								fs.add(new Information1(youID));
							} else {
								fs.add(new XFragment(youID));
							}
							fs.add(new ZFragment(youID));
							FragmentManager fm = getSupportFragmentManager();
							MyPagerAdapter adapter = new MyPagerAdapter(fm);
							viewPager.setAdapter(adapter);

						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						Toast.makeText(ZhuyeActivity.this, R.string.wangluo, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void setListener() {

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onPageSelected(int arg0) {

				// Keeps the radio group in step with swipes: page 1 checks rd02. The group's
				// listener then asks for page 1, which is already showing.
				switch (arg0) {
				case 0:
					rd01.setChecked(true);

					break;
				case 1:
					rd02.setChecked(true);

					break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Any checked id other than rd01 selects page 1.
				if (checkedId == R.id.rd01) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(1);
				}
			}
		});
		// Replaces the listener set in onCreate, so tapping setup opens the popup instead of
		// reaching this class's onClick switch.
		setup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopMenu();
			}
		});
	}

	private void sendpost2() {

		AlertDialog.Builder builder0 = new AlertDialog.Builder(ZhuyeActivity.this);
		builder0.setTitle("举报原因");
		LayoutInflater inflater = LayoutInflater.from(ZhuyeActivity.this);
		// 由于Dialog的视图是自定义的，所以我们需要先获取我们自定义的视图
		View v = inflater.inflate(R.layout.dialog, null);
		builder0.setView(v);
		// 初始化对象
		final EditText username = (EditText) v.findViewById(R.id.nickname);
		// 设置ok按钮
		builder0.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The trimmed text is sent as is, so an empty reason is sent as an empty remark.
				String reason = username.getText().toString().trim();
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				// 举报
				params.addQueryStringParameter("cateID", "43");
				// The signed-in ID is the reporter (uid) and youID is the reported user (toID),
				// with typeID fixed at "0".
				params.addQueryStringParameter("uid", ID);
				params.addQueryStringParameter("typeID", "0");
				params.addQueryStringParameter("remark", reason);
				params.addQueryStringParameter("toID",youID);
				dialog1 = new ProgressDialog(ZhuyeActivity.this);
				dialog1.setMessage("loading...");
				dialog1.show();
				httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String str = arg0.result;
								Log.i("举报", str);

								try {
									JSONObject object = new JSONObject(str);
									String state = object.getString("state");
									// State "1" shows a success toast; any other state shows the
									// server's message instead.
									if (state.equals("1")) {
										Toast.makeText(
												ZhuyeActivity.this, "举报成功",
												Toast.LENGTH_SHORT).show();
									} else {
										String message = object
												.getString("message");
										Toast.makeText(
												ZhuyeActivity.this, message,
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog1.dismiss();
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dialog1.dismiss();
								Toast.makeText(ZhuyeActivity.this,
										R.string.wangluo, Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		// 设置cancel按钮
		builder0.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// The request is sent only from the positive button; cancelling closes the dialog and
		// sends nothing.
		builder0.show();
	
	}

	private void sendpost1() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Asks to blacklist youID (toUID) on behalf of the signed-in ID (uid).
		params.addQueryStringParameter("cateID", "42");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("toUID", youID);
		dialog = new ProgressDialog(ZhuyeActivity.this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str = arg0.result;
						Log.i("加黑名单", str);
						try {
							JSONObject object = new JSONObject(str);
							String state = object.getString("state");
							// Only state "1" gives feedback; for any other state the user sees no
							// toast, only the log line.
							if (state.equals("1")) {
								Toast.makeText(ZhuyeActivity.this, "已加入黑名单",
										Toast.LENGTH_SHORT).show();
							}
							String message = object.getString("message");
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						Toast.makeText(ZhuyeActivity.this, R.string.wangluo, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void showPopMenu() {

		// A fresh content view is inflated on each call, so the listeners and animations below are
		// attached to a new view every time.
		View view = View.inflate(getApplicationContext(),
				R.layout.share_popup_menu2, null);
		RelativeLayout xiangji = (RelativeLayout) view
				.findViewById(R.id.rl_xiangji);
		RelativeLayout xaingce = (RelativeLayout) view
				.findViewById(R.id.rl_xiangce);
		Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);

		xiangji.setOnClickListener(this);
		xaingce.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		// 点击外面消失
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// 动画效果
		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		// The window and its settings are made once; later calls only swap the content view.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			// 宽
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			// 高
			mpopupWindow.setHeight(LayoutParams.FILL_PARENT);
			// 背景
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			// 点击PopupWindow之外的区域时关闭
			mpopupWindow.setOutsideTouchable(true);
		}
		// 设置popupwindow的内容视图
		mpopupWindow.setContentView(view);
		// 显示的位置
		mpopupWindow.showAtLocation(setup, Gravity.BOTTOM, 0, 0);
		// 刷新状态
		mpopupWindow.update();
	}

	@Override
	public void onClick(View v) {
		// Handles the popup's items: rl_xiangji sends the blacklist request and rl_xiangce opens
		// the report dialog. Both close the popup after starting their action, and cancel only
		// closes it.
		switch (v.getId()) {
		case R.id.rl_xiangji:
			sendpost1();
			mpopupWindow.dismiss();
			break;
		case R.id.rl_xiangce:
			sendpost2();
			mpopupWindow.dismiss();
			break;
		case R.id.bt_cancle:
			mpopupWindow.dismiss();
			break;
		}
	}

	/**
	 * Only a view with id fanhui reacts; it closes this screen.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// 只清掉仍指向本页的exit，不放开后来打开的主页
		if (exit == this) {
			exit = null;
		}
		super.onDestroy();
	}
}
