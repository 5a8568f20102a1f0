/*
 * Lists buyers' comments for one product. onCreate reads "goods_id", sets the page to 1, and post
 * sends cateID 48 with pageIndex, pageSize 5 and productID to Util.Url. The reply's message field
 * holds a JSON array that Gson turns into Evaluate objects. Those are appended to the list
 * EvaluateAdapter shares, and the adapter is then told to redraw.
 */
package com.example.kf_playwithyou.main.home.playshopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Evaluate;
import com.example.kf_playwithyou.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 买家评论
 * 
 */
public class EvaluateActivity extends Activity {
	private int index;
	private String Goods_ID;
	private ProgressDialog dialog;
	private List<Evaluate> list;
	private EvaluateAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		list = new ArrayList<Evaluate>();
		listView = (ListView) findViewById(R.id.listView1);
		
		//获取传递的值
		Intent intent = getIntent();
		Goods_ID = intent.getStringExtra("goods_id");

		// index is set only here, so only the first page, at most 5 comments, is requested.
		index = 1;
		//展示评论数据
		post();
		adapter = new EvaluateAdapter(this, list, R.layout.item_lv_comment2);
		listView.setAdapter(adapter);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private void post() {
		// 访问网络
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "48");
		params.addQueryStringParameter("pageIndex", index + "");
		params.addQueryStringParameter("pageSize", "5");
		params.addQueryStringParameter("productID", Goods_ID);
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 获取返回的数据
						String str = responseInfo.result;
						Log.i("买家评论", str);
						try {
							JSONObject json = new JSONObject(str);
							//获取message
							String message = json.getString("message");
							String state = json.getString("state");
						// State "0" shows the message, after which parsing it as an array throws
						// into the catch; the dialog is still dismissed below, outside the try.
						if(state.equals("0")){
							Toast.makeText(EvaluateActivity.this, message, Toast.LENGTH_SHORT).show();
						}
							
							JSONArray json1 = new JSONArray(message);
							// 使用gson解析,返回的是一个list
							Gson gson = new Gson();
							List<Evaluate> orders = gson.fromJson(
									json1.toString(),
									new TypeToken<List<Evaluate>>() {
									}.getType());
							// addAll appends to the list the adapter holds, so results add to what
							// is already shown.
							list.addAll(orders);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						dialog.dismiss();
						Toast.makeText(EvaluateActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
