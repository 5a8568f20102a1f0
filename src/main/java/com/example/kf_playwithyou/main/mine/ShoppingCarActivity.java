/*
 * Shows the user's shopping cart and keeps it in step with the server at Util.Url, with each
 * request told apart by its cateID: 40 loads the cart, 39 updates one row (tick, quantity or
 * delete), and 44 ticks or unticks every row. The adapter's row callbacks and the long-press
 * handler copy the affected row's fields into shared instance fields and then call post(), which
 * reads them, so those fields must be set before each call. Tick state is stored inverted on both
 * the rows (IsClick) and the header (allChecked): 0 means ticked. The total in allprices comes
 * from the server and decides whether checkout may start in doClick.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Car;
import com.example.kf_playwithyou.main.home.playshopping.CommodityDetailsActivity;
import com.example.kf_playwithyou.main.home.playshopping.SubmitOrdersActivity;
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

public class ShoppingCarActivity extends Activity implements ShoppingCarAdapter.Tu,
		ShoppingCarAdapter.Jia, ShoppingCarAdapter.Jian {

	private TextView allprices;
	private ImageButton checkall;
	private List<Car> list;
	private ListView lv;
	private ShoppingCarAdapter adapter;

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Activity exit;

	/**
	 * User id read from the "config" preferences and sent as uid with every cart request; null
	 * when no ID was stored.
	 */
	private String ID;

	/**
	 * Value sendpostt sends as isClick: 0 asks the server to untick every row, 1 to tick every
	 * row.
	 */
	private int checkAllFlag;
	/**
	 * Header tick state, inverted like the rows: 0 while the check-all icon shows ticked, 1 while
	 * it shows unticked; the click handler reads it to choose the direction.
	 */
	private int allChecked;
	/**
	 * isClick value post() sends for one row, in the server's sense: 1 is ticked, 0 is unticked.
	 */
	private int itemChecked;
	private String AllPrice;
	private boolean refreshEnabled = true;
	/**
	 * Goods_ID through typeID hold the row that post() reports; each caller fills them right
	 * before calling it.
	 */
	private String Goods_ID;
	private String sizeName;
	private String colorName;
	private String carid;
	private String counts;
	/**
	 * "1" marks a tick or quantity change, "2" a deletion.
	 */
	private String typeID;
	/**
	 * Total returned by the update requests (post and sendpostt), written into allprices.
	 */
	private String allPrice_s;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		exit = this;

		list = new ArrayList<Car>();

		// ID must be read before sendpost builds its request.
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		ID = sp.getString("ID", null);

		setviews();
		int resource = R.layout.item_lv_shoppingcar;

		// The reply arrives through a callback that fills list and notifies adapter; the adapter
		// built next wraps this same list object, so rows appear once data arrives.
		sendpost();
		adapter = new ShoppingCarAdapter(this, resource, this, this, this, list);

		lv.setAdapter(adapter);

		setListener();
	}

	// 商品数据请求
	private void sendpost() {
		// Loads the cart (cateID 40). The reply carries state, AllClick and message, where message
		// is itself a JSON string holding AllPrice and the Pros array of rows.
		HttpUtils hu = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("cateID", "40");
		p.addQueryStringParameter("uid", ID);
		hu.send(HttpRequest.HttpMethod.POST, Util.Url, p, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				Log.i("购物车列表", str);
				try {
					JSONObject jo = new JSONObject(str);
					// Cleared before parsing so a reload replaces rows instead of appending; if a
					// later step throws, the catch still notifies, leaving the list empty or
					// partly filled.
					list.clear();
					String state = jo.getString("state");
					allChecked = jo.getInt("AllClick");
					// Server AllClick 0 draws the unticked icon and stores allChecked 1; any other
					// value draws ticked and stores 0, the inverted form the check-all handler
					// expects.
					if (allChecked == 0) {
						checkall.setBackgroundResource(R.drawable.meiduigou);
						allChecked = 1;
					} else {
						checkall.setBackgroundResource(R.drawable.duigou);
						allChecked = 0;
					}
					String message = jo.getString("message");
					// State "0" shows message as a toast but parsing continues; if message is not
					// JSON, the next line throws and the catch runs.
					if (state.equals("0")) {
						Toast.makeText(ShoppingCarActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}

					JSONObject j = new JSONObject(message);
					AllPrice = j.getString("AllPrice");
					allprices.setText(AllPrice);
					String Pros = j.getString("Pros");
					JSONArray arry = new JSONArray(Pros);
					int lenth = arry.length();
					for (int i = 0; i < lenth; i++) {
						JSONObject j1 = arry.getJSONObject(i);
						String ImgURL = j1.getString("ImgURL");
						String ShopCarID = j1.getString("ShopCarID");
						String Remark = j1.getString("Remark");
						String Price = j1.getString("Price");
						String Color = j1.getString("Color");
						String Size = j1.getString("Size");
						String ID = j1.getString("ID");
						String Title = j1.getString("Title");
						String Count = j1.getString("Count");
						int IsClick = j1.getInt("IsClick");
						Car car = new Car();
						car.setPrice(Price);
						// Display line combining colour and size; the raw values go into Ys and Cc
						// for later update requests.
						car.setSize("颜色:" + Color + " , 尺寸:" + Size);
						car.setCount(Count);
						car.setYs(Color);
						car.setCc(Size);
						car.setTitle(Title);
						car.setShopCarID(ShopCarID);
						car.setRemark(Remark);
						car.setID(ID);
						car.setImgURL(ImgURL);
						// Stored as the opposite of the server's flag: the adapter draws 0 as ticked.
						car.setIsClick(IsClick == 1 ? 0 : 1);
						car.setTag(0);
						car.setTag1(false);
						list.add(car);
					}
					adapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ShoppingCarActivity.this, R.string.wangluo,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 选中传送数据
	private void post() {
		// Reports one row to the server (cateID 39) from the shared fields; the reply's AllClick
		// and allPrice refresh the header icon and total, but the list itself is not reloaded.
		HttpUtils hu = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("cateID", "39");
		p.addQueryStringParameter("uid", ID);// 用户id
		p.addQueryStringParameter("products", Goods_ID);// 商品id
		p.addQueryStringParameter("counts", counts);
		p.addQueryStringParameter("sizes", sizeName);
		p.addQueryStringParameter("colors", colorName);
		Log.i("数量", counts);
		p.addQueryStringParameter("isClick", itemChecked + "");
		p.addQueryStringParameter("ShopCarID", carid);
		p.addQueryStringParameter("typeID", typeID);

		// A new progress dialog replaces the field on each call and covers the request; both
		// callbacks dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		hu.send(HttpRequest.HttpMethod.POST, Util.Url, p, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				String str = arg0.result;
				Log.i("购物车选中", str);
				try {
					JSONObject jo = new JSONObject(str);
					String state = jo.getString("state");
					if (state.equals("0")) {
						String message = jo.getString("message");
						Toast.makeText(ShoppingCarActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
					// Same inversion as in sendpost: server 0 draws unticked and sets allChecked
					// 1.
					allChecked = jo.getInt("AllClick");
					if (allChecked == 0) {
						checkall.setBackgroundResource(R.drawable.meiduigou);
						allChecked = 1;
					} else {
						checkall.setBackgroundResource(R.drawable.duigou);
						allChecked = 0;
					}

					allPrice_s = jo.getString("allPrice");

					allprices.setText(allPrice_s);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(ShoppingCarActivity.this, R.string.wangluo,
						Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void setListener() {

		// A tap opens the product detail screen, passing the row's ID under the extra key
		// "godds_id".
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				String goods_id = list.get(position).getID();

				Intent intent = new Intent(ShoppingCarActivity.this,
						CommodityDetailsActivity.class);
				intent.putExtra("godds_id", goods_id);
				startActivity(intent);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					final int position, long arg3) {
				// A long press stages the row for deletion with typeID "2"; the fields are set
				// now, but post() runs only if the user confirms.
				Goods_ID = list.get(position).getID();
				typeID = "2";

				sizeName = list.get(position).getCc();
				colorName = list.get(position).getYs();
				carid = list.get(position).getShopCarID();
				counts = list.get(position).getCount();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ShoppingCarActivity.this);
				builder.setTitle("提示").setMessage("确定从购物车中删除？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 把原来的删掉向服务器报到刷新界面...
								post();

								Log.i("购物车商品", "shanchu");

								// The row is removed locally right after the request is sent,
								// without waiting for the reply; position is the one captured at
								// long-press time.
								list.remove(position);
								adapter.notifyDataSetChanged();
								dialog.cancel();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create().show();

				// Returning true consumes the long press so the item click listener does not also
				// fire.
				return true;
			}
		});

		checkall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// allChecked 0 means everything is ticked, so this branch unticks all. Example:
				// with every row ticked, a tap sets checkAllFlag 0, sends it, and flips allChecked
				// to 1.
				if (allChecked == 0) {
					checkall.setBackgroundResource(R.drawable.meiduigou);
					checkAllFlag = 0;
					sendpostt();
					int resource = R.layout.item_lv_shoppingcar;
					// The adapter is rebuilt over the same list before the server replies, so rows
					// redraw with their current per-row state; sendpostt reloads them afterwards.
					adapter = new ShoppingCarAdapter(
							ShoppingCarActivity.this, resource,
							ShoppingCarActivity.this,
							ShoppingCarActivity.this,
							ShoppingCarActivity.this, list);
					lv.setAdapter(adapter);
					allChecked = 1;
				} else {
					checkall.setBackgroundResource(R.drawable.duigou);
					checkAllFlag = 1;
					sendpostt();
					int resource = R.layout.item_lv_shoppingcar;
					adapter = new ShoppingCarAdapter(
							ShoppingCarActivity.this, resource,
							ShoppingCarActivity.this,
							ShoppingCarActivity.this,
							ShoppingCarActivity.this, list);
					lv.setAdapter(adapter);
					allChecked = 0;
				}

			}
		});

	}

	// 全选按钮
	private void sendpostt() {
		// Ticks or unticks every row (cateID 44) using checkAllFlag, which the caller sets first.
		// On success it shows the new AllPrice, calls sendpost to reload the rows with their new
		// tick states, and installs a fresh adapter on list.
		HttpUtils hu = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("cateID", "44");
		p.addQueryStringParameter("uid", ID + "");
		p.addQueryStringParameter("isClick", checkAllFlag + "");
		hu.send(HttpRequest.HttpMethod.POST, Util.Url, p, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				Log.i("123456", "str" + str);
				try {
					JSONObject jo = new JSONObject(str);
					String state = jo.getString("state");
					if (state.equals("0")) {
						String message = jo.getString("message");
						Toast.makeText(ShoppingCarActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
					allPrice_s = jo.getString("AllPrice");
					allprices.setText(allPrice_s);
					sendpost();
					int resource = R.layout.item_lv_shoppingcar;
					adapter = new ShoppingCarAdapter(
							ShoppingCarActivity.this, resource,
							ShoppingCarActivity.this,
							ShoppingCarActivity.this,
							ShoppingCarActivity.this, list);

					lv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ShoppingCarActivity.this, R.string.wangluo,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setviews() {
		allprices = (TextView) findViewById(R.id.textView4);
		checkall = (ImageButton) findViewById(R.id.imageView1);
		lv = (ListView) findViewById(R.id.shoppingcarlistview);

	}

	public void doClick(View view) {

		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.button1:

			// Checkout proceeds only when the displayed total is neither "0.0" nor "0"; the check
			// reads the text the server last supplied.
			if (allprices.getText().toString().equals("0.0")
					|| allprices.getText().toString().equals("0")) {
				Toast.makeText(ShoppingCarActivity.this, "请选择商品",
						Toast.LENGTH_SHORT).show();
			} else {

				startActivity(new Intent(ShoppingCarActivity.this,
						SubmitOrdersActivity.class
				));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void tu(ImageButton cb, Car car, TextView textview,
			int position) {
		// The adapter has already flipped car's IsClick before this call, so IsClick 0 (now
		// ticked) sends isClick 1. Example: tapping an unticked row sets IsClick 0 in the adapter,
		// then posts isClick 1 with typeID "1".
		if (car.getIsClick() == 0) {
			itemChecked = 1;
		} else {
			itemChecked = 0;
		}
		Goods_ID = list.get(position).getID();
		sizeName = list.get(position).getCc();
		colorName = list.get(position).getYs();
		carid = list.get(position).getShopCarID();
		// Quantity comes from the row's visible count text, not from the Car object.
		counts = textview.getText().toString();
		typeID = "1";
		post();

	}

	@Override
	public void jia(Button btn, TextView textview, ImageButton cb,
			int position) {
		if (btn.isClickable()) {
			// Reads the shown count, adds one and writes it back; the Car's count field stays as
			// loaded. Example: "2" becomes "3", and post sends counts 3 with isClick 1.
			int count = Integer.parseInt(textview.getText().toString());
			++count;// 传服务器
			textview.setText(count + "");
			// After an increase from 0 or more, count is at least 1, so the row is ticked locally
			// and reported as ticked.
			if (count > 0) {
				cb.setBackgroundResource(R.drawable.duigou);
				list.get(position).setIsClick(0);
				itemChecked = 1;
			}
			sizeName = list.get(position).getCc();
			colorName = list.get(position).getYs();
			Goods_ID = list.get(position).getID();
			carid = list.get(position).getShopCarID();
			typeID = "1";
			counts = textview.getText().toString();
			post();

			Log.i("数量修改", "jia");

		}
	}

	@Override
	public void jian(Button btn, TextView textview, ImageButton cb,
			int position) {

		if (btn.isClickable()) {
			// Decreases the shown count, clamping at 0. Reaching 0 unticks the row and sends
			// isClick 0; a positive result sends isClick 1 without touching the checkbox or the
			// Car's IsClick. Example: "1" gives "0" and unticks; "3" gives "2".
			int count = Integer.parseInt(textview.getText().toString());
			--count;
			if (count <= 0) {
				textview.setText("0");// 传服务器
				cb.setBackgroundResource(R.drawable.meiduigou);
				list.get(position).setIsClick(1);
				itemChecked = 0;

			} else {
				textview.setText(count + "");
				itemChecked = 1;
			}
			Goods_ID = list.get(position).getID();
			sizeName = list.get(position).getCc();
			colorName = list.get(position).getYs();
			carid = list.get(position).getShopCarID();
			// counts is read back from the text after clamping, so a decrease from 0 still sends
			// 0.
			counts = textview.getText().toString();

			typeID = "1";
			post();

			Log.i("数量修改", "jian");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the cart each time the screen returns to the foreground; on first start this
		// follows the request already made in onCreate.
		sendpost();
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
