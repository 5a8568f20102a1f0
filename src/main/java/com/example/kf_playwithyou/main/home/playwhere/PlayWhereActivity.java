/*
 * Court list screen. onCreate binds an adapter to an initially empty list, then sendpost asks the
 * server for courts while a progress dialog is shown. A successful response with state "1" is
 * parsed with Gson and appended to the shared list, and the adapter is refreshed. Any other state
 * shows the server's message as a toast. Tapping a row passes that court's ID to
 * Field_DetailsActivity. onResume and onPause report the session to Umeng analytics.
 */
package com.example.kf_playwithyou.main.home.playwhere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Player;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩在哪：球场列表（cateID 12），点一行打开球场详情
 */
public class PlayWhereActivity extends Activity {
	private ListView listView;
	private List<Player> list;
	private PlayWhereAdapter adapter;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_where);
		// The adapter keeps this same list object, so later addAll calls are visible to it after
		// notifyDataSetChanged.
		list = new ArrayList<Player>();
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new PlayWhereAdapter(this, R.layout.item_lv_playwhere, list);
		listView.setAdapter(adapter);
		// The request is asynchronous; the list stays empty until onSuccess runs.
		sendpost();
		setListener();
	}

	private void sendpost() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "12");
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		// Shown before sending and dismissed in both onSuccess and onFailure.
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Log.i("球场列表", str);
				try {
					JSONObject object = new JSONObject(str);
					String message = object.getString("message");
					// On state "1", message holds the JSON array text of courts; on any other
					// state it holds text for the user.
					if (object.getString("state").equals("1")) {
						JSONArray array = new JSONArray(message);
						// Converting to JSONArray first makes a non-array message throw before
						// Gson runs.
						List<Player> mlist = new Gson().fromJson(array.toString(),
								new TypeToken<List<Player>>() {}.getType());
						// Courts are appended, not replaced, so calling sendpost again would
						// duplicate entries.
						list.addAll(mlist);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(PlayWhereActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A parse error or missing key is only printed; execution continues to the
					// dismiss below.
					e.printStackTrace();
				}
				// Runs after the try, so the dialog closes even when parsing failed.
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// Network errors show a fixed string resource rather than the error detail.
				Toast.makeText(PlayWhereActivity.this,
						R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(PlayWhereActivity.this,
						Field_DetailsActivity.class);
				// The row position indexes the list directly because the list view has no header
				// rows.
				i.putExtra("id", list.get(position).getID());
				startActivity(i);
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

	/**
	 * Paired with onPause so Umeng records how long this screen was active.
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
