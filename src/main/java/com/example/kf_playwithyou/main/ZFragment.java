/*
 * Shows a paged, pull-to-refresh list of posts by the user given in youID, with likes and image
 * viewing handled through CommentAdapter's callbacks. onCreateView sets the page index to 1 and
 * asks sendpost for page 1. It then wraps the same list in the adapter. Pull-down reloads page 1
 * into a cleared list, while pull-up raises index and appends the next page. A tapped row opens
 * DoneActivity. On return, onResume applies like and reply counts left in the "done" preferences
 * to that row, but only when the "456" key in the "123" preferences is non-empty. list, index and
 * adapter are shared by the loaders, dz and onResume.
 */
package com.example.kf_playwithyou.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.Zdy_View.ImageShower;
import com.example.kf_playwithyou.entity.Done;
import com.example.kf_playwithyou.main.social.CommentAdapter;
import com.example.kf_playwithyou.main.social.DoneActivity;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshBase;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.example.kf_playwithyou.util.Util;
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

public class ZFragment extends Fragment implements CommentAdapter.Zan,CommentAdapter.Pic{
	private PullToRefreshListView listView;
	/**
	 * The adapter's backing list; both loaders, dz and onResume change it in place and then notify
	 * the adapter.
	 */
	private List<Done> list;
	private ProgressDialog dialog, dialog1;
	private CommentAdapter adapter;
	/**
	 * ZC keeps the last like count returned by the server, as text.
	 */
	private String ID, ZC,youID;
	private ListView mListView;	
	/**
	 * Last page requested, counted from 1: pull-down resets it to 1, pull-up adds one, and a
	 * failed sendpost takes one back.
	 */
	private int index = 1;
	/**
	 * Month-day and 24-hour time, with no year, for the last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	
	// 系统重建页面时用无参构造，youID从arguments取回
	public ZFragment() {
	}
	public ZFragment(String youID) {
		super();
		this.youID = youID;
		setArguments(new Bundle());
		getArguments().putString("youID", youID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		youID = getArguments().getString("youID");
		View view = inflater.inflate(R.layout.fragment_zhuye, null);
		SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		ID = sp.getString("ID", "");
		// Clearing "456" here means onResume only applies updates written after this view was
		// created, not stale ones from an earlier visit.
		SharedPreferences sp123 = getActivity().getSharedPreferences("123", Context.MODE_PRIVATE);
		SharedPreferences.Editor et6 = sp123.edit();
		et6.putString("456", "");
		et6.commit();
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// Signed-out viewers get a hidden list, though page 1 is still requested.
		if(ID.equals("")){
			listView.setVisibility(View.GONE);
		}
		
		// The pull-load gesture is turned off and scroll loading is turned on.
		listView.setPullLoadEnabled(false);

		listView.setScrollLoadEnabled(true);

		// 取得所有item
		list = new ArrayList<Done>();
		// Reset because the field keeps its value if the fragment's view is created again.
		index = 1;
		// The request is asynchronous; its callback uses adapter, which is assigned on the next
		// lines.
		sendpost();

		adapter = new CommentAdapter(getActivity(), R.layout.item_lv_comment,
				list,this,this);
		mListView = listView.getRefreshableView();
		mListView.setAdapter(adapter);
		setListener();
		return view;
	}
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}

	/**
	 * 返回格式化后的日期
	 */
	private String formatDateTime(long timeMillis) {
		// Zero gives an empty label; the current time passed in by setLastUpdateTime is never
		// zero.
		if (0 == timeMillis) {
			return "";
		}
		return mDateFormat.format(new Date(timeMillis));
	}

	
	private void setListener() {
		// 刷新添加监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down builds its own page-1 request rather than calling sendpost, because it
				// must clear the list first; it always sends uid, even when empty.
				HttpUtils httpUtils = new HttpUtils();
				RequestParams param = new RequestParams();
				param.addQueryStringParameter("cateID", "16");
				index = 1;
				param.addQueryStringParameter("pageIndex", "1");
				param.addQueryStringParameter("pageSize", "15");
				param.addQueryStringParameter("fromUID", youID);
				param.addQueryStringParameter("uid", ID);
				httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url,
						param, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String result = arg0.result;
								Log.i("社交列表", result);

								try {
									// Clearing happens only on success, so a failed request leaves
									// the old rows; a parse error after this point leaves the list
									// empty or partly filled.
									list.clear();
									JSONObject jsonObject = new JSONObject(result);
									String message = jsonObject.getString("message");
									String state = jsonObject.getString("state");
									// With state "0" the message is shown as text; if that text is
									// not a JSON array, the next line throws and the catch ends
									// the refresh.
									if(state.equals("0")){
										Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
									}
									
									
									JSONArray jsonArray = new JSONArray(message);
									int length = jsonArray.length();
									for (int i = 0; i < length; i++) {
										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										String name = jsonObject2.getString("UserName");
										String userID = jsonObject2.getString("UserID");
										String id = jsonObject2.getString("ID");
										String image = jsonObject2.getString("UserImg");
										String IsZan = jsonObject2.getString("IsZan");
										String context = jsonObject2.getString("Remark");
										// Counts are read with getInt; a missing or non-numeric
										// value throws, keeping the rows already added and
										// dropping the rest.
										int Zan = jsonObject2.getInt("ZanCount");
										int write = jsonObject2
												.getInt("ReplyCount");
										String time = jsonObject2.getString("RegTime");
										String picture = jsonObject2.getString("ImgURL");
										String comments = jsonObject2.getString("Comments");
										Done pinwei = new Done();
										pinwei.setID(id);
										pinwei.setUserID(userID);
										pinwei.setComments(comments);
										pinwei.setContext(context);
										pinwei.setName(name);
										pinwei.setImage(image);
										pinwei.setPicture(picture);
										pinwei.setTime(time);
										pinwei.setZan(Zan);
										pinwei.setWrite(write);
										pinwei.setIsZan(IsZan);
										list.add(pinwei);
									}

									adapter.notifyDataSetChanged();

									// Both indicators are closed and more data is allowed again,
									// since page 1 has been reloaded.
									listView.onPullDownRefreshComplete();
									listView.onPullUpRefreshComplete();
									listView.setHasMoreData(true);

									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
									adapter.notifyDataSetChanged();
									listView.onPullDownRefreshComplete();
								}

							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// The old rows stay; only the spinner is stopped.
								listView.onPullDownRefreshComplete();
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), R.string.wangluo, Toast.LENGTH_SHORT)
										.show();
							}
						});

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The indicators are completed at once, before the next page answers; its rows
				// show up when sendpost's callback notifies the adapter.
				index++;
				sendpost();

				adapter.notifyDataSetChanged();
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
				listView.setHasMoreData(true);
				setLastUpdateTime();
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(getActivity(), DoneActivity.class);	
				// Passes the post ID as "done" and the position as "location"; onResume expects
				// the row index back under "int" in the "done" preferences.
				i.putExtra("done", list.get(arg2).getID());
				i.putExtra("location", arg2);
				getActivity().startActivity(i);
			}
		});
	}
	/**
	 * Requests page index and appends its rows without clearing, so calling it twice for the same
	 * page adds the rows twice.
	 */
	public void sendpost(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("cateID", "16");
		// For example, index 3 sends pageIndex "3" with pageSize "15".
		param.addQueryStringParameter("pageIndex", "" + index);
		param.addQueryStringParameter("pageSize", "15");
		if(!ID.equals("")){
			// uid is sent only when signed in, while fromUID always names the user whose posts are
			// listed.
			param.addQueryStringParameter("uid", ID);
		}
		param.addQueryStringParameter("fromUID", youID);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Util.Url, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Log.i("别人的主页社交列表", result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							String message = jsonObject.getString("message");
							String state = jsonObject.getString("state");
							if(state.equals("0")){
								Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							}
							
							
							JSONArray jsonArray = new JSONArray(message);
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								String name = jsonObject2.getString("UserName");
								// getString throws if UserID is absent, which ends parsing for the
								// rest of the page.
								jsonObject2.getString("UserID");
								String id = jsonObject2.getString("ID");
								String image = jsonObject2.getString("UserImg");
								String IsZan = jsonObject2.getString("IsZan");
								String context = jsonObject2.getString("Remark");
								int Zan = jsonObject2.getInt("ZanCount");
								int write = jsonObject2
										.getInt("ReplyCount");
								String time = jsonObject2.getString("RegTime");
								String picture = jsonObject2.getString("ImgURL");
								String comments = jsonObject2.getString("Comments");
								Done pinwei = new Done();
								pinwei.setID(id);
								pinwei.setComments(comments);
								pinwei.setContext(context);
								pinwei.setName(name);
								pinwei.setImage(image);
								pinwei.setPicture(picture);
								pinwei.setTime(time);
								pinwei.setZan(Zan);
								pinwei.setWrite(write);
								pinwei.setIsZan(IsZan);
								list.add(pinwei);
							}

							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The failure path does not notify the adapter, so rows already shown stay
						// as they were.
						index--;// 这一页没有取到，下次滚动再取
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), R.string.wangluo, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	public void pic(ImageView iv, Done pw) {
		Intent i = new Intent(getActivity(),
				ImageShower.class);
		i.putExtra("iv", pw.getPicture());
		startActivity(i);
	}

	/**
	 * Sends the opposite of the row's current like state: IsZan "1" sends isType "2", and anything
	 * else sends "1". If state is "1", the button gets zan for a like or zan0 for an unlike. The
	 * count from ZanCount is written to row po in either case. For example, a liked row sends "2",
	 * and a successful reply switches the button to zan0.
	 */
	@Override
	public void dz(final Button btzan,final String GroupId,final String IsZan,final List<Done> list,final int po) {
			String isType;
			if (IsZan.equals("1")) {
				isType = "2";	
			}else{
				isType = "1";			
			}		
			HttpUtils httpUtils = new HttpUtils();
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("cateID", "19");
			param.addQueryStringParameter("uid", ID);
			param.addQueryStringParameter("groupID", GroupId);
			param.addQueryStringParameter("isType", isType);		
			dialog1 = new ProgressDialog(getActivity());
			dialog1.show();
			// The callback reads s1 to pick the button image after the reply.
			final String s1 = isType;
			httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url,
							param, new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									String result = arg0.result;
									Log.i("点赞", result);

									try {
										JSONObject jsonObject = new JSONObject(result);
										String state = jsonObject
												.getString("state");
										// ZanCount is read before state is checked, so a reply
										// without it throws and skips both updates; dialog1 is
										// still dismissed.
										ZC = jsonObject
												.getString("ZanCount");
										if (state.equals("1")) {
											if (s1.equals("1")) {
												btzan.setBackgroundResource(R.drawable.zan);
											}
											if(s1.equals("2")){
												btzan.setBackgroundResource(R.drawable.zan0);
											}

										}
										
										Done dn = list.get(po);
										Log.i("zan", ""+ZC);
										// Integer.valueOf throws on non-numeric text, which the
										// catch absorbs, leaving the row's count unchanged.
										dn.setZan(Integer.valueOf(ZC));
										adapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog1.dismiss();
								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									dialog1.dismiss();
									// The adapter flipped the row's flag at the tap; the like did not happen.
									list.get(po).setIsZan(IsZan);
									if (getActivity() == null) {
										return;
									}
									Toast.makeText(getActivity(), R.string.wangluo,
											Toast.LENGTH_SHORT).show();
								}
							});
	}
	@Override
	public void onResume() {
		SharedPreferences sp123 = getActivity().getSharedPreferences("123", Context.MODE_PRIVATE);
		String his = sp123.getString("456", null);
		// A non-empty "456" signals that the "done" preferences hold updates for one row.
		if(!his.equals("")){
		SharedPreferences sp = getActivity().getSharedPreferences(
				"done", Context.MODE_PRIVATE);
		String ss = sp.getString("int", null);
		String Zan1 = sp.getString("zan", null);
		Log.i("123456", Zan1);
		String iszan1 = sp.getString("iszan", null);
		String write1 = sp.getString("write", null);
		// The values are stored as strings: for example "int" "2" with "zan" "5" sets row 2's like
		// count to 5.
		int in = Integer.valueOf(ss);
		Done dn = list.get(in);
		dn.setIsZan(iszan1);
		dn.setZan(Integer.valueOf(Zan1));
		dn.setWrite(Integer.valueOf(write1));
		SharedPreferences.Editor et1 = getActivity().getSharedPreferences(
				"done", Context.MODE_PRIVATE).edit();
		// All four keys and the "456" flag are reset to "", so each update is applied only once.
		et1.putString("int", "");
		et1.putString("zan", "");
		et1.putString("iszan", "");
		et1.putString("write", "");
		et1.commit();
		SharedPreferences.Editor et6 = sp123.edit();
		et6.putString("456", "");
		et6.commit();
		adapter.notifyDataSetChanged();
		}
		// The superclass's onResume runs after the row update.
		super.onResume();
	}
}
