/*
 * Shows the signed-in user's orders in a paged list and carries out the per-order actions that
 * MyOrderAdapter forwards back to it. The user ID read from preferences, the checked filter button
 * and the page counter index together shape each POST from SendPost, whose callback appends parsed
 * orders to the list that the adapter also holds. onResume clears that list, builds a new adapter
 * and reloads page 1, so coming back from the detail, pay or evaluation screens refreshes the
 * data. ttt saves the scroll position before opening details, and the next successful load
 * restores it. zhifu and qd post status changes and, on success, update the tapped order in place.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.alipay.PayActivity;
import com.example.kf_playwithyou.entity.MyOrder;
import com.example.kf_playwithyou.entity.Products;
import com.example.kf_playwithyou.util.Dialog;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements all three adapter callback interfaces, so onResume passes this activity as each of
 * the three listeners.
 */
public class MyOrderActivity extends Activity implements MyOrderAdapter.TTT,
		MyOrderAdapter.ZhiFu, MyOrderAdapter.Qud {
	private ListView lv;
	private MyOrderAdapter adapter;
	private List<MyOrder> list;
	private RadioGroup group;
	private RadioButton R1;
	private RadioButton R2;
	/**
	 * User ID from the "config" preferences, or null when none is stored; sent as uid with every
	 * request.
	 */
	private String ID;

	/**
	 * Page number sent to the server, starting at 1. A filter change or onResume resets it to 1
	 * and clears the list, so pages never mix filters.
	 */
	private int index = 1;
	/**
	 * Screen metrics, filled once in onCreate and handed to the adapter to size product columns.
	 */
	private DisplayMetrics dm;
	private ProgressDialog dialog;
	/**
	 * Title passed to PayActivity, chosen in zhifu from the order's category.
	 */
	private String name;
	
	//上一个listview顶部距离，用于listview的跳转适配
	private int top = 0;
	//需要跳转至listview的第几项
	private int indexx;

	/**
	 * The adapter is not created here but in onResume, which runs after onCreate, so code that
	 * calls adapter depends on that ordering.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		SharedPreferences sharedPreferences = getSharedPreferences("config",Context.MODE_PRIVATE);
		ID = sharedPreferences.getString("ID", null);
		group = (RadioGroup) findViewById(R.id.radioGroupId);
		R1 = (RadioButton) findViewById(R.id.rd01);
		R2 = (RadioButton) findViewById(R.id.rd02);
		lv = (ListView) findViewById(R.id.myorderlistView);
		list = new ArrayList<MyOrder>();
		getScreenDen();
		setListener();
	}

	private void setListener() {
		// Every branch does the same reset, because SendPost reads the checked button itself to
		// pick typeID.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rd01) {
							index = 1;
							list.clear();
							// Notifying before the request lets the emptied list show while the
							// new page is pending.
							adapter.notifyDataSetChanged();
							SendPost();
						} else if (checkedId == R.id.rd02) {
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
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set by onScroll when the last row is visible and consumed once by
			// onScrollStateChanged, so a load is triggered only when scrolling stops at the
			// bottom.
			boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到底部并停止时加载下一页
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// index is advanced before the request, and onFailure steps it back. For
					// example, if page 2 fails, index returns to 1 and the next stop at the bottom
					// asks for page 2 again.
					index++;
					SendPost();
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
										 int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 5 plus visibleItemCount 5 equals totalItemCount
				// 10, so the last row is on screen; the check for more than zero rows ignores an
				// empty list.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}

			}
		});
	}

	private void SendPost() {
		// Stays empty when neither filter button is checked.
		String typeID = "";
		if (R1.isChecked()) {
			typeID = "0";
		}
		if (R2.isChecked()) {
			typeID = "1";
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "24");
		params.addQueryStringParameter("uid", ID);
		// Pages are fixed at 10 orders, and the page number comes from index.
		params.addQueryStringParameter("pageIndex", index + "");
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("typeID", typeID);
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("我的订单", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String state = jsonObject.getString("state");
							// Any state other than "0" is treated as success, with message as an
							// array of orders; "0" means message is a string, which is shown as a
							// toast.
							if (!state.equals("0")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("message");
								// Orders are appended, not replaced, so paging accumulates in
								// list. A missing or mistyped field throws into the catch below.
								// Orders parsed before it stay in list, and the catch shows them.
								for (int i = 0; i < jsonArray.length(); i++) {
									MyOrder o = new MyOrder();
									JSONObject JsonOne = jsonArray
											.getJSONObject(i);
									o.setID(JsonOne.getInt("ID"));
									o.setPrice(JsonOne.getDouble("Price"));
									o.setIsState(JsonOne.getInt("IsState"));
									o.setPayState(JsonOne.getInt("PayState"));
									o.setRegTime(JsonOne.getString("RegTime"));
									o.setPayTime(JsonOne.getString("PayTime"));
									o.setEndTime(JsonOne.getString("EndTime"));
									o.setAddress(JsonOne.getString("Address"));
									o.setCategoryID(JsonOne
											.getInt("CategoryID"));
									o.setOrderNum(JsonOne.getString("OrderNum"));
									JSONArray arr = JsonOne
											.getJSONArray("Products");
									List<Products> ps = new ArrayList<Products>();
									for (int j = 0; j < arr.length(); j++) {
										JSONObject jo = arr.getJSONObject(j);
										Products p = new Products();
										p.setID(jo.getInt("ID"));
										p.setTitle(jo.getString("Title"));
										p.setImgLists(jo.getString("ImgLists"));
										p.setImgURL(jo.getString("ImgURL"));
										p.setRemark(jo.getString("Remark"));
										p.setPrice(jo.getDouble("Price"));
										p.setIsType(jo.getInt("IsType"));
										p.setColor(jo.getString("Color"));
										p.setSize(jo.getString("Size"));
										p.setCourtID(jo.getInt("CourtID"));
										p.setCourtName(jo.getString("CourtName"));
										p.setSellCount(jo.getInt("SellCount"));
										p.setCount(jo.getInt("Count"));
										p.setProductAllPrice(jo
												.getInt("ProductAllPrice"));
										p.setShopCarID(jo.getInt("ShopCarID"));
										p.setIsClick(jo.getInt("IsClick"));
										p.setGetUserName(jo.getString("GetUserName"));
										p.setGetUserTel(jo.getString("GetUserTel"));
										p.setCheckTime(jo.getString("CheckTime"));
										p.setIsComment(jo.getInt("IsComment"));
										ps.add(p);
									}
									// The products stored here are what the adapter lays out in
									// each row's grid.
									o.setImgUrls(ps);
									list.add(o);
								}
								// Restores the position saved in ttt, once. A saved offset of 0 is
								// treated as nothing saved.
								if (top != 0) {
									// indexx and top were captured in ttt before details opened;
									// the reload in onResume brings the list back to the same row
									// and pixel offset.
									lv.setSelectionFromTop(indexx, top);
									top = 0;
								}
								adapter.notifyDataSetChanged();
							} else {
								String message = jsonObject
										.getString("message");
								Toast.makeText(MyOrderActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Redraws so that orders appended before the parse error are still
							// shown.
							adapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						index--;// 这一页没有取到，下次滚动再取
						Toast.makeText(MyOrderActivity.this, R.string.wangluo,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Reads the default display's metrics into dm for the adapter's column width.
	 */
	private void getScreenDen() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	// 点击方法处理类
	public void doClick(View v) {
		// Only the view with id fanhui is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.fanhui: {
			this.finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The request is asynchronous, so the new adapter is already attached to the list when the
	 * response appends to it.
	 */
	public void onResume() {
		super.onResume();
		list.clear();
		index = 1;
		SendPost();
		// The same activity instance serves as the detail, pay and cancel listener.
		adapter = new MyOrderAdapter(this, list, dm, this, this, this);
		lv.setAdapter(adapter);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

	@Override
	public void ttt(List<MyOrder> list, int po) {
		indexx = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		MyOrder mo = list.get(po);
		Intent i = new Intent(this, OrderDetailsActivity.class);
		i.putExtra("mo", mo);
		startActivity(i);
	}

	@Override
	public void zhifu(List<MyOrder> list, int p) {
		final MyOrder mo = list.get(p);
		int inn = mo.getPayState();
		int iid = mo.getID();
		// PayState picks the action: 0 opens payment, 2 posts a receipt confirmation, 3 opens
		// evaluation, and any other value does nothing.
		if (inn == 0) {
			String money = String.valueOf(mo.getPrice());
			String ddh = mo.getOrderNum();
			int iji = mo.getCategoryID();
			// Categories 0, 1 and 3 each set their own title; other category values leave name
			// unchanged.
			if (iji == 0) {
				name = "带你玩-商品订单";
			}
			if (iji == 1) {
				name = "带你玩-赛事报名";
			}
			if (iji == 3) {
				name = "带你玩-场地费用";
			}
			Intent i = new Intent(this, PayActivity.class);
			i.putExtra("money", money);
			i.putExtra("orderNum", ddh);
			i.putExtra("name", name);
			this.startActivity(i);
		} else if (inn == 2) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("cateID", "53");
			params.addQueryStringParameter("uid", ID);
			params.addQueryStringParameter("orderID", iid + "");
			// Uses the same cateID as qd; typeID "1" here and "0" in qd tell the two requests
			// apart.
			params.addQueryStringParameter("typeID", "1");
			httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							try {
								JSONObject object = new JSONObject(result);
								String s = object.getString("state");
								if (s.equals("1")) {
									// mo is the same object held in list, so setting PayState 3
									// and notifying redraws that row in the "to evaluate" style
									// without a reload.
									mo.setPayState(3);
									adapter.notifyDataSetChanged();
									Dialog.toast("确认成功",MyOrderActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else if (inn == 3) {
			Intent intent = new Intent(this, EvaluationCenterActivity.class);
			intent.putExtra("moo", mo);
			startActivity(intent);
		}
	}

	@Override
	public void qd(List<MyOrder> list, int p) {
		final MyOrder mo = list.get(p);
		int inn = mo.getID();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "53");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("orderID", inn + "");
		params.addQueryStringParameter("typeID", "0");
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject object = new JSONObject(result);
							String s = object.getString("state");
							if (s.equals("1")) {
								mo.setPayState(4);
								adapter.notifyDataSetChanged();
								Dialog.toast("取消成功",MyOrderActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
