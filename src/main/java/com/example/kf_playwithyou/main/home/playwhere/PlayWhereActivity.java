package com.example.kf_playwithyou.main.home.playwhere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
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
	private static final int PAGE_SIZE = 10;
	private ListView listView;
	private List<Player> list;
	private PlayWhereAdapter adapter;
	private ProgressDialog dialog;
	/** 从 1 开始的页码 */
	private int index = 1;
	/** 上一页是满的，才可能还有下一页 */
	private boolean hasMore = true;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_where);
		list = new ArrayList<Player>();
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new PlayWhereAdapter(this, R.layout.item_lv_playwhere, list);
		listView.setAdapter(adapter);
		sendpost();
		setListener();
	}

	private void sendpost() {
		loading = true;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "12");
		params.addQueryStringParameter("pageIndex", "" + index);
		params.addQueryStringParameter("pageSize", "" + PAGE_SIZE);
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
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
					if (object.getString("state").equals("1")) {
						JSONArray array = new JSONArray(message);
						List<Player> mlist = new Gson().fromJson(array.toString(),
								new TypeToken<List<Player>>() {}.getType());
						// 追加，一页页累加
						list.addAll(mlist);
						hasMore = mlist.size() >= PAGE_SIZE;
						adapter.notifyDataSetChanged();
					} else {
						hasMore = false;
						Toast.makeText(PlayWhereActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading = false;
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading = false;
				dialog.dismiss();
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
				i.putExtra("id", list.get(position).getID());
				startActivity(i);
			}
		});
		// 滑到底时加载下一页
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && hasMore && !loading
						&& view.getLastVisiblePosition() == list.size() - 1) {
					index++;
					sendpost();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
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

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
