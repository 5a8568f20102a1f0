/*
 * Shows the signed-in user's saved addresses. They are fetched by POST to Util.Url with cateID 28
 * and the user ID from the "config" preferences, then parsed into Address objects appended to the
 * list behind the adapter. The launching intent's "in" extra picks the mode. With 111, the add
 * button is hidden, a long-press does nothing and a tap returns the chosen address to the caller.
 * Otherwise, add and tap open EditAddressActivity, and a long-press asks to delete. A confirmed
 * delete posts cateID 30; on state "1" it clears the list and fetches it again, so the rows match
 * the server.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManagementActivity extends Activity {
	private Button add;
	private ListView listView;
	private AddressAdapter adapter;
	private String ID;
	private List<Address> list;
	private ProgressDialog dialog1;
	private int on;
	/**
	 * Static field holding the most recently created instance, set in onCreate.
	 */
	public static Activity exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_management);
		add = (Button)findViewById(R.id.add);
		Intent i = getIntent();
		if (i.getIntExtra("in", 0) == 111) {
			add.setVisibility(View.GONE);
		}
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// ID stays null when nothing was saved under "ID".
		ID = sp.getString("ID", null);
		exit = this;
		list = new ArrayList<Address>();
		listView = (ListView)findViewById(R.id.listView1);
		// The request is sent before the adapter exists; the callback is delivered on the UI
		// thread after onCreate returns, by which time adapter is set.
		sendpost();
		adapter = new AddressAdapter(this, R.layout.item_lv_address, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		setListener();
	}
	
	/**
	 * Fetches the address list and appends each entry to list. It never clears list itself, so a
	 * caller that refetches must clear it first, as the delete path does, or rows are duplicated.
	 */
	private void sendpost() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "28");
		params.addQueryStringParameter("id", ID);
		// Each request stores a new dialog in dialog1, and callbacks dismiss whatever dialog1
		// holds when they run.
		dialog1 = new ProgressDialog(AddressManagementActivity.this);
		dialog1.setMessage("loading...");
		dialog1.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Log.i("地址列表", str);
				// A parse error ends the loop. Addresses read before it stay in the list and are
				// shown, and the dialog is still dismissed.
				try {
					JSONObject object = new JSONObject(str);
					String message = object.getString("message");
					// The message field is itself a string holding a JSON array, so it is parsed a
					// second time.
					JSONArray ja = new JSONArray(message);
					int in = ja.length();
					for (int i=0;i<in;i++) {
						JSONObject jb = ja.getJSONObject(i);
					    String UserTel = jb.getString("UserTel");
					    String UserAddress = jb.getString("UserAddress");
					    String UserName = jb.getString("UserName");
					    // This local ID is the address's own id and shadows the user ID field
					    // inside the loop.
					    String ID = jb.getString("ID");
					    String UserArea = jb.getString("UserArea");
					    Address address = new Address();
					    address.setID(ID);
					    address.setUserArea(UserArea);
					    address.setAddress(UserAddress);
					    address.setName(UserName);
					    address.setPhone(UserTel);
					    list.add(address);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
				dialog1.dismiss();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog1.dismiss();
				Toast.makeText(AddressManagementActivity.this, 
						R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void setListener() {
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddressManagementActivity.this, 
						EditAddressActivity.class);
				startActivity(i);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					final int position, long arg3) {
				Intent i = getIntent();
				if (i.getIntExtra("in", 0) != 111) {// 删除地址
					AlertDialog.Builder builder=new AlertDialog.Builder(AddressManagementActivity.this); 
		            builder.setTitle("提示");  
		            builder.setMessage("确定删除地址？");  
		            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {    
		                	HttpUtils httpUtils = new HttpUtils();
		            		RequestParams params = new RequestParams();
		            		// Deletes by the user ID (uid) and the pressed address's ID (id);
		            		// position is final so the callbacks below can use it.
		            		params.addQueryStringParameter("cateID", "30");
		            		params.addQueryStringParameter("uid", ID);
		            		params.addQueryStringParameter("id", list.get(position).getID());
		            		dialog1 = new ProgressDialog(AddressManagementActivity.this);
		            		dialog1.setMessage("loading...");
		            		dialog1.show();
		            		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
		            				new RequestCallBack<String>() {
		            			@Override
		            			public void onSuccess(ResponseInfo<String> responseInfo) {
		            				String str = responseInfo.result;
		            				Log.i("删除地址", str);
		            				try {
		            					JSONObject object = new JSONObject(str);
		            					String state = object.getString("state");
		            					if (state.equals("1")) {
		            						Toast.makeText(AddressManagementActivity.this, "删除成功", 
		            								Toast.LENGTH_SHORT).show();
		            						// The row is removed locally first, then list is
		            						// cleared and fetched again, so the final contents
		            						// come from the refetch.
		            						list.remove(position);
		            						adapter.notifyDataSetChanged();
		            						dialog1.dismiss();
		            						list.clear();
		            						sendpost();
		            					}
		            					else {
		            						// Any state other than "1" shows the server's message
		            						// field as a toast.
		            						dialog1.dismiss();
		            						String message = object.getString("message");
		            						Toast.makeText(AddressManagementActivity.this, message, 
		            								Toast.LENGTH_SHORT).show();
		            					}
		            				} catch (Exception e) {
		            					e.printStackTrace();
		            					dialog1.dismiss();
		            				}
		            			}
		            			
		            			@Override
		            			public void onFailure(HttpException error, String msg) {
		            				dialog1.dismiss();
		            				Toast.makeText(AddressManagementActivity.this, 
		            						R.string.wangluo, Toast.LENGTH_SHORT).show();
		            			}
		            		});
		                    // The confirm dialog closes right after the request is queued, without
		                    // waiting for the response.
		                    dialog.cancel();  
		                }  
		            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {    
		                    dialog.cancel();  
		                }  
		            }).create().show();  
				}
				
				// Returning true consumes the long-press, so the item click listener does not also
				// fire for it; in picking mode nothing else happens.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent ii = getIntent();
				if (ii.getIntExtra("in", 0) == 111) {
					// The launching intent is reused to carry the chosen Address back with result
					// code 200.
					ii.putExtra("address", list.get(position));
					// The tapped Address goes back to the caller under "address".
					setResult(200, ii);
					AddressManagementActivity.this.finish();
				}
				else {
					Intent i = new Intent(AddressManagementActivity.this, 
							EditAddressActivity.class);
					// Otherwise the tapped Address goes to EditAddressActivity under "edit"; the
					// add button opens the same screen without it.
					i.putExtra("edit", list.get(position));
					startActivity(i);
				}
			}
		});
	}
	
	/**
	 * Only R.id.fanhui is handled, finishing the activity; other ids are ignored.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * MobclickAgent is told of each resume and pause, keeping its calls paired with the activity
	 * lifecycle.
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
