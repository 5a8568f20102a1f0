/*
 * Shows a paged list of events fetched by POST from Util.Url, filtered by two radio buttons that
 * set typeID to "0" or "1". onCreateView binds the views, asks for page 1 through Sendpost and
 * puts the adapter over the shared list. Every response callback appends to or clears that list
 * and then calls notifyDataSetChanged. Scrolling to the end raises index and loads the next page,
 * pulling down reloads page 1 in place of the list, and switching radio button empties the list
 * and reloads page 1 through Sendpost1 behind a progress dialog. Tapping a row opens
 * Event_DetailsActivity with that entry.
 */
package com.example.kf_playwithyou.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Events1;
import com.example.kf_playwithyou.main.home.playtogether.PlayTogetherAdapter;
import com.example.kf_playwithyou.main.team.Event_DetailsActivity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamFragment extends Fragment {
	private PullToRefreshListView listView;
	private ListView mListView;
	/**
	 * Month-day hour:minute pattern used only for the pull-to-refresh last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private PlayTogetherAdapter adapter;
	private String typeID;
	/**
	 * 1-based page number sent as pageIndex. Pull-up raises it, a Sendpost failure lowers it
	 * again, and pull-down success and a radio change reset it to 1.
	 */
	private int index=1;
	private ProgressDialog dialog1;
	/**
	 * Backing list shared by the adapter and every callback; callbacks change it in place and
	 * never replace it, so the adapter keeps seeing it.
	 */
	private List<Events1> list;
	private RadioGroup group;
	private RadioButton golf,ski;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_team, null);
		list=new ArrayList<Events1>();
		group=(RadioGroup) view.findViewById(R.id.radioGroupId);
		golf=(RadioButton) view.findViewById(R.id.rd01);
		ski=(RadioButton) view.findViewById(R.id.rd02);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// Further pages load when the list is scrolled to its end, not on a pull-up gesture.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		list.clear();
		index=1;
		// The request is asynchronous; its success callback, which uses adapter, runs only after
		// the adapter below has been created.
		Sendpost();
		adapter = new PlayTogetherAdapter(getActivity(), R.layout.item_lv_playtogether,
				list);
		mListView=listView.getRefreshableView();
		mListView.setAdapter(adapter);
		setListener();
		return view;
	}
	private void Sendpost() {
		// If neither button is checked, typeID keeps its last value, which starts as null.
		if (golf.isChecked()) {
			typeID = "0";
		}
		if (ski.isChecked()) {
			typeID = "1";
		}

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "35");
		params.addQueryStringParameter("pageIndex", index+"");
		// With 7 rows per page, index 3 asks for rows 15 to 21.
		params.addQueryStringParameter("pageSize", "7");
		params.addQueryStringParameter("typeID", typeID);
		Log.i("页数", index+"");
		http.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str = arg0.result;
						Log.i("赛事", str);
						try {
							JSONObject obj = new JSONObject(str);
							// A "0" state only shows the message as a toast; parsing still goes
							// on, and if message is not a JSON array the exception is caught below
							// and the list stays unchanged.
							if (obj.getString("state").equals("0")) {
								Toast.makeText(getActivity(),
										obj.getString("message"), Toast.LENGTH_SHORT).show();
							}
							String data = obj.getString("message");
							JSONArray array = new JSONArray(data);
							Gson gson=new Gson();
							List<Events1> list1 = gson
									.fromJson(array.toString(),new TypeToken<List<Events1>>(){}.getType());
							// Appends rather than replaces, so the list grows by one page per
							// successful call.
							list.addAll(list1);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						index--;// 这一页没有取到，下次滚动再取
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), R.string.wangluo,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Same request as Sendpost but behind a progress dialog, which both callbacks dismiss; a
	 * failure here leaves index unchanged.
	 */
	private void Sendpost1() {
		if (golf.isChecked()) {
			typeID = "0";
		}
		if (ski.isChecked()) {
			typeID = "1";
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "35");
		params.addQueryStringParameter("pageIndex", index+"");
		params.addQueryStringParameter("pageSize", "7");
		params.addQueryStringParameter("typeID", typeID);
		Log.i("页数", index+"");
		dialog1 = new ProgressDialog(getActivity());
		dialog1.setMessage("loading...");
		dialog1.show();
		http.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog1.dismiss();
						String str = arg0.result;
						Log.i("赛事", str);
						try {
							JSONObject obj = new JSONObject(str);
							if (obj.getString("state").equals("0")) {
								Toast.makeText(getActivity(),
										obj.getString("message"), Toast.LENGTH_SHORT).show();
							}
							String data = obj.getString("message");
							JSONArray array = new JSONArray(data);
							Gson gson=new Gson();
							List<Events1> list1 = gson
									.fromJson(array.toString(),new TypeToken<List<Events1>>(){}.getType());
							list.addAll(list1);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog1.dismiss();
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), R.string.wangluo,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time means no timestamp and yields an empty label.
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
				if (golf.isChecked()) {
					typeID = "0";
				}
				if (ski.isChecked()) {
					typeID = "1";
				}

				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "35");
				// Always page 1, whatever index holds, because a pull-down reloads from the top.
				params.addQueryStringParameter("pageIndex", "1");
				params.addQueryStringParameter("pageSize", "7");
				params.addQueryStringParameter("typeID", typeID);
				Log.i("页数", index+"");
				http.send(HttpRequest.HttpMethod.POST, Util.Url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String str = arg0.result;
								Log.i("赛事", str);
								try {
									// The list is cleared only once the response arrives, so old
									// rows stay visible meanwhile. Clearing and resetting index
									// come before parsing, so a parse failure leaves an empty list
									// and the catch still ends the refresh state.
									list.clear();
									// the list now holds page 1 again
									index=1;
									JSONObject obj = new JSONObject(str);
									if (obj.getString("state").equals("0")) {
										Toast.makeText(getActivity(),
												obj.getString("message"), Toast.LENGTH_SHORT).show();
									}
									String data = obj.getString("message");
									JSONArray array = new JSONArray(data);
									Gson gson=new Gson();
									List<Events1> list1 = gson
											.fromJson(array.toString(),new TypeToken<List<Events1>>(){}.getType());
									list.addAll(list1);
									adapter.notifyDataSetChanged();
									listView.onPullDownRefreshComplete();
									listView.onPullUpRefreshComplete();
									// Re-enables scroll loading after a reload from page 1.
									listView.setHasMoreData(true);
									setLastUpdateTime();
								// 更新数据
								adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
									adapter.notifyDataSetChanged();
									listView.onPullDownRefreshComplete();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// The pull-down state is ended on failure as well as on success.
								listView.onPullDownRefreshComplete();
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), R.string.wangluo,
										Toast.LENGTH_SHORT).show();
							}
						});
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// index is raised before the request; Sendpost's failure callback lowers it so the
				// same page is asked for again.
				index++;
				Sendpost();
				// 更新数据
				adapter.notifyDataSetChanged();
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
				listView.setHasMoreData(true);
				setLastUpdateTime();
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Both branches do the same work: reset to page 1, empty the list, show it empty,
				// and reload. Sendpost1 reads the checked button itself, so typeID follows the new
				// selection.
				if (arg1 == R.id.rd01) {
					index=1;
				 list.clear();
			     adapter.notifyDataSetChanged();
					Sendpost1();
					
					
				} else {
					index=1;
					list.clear();
				    adapter.notifyDataSetChanged();
					Sendpost1();
				}
			}
		});
		mListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// putExtra accepts the Events1 entry only because that type is Serializable or
				// Parcelable.
				Intent intent = new Intent(getActivity(), Event_DetailsActivity.class);
				// position is used directly as an index into list.
				intent.putExtra("Events", list.get(position));
				startActivity(intent);
			}
		});
	
	}
	}
