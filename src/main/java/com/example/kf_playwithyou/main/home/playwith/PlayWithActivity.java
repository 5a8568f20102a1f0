/*
 * Shows a paged list of Pwy entries fetched by POST from Util.Url, filtered by a two-way type
 * radio group and three drop-down filter buttons for sex, category and sort order. Each filtered
 * request is rebuilt from the widgets: SendPost and the pull-down handler turn the checked radio
 * and the button labels into the typeID, sex, isCate and hot query parameters. The shared list
 * backs the adapter. Filter changes and pull-down refresh clear it and reset index to 1, while
 * scroll loading raises index and appends the next page of seven. A keyword search dialog replaces
 * the rows with one page of ten matches and turns scroll loading off until the next filtered load.
 */
package com.example.kf_playwithyou.main.home.playwith;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Events;
import com.example.kf_playwithyou.entity.Pwy;
import com.example.kf_playwithyou.main.ZhuyeActivity;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshBase;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.example.kf_playwithyou.util.Exit;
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

public class PlayWithActivity extends Activity {
	private RadioGroup group;
	private RadioButton golf, ski;

	/**
	 * Sort code sent as the hot parameter; it is only ever set to "1", when bt3 reads 好评排序, and
	 * otherwise keeps its earlier value, null before any assignment.
	 */
	private String hot;

	private Button bt1, bt2, bt3;

	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static Activity exit;
	/**
	 * Format for the refresh header's last-updated label: month-day plus 24-hour time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Type code from the radio group, "0" when golf is checked and "1" when ski is; recomputed
	 * before each filtered request.
	 */
	private String typeID;

	private ListView mListView;

	private ListView menulistLeft;

	private PopupWindow popLeft, popMiddle, popRight;

	private View layoutLeft, layoutMiddle, layoutRight;

	/**
	 * Options for the three drop-down menus, built once in setView; each entry has the label
	 * written onto its button and a code.
	 */
	private List<Events> listLeft, listMiddle, listRight;

	/**
	 * Sex code "0" or "1"; an empty string means the sex parameter is left out of the request.
	 */
	private String sex;

	/**
	 * Category code "1" or "2"; an empty string leaves the isCate parameter out.
	 */
	private String isCate;
	private ImageView search;
	/**
	 * dialog covers SendPost requests and dialog1 the keyword search; a new instance is created
	 * for each request.
	 */
	private ProgressDialog dialog, dialog1;
	private PlayWithAdapter adapter;
	// 分页
	private int index = 1;
	// 下拉刷新
	private PullToRefreshListView listView;
	/**
	 * Rows shown by adapter; SendPost appends to it, while pull-down refresh, filter changes and a
	 * successful search clear it first.
	 */
	private List<Pwy> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_with);
		exit = this;
		setView();
		// The list must exist before the adapter is built on it below, and index 1 makes the first
		// load ask for page 1.
		list = new ArrayList<Pwy>();
		list.clear();
		index = 1;
		// SendPost only starts the request; its callback uses adapter, which is assigned on the
		// next line, and that callback runs on the main thread after onCreate returns.
		SendPost();
		adapter = new PlayWithAdapter(this, R.layout.item_lv_playwith, list);
		// Rows go to the inner ListView that PullToRefreshListView wraps; setListener attaches
		// item clicks to this same view.
		mListView = listView.getRefreshableView();
		mListView.setAdapter(adapter);
		setListener();
		Exit.listActivity.add(this);
	}

	/**
	 * Posts the filter query for page index and appends the reply's rows to list. For a fresh
	 * load, callers reset index and clear list first. For the next page, they raise index.
	 */
	private void SendPost() {
		// If neither radio is checked, typeID keeps its previous value.
		if (golf.isChecked()) {
			typeID = "0";
		}
		if (ski.isChecked()) {
			typeID = "1";
		}
		// Any label other than 男 or 全部, such as 女, maps to "1"; the code comes from the button
		// text, not from the Events numbers built in setView.
		if (bt1.getText().toString().equals("男")) {
			sex = "0";
		} else if (bt1.getText().toString().equals("全部")) {
			sex = "";
		} else {
			sex = "1";
		}
		// Labels other than 陪练 and 全部, such as 教练, map to "2".
		if (bt2.getText().toString().equals("陪练")) {
			isCate = "1";
		} else if (bt2.getText().toString().equals("全部")) {
			isCate = "";
		} else {
			isCate = "2";
		}
		if (bt3.getText().toString().equals("好评排序")) {
			hot = "1";
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// cateID and pageSize are fixed at 7; sex and isCate are dropped when empty, while typeID
		// and hot are always added.
		params.addQueryStringParameter("cateID", "7");
		params.addQueryStringParameter("pageIndex", index + "");
		params.addQueryStringParameter("pageSize", "7");
		params.addQueryStringParameter("typeID", typeID);
		if (!sex.equals("")) {
			params.addQueryStringParameter("sex", sex);
		}
		if (!isCate.equals("")) {
			params.addQueryStringParameter("isCate", isCate);
		}
		params.addQueryStringParameter("hot", hot);
		Log.i("分页", index + "");
		Log.i("typeID", typeID);
		Log.i("sex", sex);
		Log.i("hot", hot);
		Log.i("isCate", isCate);
		// The list pages again, also after a search turned scroll loading off.
		listView.setHasMoreData(true);
		dialog = new ProgressDialog(PlayWithActivity.this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 返回成功，处理信息
						String responseText = responseInfo.result;
						Log.i("陪你玩", responseText);
						// 处理数据，更新UI
						try {
							// A state of 0 shows message as a toast, but parsing goes on; when
							// message is not a JSON array the JSONArray constructor throws, so
							// nothing is appended.
							JSONObject object = new JSONObject(responseText);
							String message = object.getString("message");
							// 如果请求返回信息错误
							if (object.getString("state").equals("0")) {
								Toast.makeText(PlayWithActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
							// 将JSONArray转换为对象的list集合
							JSONArray array = new JSONArray(message);
							Gson gson = new Gson();
							// Gson maps each array element to a Pwy; the anonymous TypeToken
							// subclass carries the List<Pwy> element type that erasure would
							// otherwise lose.
							List<Pwy> lists = gson.fromJson(
									array.toString(),
									new TypeToken<List<Pwy>>() {
									}.getType());
							list.addAll(lists);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissed after the try, so a reply that fails to parse also closes the
						// dialog.
						dialog.dismiss();
					}

					// Example: a scroll load raised index to 2 and failed, so index drops back to
					// 1 and the next scroll load asks for page 2 again.
					public void onFailure(HttpException error, String msg) {
						index--;// 这一页没有取到，下次滚动再取
						dialog.dismiss();
						// 返回失败，处理信息
						Toast.makeText(PlayWithActivity.this, R.string.wangluo,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	// 加载控件
	private void setView() {
		search = (ImageView) findViewById(R.id.search);
		group = (RadioGroup) findViewById(R.id.radioGroupId);
		golf = (RadioButton) findViewById(R.id.rd01);
		ski = (RadioButton) findViewById(R.id.rd02);
		bt1 = (Button) findViewById(R.id.button1);
		bt2 = (Button) findViewById(R.id.button2);
		bt3 = (Button) findViewById(R.id.button3);
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		// Pull-up is off and scroll loading is on, so reaching the end of the list calls
		// onPullUpToRefresh, which fetches the next page.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);

		// Each button opens its own menu through myListener; the Events lists built below are what
		// those menus show.
		bt1.setOnClickListener(myListener);
		// The numbers mirror the sex codes SendPost sends, with "" for 全部, but SendPost compares
		// the button label, so a renamed label must match the text compared there.
		listLeft = new ArrayList<Events>();
		Events sexAll = new Events();
		sexAll.setName("全部");
		sexAll.setNumber("");
		listLeft.add(sexAll);
		Events sexMale = new Events();
		sexMale.setName("男");
		sexMale.setNumber("0");
		listLeft.add(sexMale);
		Events sexFemale = new Events();
		sexFemale.setName("女");
		sexFemale.setNumber("1");
		listLeft.add(sexFemale);

		bt3.setOnClickListener(myListener);
		// The only option: once chosen, hot becomes "1", and no menu entry sets it back.
		listRight = new ArrayList<Events>();
		Events sortByRating = new Events();
		sortByRating.setName("好评排序");
		sortByRating.setNumber("1");
		listRight.add(sortByRating);

		bt2.setOnClickListener(myListener);
		listMiddle = new ArrayList<Events>();
		Events cateAll = new Events();
		cateAll.setName("全部");
		cateAll.setNumber("");
		listMiddle.add(cateAll);
		Events catePartner = new Events();
		catePartner.setName("陪练");
		catePartner.setNumber("1");
		listMiddle.add(catePartner);
		Events cateCoach = new Events();
		cateCoach.setName("教练");
		cateCoach.setNumber("2");
		listMiddle.add(cateCoach);
	}

	/**
	 * Stamps the refresh header with the current time.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero means no time and yields an empty label instead of a formatted epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	// 设置下拉刷新、搜索、分类切换和条目点击的监听
	private void setListener() {
		// Pull-down reloads page 1 with the current filters and replaces the rows. Scroll loading
		// appends the next page through SendPost.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Same label-to-code mapping as SendPost; a change to one must be made in both.
				if (golf.isChecked()) {
					typeID = "0";
				}
				if (ski.isChecked()) {
					typeID = "1";
				}
				if (bt1.getText().toString().equals("男")) {
					sex = "0";
				} else if (bt1.getText().toString().equals("全部")) {
					sex = "";
				} else {
					sex = "1";
				}
				if (bt2.getText().toString().equals("陪练")) {
					isCate = "1";
				} else if (bt2.getText().toString().equals("全部")) {
					isCate = "";
				} else {
					isCate = "2";
				}
				if (bt3.getText().toString().equals("好评排序")) {
					hot = "1";
				}
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "7");
				// Always page 1 and no progress dialog; the refresh header stands in for it.
				params.addQueryStringParameter("pageIndex", "1");
				params.addQueryStringParameter("pageSize", "7");
				params.addQueryStringParameter("typeID", typeID);
				if (!sex.equals("")) {
					params.addQueryStringParameter("sex", sex);
				}
				if (!isCate.equals("")) {
					params.addQueryStringParameter("isCate", isCate);
				}
				params.addQueryStringParameter("hot", hot);
				// index is logged before the reply resets it, so this shows the previous page
				// number.
				Log.i("分页", index + "");
				Log.i("typeID", typeID);
				Log.i("sex", sex);
				Log.i("hot", hot);
				Log.i("isCate", isCate);
				httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
						new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// 返回成功，处理信息
								String responseText = responseInfo.result;
								Log.i("陪你玩", responseText);
								// 处理数据，更新UI
								try {
									// The old rows are cleared before the reply is checked, so a
									// state 0 reply or an unparsable message leaves the list
									// empty.
									list.clear();
									// Back to page 1, so the next scroll load asks for page 2.
									index = 1;
									JSONObject object = new JSONObject(responseText);
									String message = object.getString("message");
									// 如果请求返回信息错误
									if (object.getString("state").equals("0")) {
										Toast.makeText(PlayWithActivity.this,
												message, Toast.LENGTH_SHORT)
												.show();
									}
									// 将JSONArray转换为对象的list集合
									JSONArray array = new JSONArray(message);
									Gson gson = new Gson();
									List<Pwy> lists = gson.fromJson(
											array.toString(),
											new TypeToken<List<Pwy>>() {
											}.getType());
									list.addAll(lists);
									adapter.notifyDataSetChanged();
									// Both indicators are ended and more data re-enabled, which
									// undoes a setHasMoreData(false) left by a search.
									listView.onPullDownRefreshComplete();
									listView.onPullUpRefreshComplete();
									listView.setHasMoreData(true);
									setLastUpdateTime();
								} catch (Exception e) {
									e.printStackTrace();
									// The list was cleared: show it so, and end the refresh.
									adapter.notifyDataSetChanged();
									listView.onPullDownRefreshComplete();
								}
							}

							// On a network failure the rows and index stay as they were; only the
							// refresh header is closed.
							public void onFailure(HttpException error, String msg) {
								// 返回失败，处理信息
								Toast.makeText(PlayWithActivity.this,
										R.string.wangluo, Toast.LENGTH_SHORT)
										.show();
								listView.onPullDownRefreshComplete();
							}
						});
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: index 1 becomes 2 and SendPost fetches page 2 to append. The calls
				// after it run at once, before the reply arrives, and the new rows appear when
				// SendPost's callback notifies the adapter.
				index++;
				SendPost();
				adapter.notifyDataSetChanged();
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
				listView.setHasMoreData(true);
				setLastUpdateTime();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keyword search by name, page 1 of 10 rows, sent with none of the type, sex,
				// category or sort filters.
				AlertDialog.Builder builder = new AlertDialog.Builder(PlayWithActivity.this);
				builder.setTitle("请输入关键字");
				View v1 = LayoutInflater.from(PlayWithActivity.this).inflate(
						R.layout.dialog, null);
				builder.setView(v1);
				final EditText username = (EditText) v1
						.findViewById(R.id.nickname);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Trimmed input; an empty string is still sent as name.
								String nickname = username.getText().toString().trim();
								HttpUtils httpUtils = new HttpUtils();
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("cateID", "7");
								params.addQueryStringParameter("pageIndex", "1");
								params.addQueryStringParameter("pageSize", "10");
								params.addQueryStringParameter("name",
										nickname);
								dialog1 = new ProgressDialog(
										PlayWithActivity.this);
								dialog1.setMessage("loading...");
								dialog1.show();
								httpUtils
										.send(HttpRequest.HttpMethod.POST, Util.Url,
												params,
												new RequestCallBack<String>() {
													public void onSuccess(
															ResponseInfo<String> responseInfo) {
														// 返回成功，处理信息
														String responseText = responseInfo.result;
														Log.i("搜索", responseText);
														// 处理数据，更新UI
														try {
															JSONObject object = new JSONObject(
																	responseText);
															String message = object
																	.getString("message");
															// 如果请求返回信息错误
															if (object
																	.getString(
																			"state")
																	.equals("0")) {
																Toast.makeText(
																		PlayWithActivity.this,
																		message,
																		Toast.LENGTH_SHORT)
																		.show();
															}
															// 将JSONArray转换为对象的list集合
															JSONArray array = new JSONArray(
																	message);
															// Search results replace the list only after message
															// has parsed as an array, so a state 0 reply leaves
															// the current rows in place. They are one page: scroll
															// loading stays off until a reload.
															list.clear();
															Gson gson = new Gson();
															List<Pwy> lists = gson
																	.fromJson(
																			array.toString(),
																			new TypeToken<List<Pwy>>() {
																			}
																					.getType());
															list.addAll(lists);
															adapter.notifyDataSetChanged();
															listView.setHasMoreData(false);
														} catch (Exception e) {
															e.printStackTrace();
														}
														// Dismissed outside the try, so a state 0 reply
														// still closes the dialog; the old rows stay, and
														// scroll loading is left as it was.
														dialog1.dismiss();
													}

													public void onFailure(
															HttpException error,
															String msg) {
														dialog1.dismiss();
														// 返回失败，处理信息
														Toast.makeText(
																PlayWithActivity.this,
																R.string.wangluo,
																Toast.LENGTH_SHORT)
																.show();
													}
												});
							}
						});
				// Cancel needs no work, because the dialog button closes the dialog itself.
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			}
		});
		// Both branches do the same thing, and SendPost picks typeID from whichever radio is now
		// checked; clearing first keeps rows of the old type out of the new list.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击ListView条目的监听
				Intent i = new Intent(PlayWithActivity.this, ZhuyeActivity.class);
				// Opens ZhuyeActivity with the tapped row's ID as the u_id extra; position is used
				// directly as an index into list.
				i.putExtra("u_id", list.get(position).getID());
				startActivity(i);
			}
		});
	}

	/**
	 * Built anew each time their popup opens, like menulistLeft.
	 */
	private ListView menulistMiddle;
	private ListView menulistRight;

	/**
	 * Toggles the drop-down for the clicked filter button: a shown menu is dismissed, otherwise a
	 * new list, adapter and PopupWindow are built and shown under the button. Choosing an entry
	 * writes its label on the button, clears the rows, resets index and reloads through SendPost.
	 */
	private View.OnClickListener myListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				if (popLeft != null && popLeft.isShowing()) {
					popLeft.dismiss();
				} else {

					layoutLeft = getLayoutInflater().inflate(
							R.layout.pop_menulist, null);
					menulistLeft = (ListView) layoutLeft
							.findViewById(R.id.menulist);
					XLadapter listAdapter = new XLadapter(
							PlayWithActivity.this, R.layout.pop_menuitem,
							listLeft);
					menulistLeft.setAdapter(listAdapter);
					menulistLeft
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击条目赋值
									String strItem = listLeft.get(position)
											.getName();
									// SendPost maps this label to the sex code, so it must match
									// the texts compared there.
									bt1.setText(strItem);
									list.clear();
									index = 1;
									adapter.notifyDataSetChanged();
									// SendPost runs after setText, so it reads the new label.
									SendPost();
									if (popLeft != null
											&& popLeft.isShowing()) {
										popLeft.dismiss();
									}
								}
							});
					// The popup is as wide as the button and as tall as its entries.
					popLeft = new PopupWindow(layoutLeft, bt1.getWidth(),
							LayoutParams.WRAP_CONTENT);

					// PopupWindow needs a non-null background for outside touches to dismiss it on
					// older platform versions; a transparent one keeps that and draws nothing.
					ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
					popLeft.setBackgroundDrawable(cd);
					popLeft.setAnimationStyle(R.style.PopupAnimation);
					popLeft.update();
					// Focusable and outside-touchable, so taps outside reach the interceptor below
					// as ACTION_OUTSIDE.
					popLeft.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					popLeft.setTouchable(true);
					popLeft.setOutsideTouchable(true);
					popLeft.setFocusable(true);
					// The y offset is half the button's top edge: with bottom 100 and height 60,
					// the menu drops 20 px below the button.
					int bottom = bt1.getBottom();
					popLeft.showAsDropDown(bt1, 0,
							(bottom - bt1.getHeight()) / 2);

					// Outside taps close the menu and are consumed; other touches go on to the
					// list.
					popLeft.setTouchInterceptor(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popLeft.dismiss();
								return true;
							}
							return false;
						}
					});
				}
				break;

			// Same pattern as button1, for the category labels that set isCate.
			case R.id.button2:
				if (popMiddle != null && popMiddle.isShowing()) {
					popMiddle.dismiss();
				} else {
					layoutMiddle = getLayoutInflater().inflate(
							R.layout.pop_menulist, null);
					menulistMiddle = (ListView) layoutMiddle
							.findViewById(R.id.menulist);
					XLadapter listAdapter = new XLadapter(
							PlayWithActivity.this, R.layout.pop_menuitem,
							listMiddle);
					menulistMiddle.setAdapter(listAdapter);
					menulistMiddle
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击条目赋值
									String strItem = listMiddle.get(position)
											.getName();
									bt2.setText(strItem);
									list.clear();
									index = 1;
									adapter.notifyDataSetChanged();
									SendPost();
									if (popMiddle != null
											&& popMiddle.isShowing()) {
										popMiddle.dismiss();
									}
								}
							});
					popMiddle = new PopupWindow(layoutMiddle, bt2.getWidth(),
							LayoutParams.WRAP_CONTENT);

					ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
					popMiddle.setBackgroundDrawable(cd);
					popMiddle.setAnimationStyle(R.style.PopupAnimation);
					popMiddle.update();
					popMiddle
							.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					popMiddle.setTouchable(true);
					popMiddle.setOutsideTouchable(true);
					popMiddle.setFocusable(true);
					int bottom = bt2.getBottom();
					popMiddle.showAsDropDown(bt2, 0,
							(bottom - bt2.getHeight()) / 2);

					popMiddle.setTouchInterceptor(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popMiddle.dismiss();
								return true;
							}
							return false;
						}
					});
				}
				break;
			// Same pattern again, for the sort menu whose only entry makes hot "1".
			case R.id.button3:
				if (popRight != null && popRight.isShowing()) {
					popRight.dismiss();
				} else {

					layoutRight = getLayoutInflater().inflate(
							R.layout.pop_menulist, null);
					menulistRight = (ListView) layoutRight
							.findViewById(R.id.menulist);
					XLadapter listAdapter = new XLadapter(PlayWithActivity.this,
							R.layout.pop_menuitem, listRight);
					menulistRight.setAdapter(listAdapter);
					menulistRight
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击条目赋值
									String strItem = listRight.get(position)
											.getName();
									bt3.setText(strItem);
									list.clear();
									index = 1;
									adapter.notifyDataSetChanged();
									SendPost();
									if (popRight != null && popRight.isShowing()) {
										popRight.dismiss();
									}
								}
							});
					popRight = new PopupWindow(layoutRight, bt3.getWidth(),
							LayoutParams.WRAP_CONTENT);

					ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
					popRight.setBackgroundDrawable(cd);
					popRight.setAnimationStyle(R.style.PopupAnimation);
					popRight.update();
					popRight.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					popRight.setTouchable(true);
					popRight.setOutsideTouchable(true);
					popRight.setFocusable(true);
					int bottom = bt3.getBottom();
					popRight.showAsDropDown(bt3, 0,
							(bottom - bt3.getHeight()) / 2);

					popRight.setTouchInterceptor(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popRight.dismiss();
								return true;
							}
							return false;
						}
					});
				}
				break;
			}
		}
	};

	/**
	 * Handles the fanhui view by finishing the activity; other ids are ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking is paired with the lifecycle: onResume reports here and onPause
		// reports below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
