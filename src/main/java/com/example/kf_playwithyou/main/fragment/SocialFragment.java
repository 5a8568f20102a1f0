/*
 * Shows a paged feed of posts fetched from Util.Url and lets the user like posts, open a post and
 * view its picture. Every feed request is a POST with cateID 16, pageSize 15 and the stored user
 * ID, and each response is parsed into Done objects in the shared list field that the adapter
 * renders. sendpost appends one page, pull-down clears the list and reloads page 1, and scrolling
 * to the end advances index and calls sendpost again. onResume copies back counts for one row from
 * the "done" preferences when the "456" flag in "123" is non-empty, then clears them. dz sends a
 * like or unlike with cateID 19 and updates the row's count from the reply.
 */
package com.example.kf_playwithyou.main.fragment;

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
import com.example.kf_playwithyou.main.social.CommentAdapter2;
import com.example.kf_playwithyou.main.social.DoneActivity;
import com.example.kf_playwithyou.main.social.WriteDoneActivity;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshBase;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.example.kf_playwithyou.user.LoginActivity;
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

public class SocialFragment extends Fragment implements CommentAdapter2.Zan, CommentAdapter2.Pic {
	private ImageView search;
	private ListView mListView;
	private CommentAdapter2 adapter;
	private List<Done> list;
	private String ID;
	private PullToRefreshListView listView;
	/**
	 * Formats the pull-to-refresh "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Page number of the next feed request: starts at 1, is raised on scroll loading, lowered when
	 * a page request fails, and set back to 1 by pull-down.
	 */
	private int index = 1;
	private ProgressDialog dialog;
	private ProgressDialog dialog1;
	/**
	 * ZanCount string from the most recent like response, parsed into the row's count.
	 */
	private String ZC;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_social, null);
		SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		// An empty ID is taken below as "not logged in".
		ID = sp.getString("ID", null);
		// Clears the flag that onResume checks, so row state left from an earlier visit is not
		// applied to the freshly loaded list.
		SharedPreferences.Editor ed = getActivity().getSharedPreferences("123", Context.MODE_PRIVATE).edit();
		ed.putString("456", "");
		ed.commit();
		search = (ImageView) view.findViewById(R.id.search);
		list = new ArrayList<Done>();
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// Loading the next page comes from scrolling to the bottom, not from dragging up.
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		list.clear();
		index = 1;
		// The request is asynchronous; its callback uses adapter, which is assigned just below
		// before any response is handled.
		sendpost();
		adapter = new CommentAdapter2(getActivity(),
				R.layout.item_lv_comment, list, this, this);
		mListView = listView.getRefreshableView();
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		setListener();
		setLastUpdateTime();

		Button tiaozhuan = (Button) view.findViewById(R.id.button1);
		// Without a user ID the list is hidden and only a button to LoginActivity is shown; the
		// feed request above is still sent, with an empty uid.
		if (ID.equals("")) {
			listView.setVisibility(View.GONE);
			tiaozhuan.setVisibility(View.VISIBLE);
			tiaozhuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
		}

		return view;
	}

	@Override
	public void onResume() {
		// Apply the item state stored in the "done" preferences, then reset it
		if (!getActivity().getSharedPreferences("123", Context.MODE_PRIVATE).getString("456", null).equals("")) {
			SharedPreferences sp1 = getActivity().getSharedPreferences("done", Context.MODE_PRIVATE);
			String intText = sp1.getString("int", null);
			String zan = sp1.getString("zan", null);
			Log.i("123456", zan);
			String iszan = sp1.getString("iszan", null);
			String write = sp1.getString("write", null);
			// All stored values are strings parsed as ints; position must be a valid index into
			// the current list.
			int position=Integer.valueOf(intText);
			Done dn = list.get(position);
			dn.setIsZan(iszan);
			dn.setZan(Integer.valueOf(zan));
			dn.setWrite(Integer.valueOf(write));

			// Both the row values and the "456" flag are blanked so the same state is applied only
			// once.
			SharedPreferences.Editor ed = getActivity().getSharedPreferences("done", Context.MODE_PRIVATE).edit();
			ed.putString("int", "");
			ed.putString("zan", "");
			ed.putString("iszan", "");
			ed.putString("write", "");
			ed.commit();
			SharedPreferences.Editor ed3 = getActivity().getSharedPreferences("123", Context.MODE_PRIVATE).edit();
			ed3.putString("456", "");
			ed3.commit();

			adapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	/**
	 * Requests page index and appends its posts to list without clearing it, so successive calls
	 * with rising index build the feed page by page.
	 */
	public void sendpost() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "16");
		params.addQueryStringParameter("pageIndex", "" + index);
		Log.i("index", "" + index);
		params.addQueryStringParameter("pageSize", "15");
		params.addQueryStringParameter("uid", ID);
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				Util.Url,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("社交列表", result);

						try {
							JSONObject jon = new JSONObject(result);
							// message is either text for the user, shown when state is "0", or the
							// JSON array of posts parsed below.
							String message = jon.getString("message");
							String state = jon.getString("state");
							if (state.equals("0")) {
								Toast.makeText(getActivity(), message,
										Toast.LENGTH_SHORT).show();
							}
							JSONArray arr = new JSONArray(message);
							int length = arr.length();
							// Each post maps onto Done: Remark becomes the context, UserImg the
							// image, ImgURL the picture and ReplyCount the write count. A missing
							// key makes getString or getInt throw, which ends the loop; posts
							// added before that stay in list.
							for (int i = 0; i < length; i++) {
								JSONObject job = arr.getJSONObject(i);
								String UserName = job.getString("UserName");
								String UserID = job.getString("UserID");
								String ID = job.getString("ID");
								String UserImg = job.getString("UserImg");
								String IsZan = job.getString("IsZan");
								String Remark = job.getString("Remark");
								int ZanCount = job.getInt("ZanCount");
								int ReplyCount = job.getInt("ReplyCount");
								String RegTime = job.getString("RegTime");
								String ImgURL = job.getString("ImgURL");
								String Comments = job.getString("Comments");
								Done donee = new Done();
								donee.setID(ID);
								donee.setUserID(UserID);
								donee.setComments(Comments);
								donee.setContext(Remark);
								donee.setName(UserName);
								donee.setImage(UserImg);
								donee.setPicture(ImgURL);
								donee.setTime(RegTime);
								donee.setZan(ZanCount);
								donee.setWrite(ReplyCount);
								donee.setIsZan(IsZan);
								list.add(donee);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						index--;// 这一页没有取到，下次滚动再取
						// The fragment can be detached by the time the response arrives, and Toast
						// needs a Context.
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

	/**
	 * A time of 0 gives an empty label instead of a formatted date.
	 */
	private String formatDateTime(long time) {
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
				// Same request and parsing as sendpost, except that list is cleared inside
				// onSuccess, so a failed request leaves the old rows on screen.
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "16");
				// Pull-down always asks for page 1 and replaces the list; paging starts again there.
				index = 1;
				params.addQueryStringParameter("pageIndex", "1");
				params.addQueryStringParameter("pageSize", "15");
				params.addQueryStringParameter("uid", ID);
				httpUtils.send(
						HttpRequest.HttpMethod.POST,
						Util.Url,
						params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								Log.i("社交列表", result);
								try {
									list.clear();
									JSONObject jon = new JSONObject(result);
									String message = jon.getString("message");
									String state = jon.getString("state");
									if (state.equals("0")) {
										Toast.makeText(getActivity(), message,
												Toast.LENGTH_SHORT).show();
									}
									JSONArray arr = new JSONArray(message);
									int length = arr.length();
									for (int i = 0; i < length; i++) {
										JSONObject job = arr.getJSONObject(i);
										String UserName = job
												.getString("UserName");
										String UserID = job.getString("UserID");
										String ID = job.getString("ID");
										String UserImg = job
												.getString("UserImg");
										String IsZan = job.getString("IsZan");
										String Remark = job.getString("Remark");
										int ZanCount = job.getInt("ZanCount");
										int ReplyCount = job
												.getInt("ReplyCount");
										String RegTime = job.getString("RegTime");
										String ImgURL = job.getString("ImgURL");
										String Comments = job
												.getString("Comments");
										Done donee = new Done();
										donee.setID(ID);
										donee.setUserID(UserID);
										donee.setComments(Comments);
										donee.setContext(Remark);
										donee.setName(UserName);
										donee.setImage(UserImg);
										donee.setPicture(ImgURL);
										donee.setTime(RegTime);
										donee.setZan(ZanCount);
										donee.setWrite(ReplyCount);
										donee.setIsZan(IsZan);
										list.add(donee);
									}
									adapter.notifyDataSetChanged();
									// Ends both refresh indicators and marks more data available
									// so scroll loading starts again from page 2.
									listView.onPullDownRefreshComplete();
									listView.onPullUpRefreshComplete();
									listView.setHasMoreData(true);
									setLastUpdateTime();
								} catch (Exception e) {
									e.printStackTrace();
									// A parse error still ends the pull-down indicator; rows
									// parsed before the error remain shown.
									adapter.notifyDataSetChanged();
									listView.onPullDownRefreshComplete();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// The indicator is ended before the detach check so it does not
								// keep spinning when the fragment is gone.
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
				// With index at 1, this fetches page 2. The indicators below are ended at once
				// rather than when the response arrives; the new rows show when sendpost's
				// callback notifies the adapter.
				index++;
				sendpost();
				adapter.notifyDataSetChanged();
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
				listView.setHasMoreData(true);
				setLastUpdateTime();
			}

		});

		// Opens WriteDoneActivity when a user ID is stored, otherwise LoginActivity.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ID.equals("")) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							WriteDoneActivity.class);
					startActivity(intent);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(), DoneActivity.class);
				// DoneActivity gets the post ID and the row position; the position is what
				// onResume later reads back from the "int" preference to update this row.
				intent.putExtra("done", list.get(arg2).getID());
				intent.putExtra("location", arg2);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Called by the adapter when the like button is tapped. IsZan "1" sends isType "2", anything
	 * else sends "1"; for example IsZan "0" sends isType "1" and, on state "1", sets the zan
	 * background.
	 */
	@Override
	public void dz(final Button btzan, String GroupId, final String IsZan,final List<Done> list,
			final int po) {
		final String isType;
		if (IsZan.equals("1")) {
			isType = "2";
		} else {
			isType = "1";
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "19");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("groupID", GroupId);
		params.addQueryStringParameter("isType", isType);

		// The dialog stays up until the request ends and is dismissed in both callbacks.
		dialog1 = new ProgressDialog(getActivity());
		dialog1.setMessage("loading...");
		dialog1.show();

		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog1.dismiss();
						String result = responseInfo.result;
						Log.i("点赞", result);
						try {
							JSONObject jon = new JSONObject(result);
							String state = jon.getString("state");
							// The count is read before state is checked and applied to the row
							// whatever state is; if ZanCount is missing the exception is caught
							// and the count stays as it was.
							ZC = jon.getString("ZanCount");
							if (state.equals("1")) {
								if (isType.equals("1")) {
									btzan.setBackgroundResource(R.drawable.zan);
								}

								if (isType.equals("2")) {
									btzan.setBackgroundResource(R.drawable.zan0);
								}
							}
							// po indexes the list passed in by the adapter, not necessarily the
							// field of the same name.
							Done done = list.get(po);
							Log.i("zan", ""+ZC);
							done.setZan(Integer.valueOf(ZC));
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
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
	public void pic(ImageView iv, Done pw) {
		Intent intent = new Intent(getActivity(), ImageShower.class);
		intent.putExtra("iv", pw.getPicture());
		startActivity(intent);
	}
}
