/*
 * Lists tutorials from Util.Url (cateID 8) in a pull-to-refresh list, filtered by the checked
 * radio button: golf sends typeID 0 and ski sends typeID 1. The shared list and the page counter
 * index drive three kinds of load. SendPost appends page index with 7 items, pull-down fetches
 * page 1 and replaces the list, and scrolling to the end advances index and calls SendPost. A
 * keyword search replaces the list with up to 10 matches and stops scroll loading until another
 * load turns it back on. Switching the radio button resets to page 1, and tapping an item opens
 * the details screen with that item and the current typeID.
 */
package com.example.kf_playwithyou.main.home.playteach;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Teach;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshBase;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.example.kf_playwithyou.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩儿教程 {@link #ski}滑雪 {@link #golf}高尔夫
 * 
 */
public class PlayTeachActivity extends Activity{
	/** 高尔夫 */
	private RadioButton golf;
	/** 滑雪 */
	private RadioButton ski;
	/** 搜索 */
	private ImageView search;
	/**
	 * dialog belongs to SendPost and dialog1 to the search; each call replaces the field with a
	 * new dialog.
	 */
	private ProgressDialog dialog,dialog1;
	private PullToRefreshListView listView;
	private ListView mListView;
	private RadioGroup group;
	/**
	 * Backs the adapter; every load changes this same list and then notifies the adapter.
	 */
	private List<Teach> list;
	private PlayTeachAdapter adapter;
	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String typeID;
	/**
	 * One-based page number sent by SendPost. Pull-up raises it, a failed page lowers it back, and
	 * pull-down or a radio change resets it to 1.
	 */
	private int index=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_teach);
		list = new ArrayList<Teach>();
		list.clear();
		index=1;
		search = (ImageView) findViewById(R.id.search);
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		// Only scrolling to the end triggers the pull-up callback; pulling the list up by hand is
		// turned off.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		adapter = new PlayTeachAdapter(PlayTeachActivity.this,
				R.layout.item_lv_playteach, list);
		mListView = listView.getRefreshableView();
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		group = (RadioGroup) findViewById(R.id.radioGroupId);
		golf = (RadioButton) findViewById(R.id.rd01);
		ski = (RadioButton) findViewById(R.id.rd02);
		// First page load; typeID follows whichever radio button the layout leaves checked.
		SendPost();
		setListener();
		setLastUpdateTime();
	}

	/**
	 * 加载当前页的教程列表
	 */
	private void SendPost() {
		// Neither branch runs if no button is checked, so typeID keeps its previous value, which
		// is null before the first choice.
		if(golf.isChecked()){
			typeID="0";
		}if(ski.isChecked()){
			typeID="1";	
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "8");
		params.addQueryStringParameter("pageIndex", ""+index);
		params.addQueryStringParameter("pageSize","7");
		params.addQueryStringParameter("typeID", typeID);
		// The list pages again, also after a search turned scroll loading off.
		listView.setHasMoreData(true);
		// A new progress dialog for each call. It is dismissed in both callbacks, and also after a
		// parse error, since the dismiss follows the catch.
		dialog=new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Log.i("攻略",str);
						try {
							JSONObject jsObject = new JSONObject(str);
							String message = jsObject.getString("message");
							String 	state=jsObject.getString("state");
							// State 0 shows the message as a toast; if that message is not a JSON
							// array, the parse below throws, nothing is appended, and the dialog
							// still closes.
							if (state.equals("0")) {
								Toast.makeText(PlayTeachActivity.this, message, Toast.LENGTH_SHORT)
										.show();
							}
							JSONArray jsonArray = new JSONArray(message);
							Gson gson=new Gson();
							List<Teach> mlist = gson.fromJson(
									jsonArray.toString(),
									new TypeToken<List<Teach>>() {}.getType());
							// Appends, so each page follows the one before: after the first load
							// index is 1, a scroll makes it 2, and items 8 to 14 are added.
							list.addAll(mlist);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						index--;// 这一页没有取到，下次滚动再取
						dialog.dismiss();
						Toast.makeText(PlayTeachActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					}
				});
	}
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}
	private String formatDateTime(long time) {
		// A zero time gives an empty label; any other time uses the mDateFormat pattern.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	private void setListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(golf.isChecked()){
					typeID="0";
				}if(ski.isChecked()){
					typeID="1";	
				}
				// Pull-down builds its own request instead of calling SendPost, so it shows no
				// progress dialog and replaces the list instead of appending.
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "8");
				// Pull-down always fetches page 1.
				params.addQueryStringParameter("pageIndex", "1");
				params.addQueryStringParameter("pageSize","7");
				params.addQueryStringParameter("typeID", typeID);
				httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url,
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String str = responseInfo.result;
								Log.i("攻略",str);
								try {
									// The list is cleared and index reset only when a response
									// arrives; a failed request keeps the current items and page.
									list.clear();
									index=1;
									JSONObject jsObject = new JSONObject(str);
									String message = jsObject.getString("message");
									String 	state=jsObject.getString("state");
									if (state.equals("0")) {
										Toast.makeText(PlayTeachActivity.this, message, Toast.LENGTH_SHORT)
												.show();
									}  
									JSONArray jsonArray = new JSONArray(message);
									Gson gson=new Gson();
									List<Teach> mlist = gson.fromJson(
											jsonArray.toString(),
											new TypeToken<List<Teach>>() {}.getType());
									list.addAll(mlist);
									adapter.notifyDataSetChanged();
									listView.onPullDownRefreshComplete();
									listView.onPullUpRefreshComplete();
									// Turns scroll loading back on after a search turned it off.
									listView.setHasMoreData(true);
									setLastUpdateTime();
								} catch (Exception e) {
									e.printStackTrace();
									// The list was cleared: show it so, and end the refresh.
									adapter.notifyDataSetChanged();
									listView.onPullDownRefreshComplete();
								}
							}
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Toast.makeText(PlayTeachActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
								listView.onPullDownRefreshComplete();
							}
						});
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page before the request; onFailure in SendPost lowers index
				// again if the page does not arrive.
				index++;
				SendPost();
				adapter.notifyDataSetChanged();
				// The refresh indicators close right away, before the page response arrives; the
				// progress dialog from SendPost shows the wait instead.
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
				listView.setHasMoreData(true);
				setLastUpdateTime();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PlayTeachActivity.this);
				builder.setTitle("请输入关键字");
				View v1 = LayoutInflater.from(PlayTeachActivity.this).inflate(
						R.layout.dialog, null);
				builder.setView(v1);
				final EditText username = (EditText) v1
						.findViewById(R.id.nickname);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The trimmed keyword; an empty entry is still sent.
								String nickname = username.getText().toString()
										.trim();
								HttpUtils httpUtils = new HttpUtils();
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("cateID",
										"8");
								params.addQueryStringParameter("pageIndex",
										"1");
								// Search asks for 10 items, sends no typeID, and sends the
								// trimmed text.
								params.addQueryStringParameter("pageSize",
										"10");
								params.addQueryStringParameter("name",
										nickname);
								dialog1 = new ProgressDialog(
										PlayTeachActivity.this);
								dialog1.setMessage("loading...");
								dialog1.show();
								httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url,
										params, new RequestCallBack<String>() {
											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												String str = responseInfo.result;
												Log.i("搜索", str);
												try {
													JSONObject jsObject = new JSONObject(str);
													String message = jsObject
															.getString("message");
													String state = jsObject
															.getString("state");
													if (state.equals("0")) {
														Toast.makeText(
																PlayTeachActivity.this,
																message, Toast.LENGTH_SHORT)
																.show();
													}
													JSONArray jsonArray = new JSONArray(
															message);
													// Search results replace the list. They are one
													// page: scroll loading stays off until a reload.
													list.clear();
													Gson gson = new Gson();
													List<Teach> mlist = gson
															.fromJson(
																	jsonArray
																			.toString(),
																	new TypeToken<List<Teach>>() {
																	}.getType());
													list.addAll(mlist);
													adapter.notifyDataSetChanged();
													listView.setHasMoreData(false);
												} catch (Exception e) {
													e.printStackTrace();
												}
												dialog1.dismiss();
											}
											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												dialog1.dismiss();
												Toast.makeText(
														PlayTeachActivity.this,
														R.string.wangluo, Toast.LENGTH_SHORT)
														.show();
											}
										});
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both branches do the same thing; SendPost reads which button is checked, so the
				// new filter applies to page 1 of an emptied list.
				if (checkedId == R.id.rd01) {
					index = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					SendPost();
				} else {
					index = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					SendPost();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(PlayTeachActivity.this,
						Raiders_DetailsActivity.class);
				// arg2 is used directly as the index into list, and it goes out with the typeID
				// from the last list load, which a search does not change.
				i.putExtra("gl", list.get(arg2));
				i.putExtra("typeID", typeID);
				startActivity(i);
			}
		});
	}

	/**
	 * Closes the screen when the view with ID fanhui is clicked; other IDs are ignored.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can track this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
