/*
 * Order-detail screen that takes a serialized MyOrder from the launching intent, shows its price,
 * time, number and contact fields, and lists its products through NewOrderDetailsAdapter. The
 * order's pay state decides which action buttons appear. Its category decides whether the address
 * block is shown and how each product's color and Ttt text are rewritten before the adapter reads
 * them. Confirm-receipt and cancel post the order ID to Util.Url and close the screen when the
 * server returns state "1"; pay and evaluate hand the order on to other activities.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends Activity {

	private MyOrder mo;
	private NewOrderDetailsAdapter adapter;
	private ListView listView;
	private TextView tvtime,tvorder,tvname, tvphone, tvaddress,tvlist, tvprice;
	private LinearLayout la;
	private String ID,name;
	private int inn;
	private Button btqxdd,btljzf,btqrsh,btsdpl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The user ID is sent as uid in both server requests below; it is null if nothing was
		// stored.
		ID = sp.getString("ID", null);

		Intent intent = getIntent();
		tvprice = (TextView) findViewById(R.id.textView8);
		tvaddress = (TextView) findViewById(R.id.textView6);
		tvname = (TextView) findViewById(R.id.textView4);
		tvphone = (TextView) findViewById(R.id.textView5);
		tvtime = (TextView) findViewById(R.id.textView3);
		tvorder = (TextView) findViewById(R.id.textView2);
		la = (LinearLayout) findViewById(R.id.linearLayout1);
		tvlist= (TextView) findViewById(R.id.textView7);
		btqxdd= (Button) findViewById(R.id.button1);
		btljzf= (Button) findViewById(R.id.button2);
		btqrsh= (Button) findViewById(R.id.button3);
		btsdpl= (Button) findViewById(R.id.button4);
		// The caller must put the order under the "mo" key; inn keeps its numeric ID for the
		// requests.
		mo = (MyOrder) intent.getSerializableExtra("mo");
		inn = mo.getID();
		List<Products> lists = mo.getImgUrls();
		int ii = mo.getPayState();
		// Pay state 0 shows cancel and pay, 2 shows confirm receipt, 3 shows evaluate; any other
		// state leaves the buttons as the layout sets them.
		if(ii == 0){
			btqxdd.setVisibility(View.VISIBLE);
			btljzf.setVisibility(View.VISIBLE);
		}
		if(ii == 2){
			btqrsh.setVisibility(View.VISIBLE);
		}
		if(ii == 3){
			btsdpl.setVisibility(View.VISIBLE);
		}
		int i = mo.getCategoryID();
		// Any category other than 0 hides the address block and the name, phone and address
		// fields.
		if(i != 0){
			la.setVisibility(View.GONE);
			tvname.setVisibility(View.GONE);
			tvphone.setVisibility(View.GONE);
			tvaddress.setVisibility(View.GONE);
		}
		if(i ==0){
			tvlist.setText("商品列表");
			// Products are rewritten in place before the adapter is built, so the rows show the
			// combined text; e.g. color red, size M and count 2 give "颜色:red,尺寸:M" and "x2".
			for (int j = 0; j < lists.size(); j++) {
				Products p = lists.get(j);
				p.setColor("颜色:" + p.getColor() + ",尺寸:"
						+ p.getSize());
				p.setTtt("x" + p.getCount());
			}
		}
		if(i ==1){
			tvlist.setText("活动赛事报名");
			// For event sign-ups the color line is blanked and the Ttt field carries the check
			// time as text.
			for (int j = 0; j < lists.size(); j++) {
				Products p = lists.get(j);
				p.setColor("");
				p.setTtt(String.valueOf(p.getCheckTime()));
			}
		}
		
		btqrsh.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				// Confirm receipt and cancel send the same cateID 53, uid and orderID; only typeID
				// tells them apart, 1 here and 0 for cancel.
				params.addQueryStringParameter("cateID", "53");
				params.addQueryStringParameter("uid", ID);
				params.addQueryStringParameter("orderID", inn+"");
				params.addQueryStringParameter("typeID", "1");
				// A failure shows the network message; a state other than "1" leaves the screen
				// open without a message.
				httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(OrderDetailsActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str = arg0.result;
						try {
							JSONObject jo = new JSONObject(str);
							String state = jo.getString("state");
							if (state.equals("1")) {
								Dialog.toast("确认完成", OrderDetailsActivity.this);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		
		btqxdd.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "53");
				params.addQueryStringParameter("uid", ID);
				params.addQueryStringParameter("orderID", inn+"");
				// Same request as confirm receipt with typeID 0; the screen closes only when the
				// returned state is "1", and a body without a state field just prints the
				// JSONException.
				params.addQueryStringParameter("typeID", "0");
				httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(OrderDetailsActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str = arg0.result;
						try {
							JSONObject jo = new JSONObject(str);
							String state = jo.getString("state");
							if (state.equals("1")) {
								Dialog.toast("取消成功", OrderDetailsActivity.this);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		
		btsdpl.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this, EvaluationCenterActivity.class); 
				intent.putExtra("moo", mo);
				startActivity(intent);
			}
		});
		
		tvprice.setText("￥" + mo.getPrice());
		tvaddress.setText(mo.getAddress());
		tvtime.setText(mo.getRegTime());
		// Name and phone come from the first product, so the order is expected to hold at least
		// one product.
		Products p = lists.get(0);
		tvname.setText(p.getGetUserName());
		tvphone.setText(p.getGetUserTel());
		Log.i("123456", mo.getOrderNum()+"");
		tvorder.setText("订单号:" + mo.getOrderNum());

		listView = (ListView) findViewById(R.id.listView1);
		adapter = new NewOrderDetailsAdapter(this,
				R.layout.item_lv_orderdetails, lists);
		listView.setAdapter(adapter);
		
		// Only the pay button's handler is attached here; the other three were set above.
		setListener();
	}
	
	private void setListener() {
		btljzf.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(OrderDetailsActivity.this, PayActivity.class);
				// The price becomes a string extra; categories 0, 1 and 3 each pick a payment
				// title, while any other category leaves name at whatever it last held, null on a
				// first click.
				String money = String.valueOf(mo.getPrice());
				String ddh = mo.getOrderNum();
				int iji = mo.getCategoryID();
				if(iji ==0){
					name = "带你玩-商品订单";
				}
				if(iji ==1){
					name = "带你玩-赛事报名";
				}
				if(iji ==3){
					name = "带你玩-场地费用";
				}
				i.putExtra("money", money);
				i.putExtra("orderNum", ddh);
				i.putExtra("name", name);
				startActivity(i);
				
			}
		});
	}
	
	public void doClick(View view) {
		switch (view.getId()) {
		// Only the back control is handled; other ids do nothing.
		case R.id.fanhui:// 返回
			finish();
			break;
		}
	}
	
	/***友盟 统计页面时长*/
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can time this page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
