/*
 * Shows a scrolling feed of posts fetched from the server at Util.Url with cateID 16, fifteen per
 * page, for the user ID stored under "ID" in the "config" preferences. Each response's message
 * field is a JSON array whose entries become Done objects in one list that the CommentAdapter
 * draws, so every fetch ends with notifyDataSetChanged. Scrolling to the bottom appends the next
 * page, pulling down reloads page 1, and the adapter calls back into pic and dz for picture taps
 * and likes. On resume, counts saved in the "done" preferences are copied back into one row when
 * the "456" flag is set.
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

public class ZhuyeFragment extends Fragment implements CommentAdapter.Zan,CommentAdapter.Pic {
	private ListView mListView;
	private CommentAdapter adapter;
	/**
	 * Backing list shared with the adapter by reference; sendpost appends to it, pull-down refresh
	 * clears and refills it, and dz, onResume and item clicks read rows from it by position.
	 */
	private List<Done> list;
	private String ID;
	private PullToRefreshListView listView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * One-based number of the last page requested; sendpost sends it as pageIndex, scrolling
	 * raises it and a failed fetch lowers it again.
	 */
	private int index=1;
	private ProgressDialog dialog,dialog1;
	/**
	 * Like count text from the latest like response, parsed to an int before it is stored in the
	 * row.
	 */
	private String ZC;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View weiyuanquan = inflater.inflate(R.layout.fragment_zhuye, null);
		SharedPreferences sp = getActivity().getSharedPreferences("config",Context.MODE_PRIVATE);
		ID = sp.getString("ID", null);
		SharedPreferences sp2=getActivity().getSharedPreferences("123",Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed2=sp2.edit();
    	// Clearing "456" here happens before onResume runs, so the first resume finds an empty
    	// flag and skips the row update.
    	ed2.putString("456", "");
    	ed2.commit();
		listView = (PullToRefreshListView) weiyuanquan.findViewById(R.id.listView1);
		listView.setPullLoadEnabled(false);
		// Paging is triggered by scrolling to the end rather than by a pull gesture, and that
		// scroll leads to onPullUpToRefresh.
		listView.setScrollLoadEnabled(true);
		list = new ArrayList<Done>();
		index=1;
		// Loads page 1 into the still-empty list; the adapter built next is given that same list,
		// so rows added by the callback appear once notifyDataSetChanged is called.
		sendpost();

		adapter = new CommentAdapter(getActivity(), R.layout.item_lv_comment, list, this, this);			

		mListView = listView.getRefreshableView();
		mListView.setAdapter(adapter);
		setListener();
		
		return weiyuanquan;
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}
	
	/**
	 * A zero time yields an empty label; any other millisecond value is printed by mDateFormat as
	 * month-day and hour:minute.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	private void setListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// Replaces the whole list with page 1 of 15 items; paging starts again there.
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				HttpUtils http=new HttpUtils();
				RequestParams params=new RequestParams();
				params.addQueryStringParameter("cateID", "16");
				index=1;
				params.addQueryStringParameter("pageIndex", "1");
				params.addQueryStringParameter("pageSize", "15");
				params.addQueryStringParameter("uid", ID);
				params.addQueryStringParameter("fromUID", ID);

				http.send(HttpRequest.HttpMethod.POST, Util.Url,params,new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str=arg0.result;
						Log.i("社交列表",str);
							try {
								// The list is emptied before parsing, so if parsing throws, the
								// catch block shows an empty or partly filled list.
								list.clear();
								JSONObject json=new JSONObject(str);
								String message=json.getString("message");
								String state=json.getString("state");
								if(state.equals("0")){
								}
								// message holds the JSON array as a string, so it is parsed a
								// second time; state is read but no branch depends on it.
								JSONArray jsonArray=new JSONArray(message);
								int length=jsonArray.length();
								for(int j=0;j<length;j++){
									JSONObject json1=jsonArray.getJSONObject(j);
									String UserName=json1.getString("UserName");
									String UserID=json1.getString("UserID");
									String ID=json1.getString("ID");
									String UserImg=json1.getString("UserImg");
									String IsZan=json1.getString("IsZan");
									String Remark=json1.getString("Remark");
									// getInt and getString throw when a key is missing or not
									// convertible, which ends the loop and keeps only the rows
									// added so far.
									int ZanCount=json1.getInt("ZanCount");
									int ReplyCount=json1.getInt("ReplyCount");
									String RegTime=json1.getString("RegTime");
									String ImgURL=json1.getString("ImgURL");
									String Comments=json1.getString("Comments");
									Done dn=new Done();
									dn.setID(ID);
									dn.setUserID(UserID);
									dn.setComments(Comments);
									dn.setContext(Remark);
									dn.setName(UserName);
									dn.setImage(UserImg);
									dn.setPicture(ImgURL);
									dn.setTime(RegTime);
									dn.setZan(ZanCount);
									dn.setWrite(ReplyCount);
									dn.setIsZan(IsZan);
									list.add(dn);
								}
								adapter.notifyDataSetChanged();
								listView.onPullDownRefreshComplete();
								listView.onPullUpRefreshComplete();
								// Ending both refresh states and re-enabling more data lets
								// scrolling page past page 1 again after the reset.
								listView.setHasMoreData(true);
								setLastUpdateTime();
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								listView.onPullDownRefreshComplete();
						} 
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listView.onPullDownRefreshComplete();
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), R.string.wangluo, Toast.LENGTH_SHORT).show();
					}
					
			});
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The refresh indicators are ended right after the request is sent, not when
					// its response arrives; the new rows appear later from sendpost's callback.
					index += 1;
					sendpost();
					adapter.notifyDataSetChanged();
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					listView.setHasMoreData(true);
					setLastUpdateTime();
			}
			});
		
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent=new Intent(getActivity(),DoneActivity.class);
					// position indexes list directly; the row's ID goes under the "done" extra and
					// its position under "location".
					String done=list.get(position).getID();
					intent.putExtra("done", done);
					intent.putExtra("location", position);
					startActivity(intent);
				}
		});
	}
	
	/**
	 * Builds the same query as a pull-down refresh but with the current index, and appends results
	 * to list instead of replacing it; for example, index 2 asks for the second group of 15 after
	 * the rows already shown.
	 */
	private void sendpost() {
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("cateID", "16");
		params.addQueryStringParameter("pageIndex", ""+index);
		params.addQueryStringParameter("pageSize", "15");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("fromUID", ID);

		http.send(HttpRequest.HttpMethod.POST, Util.Url,params,new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str=arg0.result;
				Log.i("我的主页社交列表",str);
				try {
					JSONObject json=new JSONObject(str);
					String message=json.getString("message");
					String state=json.getString("state");
					if(state.equals("0")){
					}
					JSONArray jsonArray=new JSONArray(message);
					int length=jsonArray.length();
					for(int j=0;j<length;j++){
						JSONObject json1=jsonArray.getJSONObject(j);
						String UserName=json1.getString("UserName");
						String UserID=json1.getString("UserID");
						String ID=json1.getString("ID");
						String UserImg=json1.getString("UserImg");
						String IsZan=json1.getString("IsZan");
						String Remark=json1.getString("Remark");
						int ZanCount=json1.getInt("ZanCount");
						int ReplyCount=json1.getInt("ReplyCount");
						String RegTime=json1.getString("RegTime");
						String ImgURL=json1.getString("ImgURL");
						String Comments=json1.getString("Comments");
						Done dn=new Done();
						dn.setID(ID);
						dn.setUserID(UserID);
						dn.setComments(Comments);
						dn.setContext(Remark);
						dn.setName(UserName);
						dn.setImage(UserImg);
						dn.setPicture(ImgURL);
						dn.setTime(RegTime);
						dn.setZan(ZanCount);
						dn.setWrite(ReplyCount);
						dn.setIsZan(IsZan);
						list.add(dn);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// On a parse error the rows added before it stay in the list, but the adapter
					// is not notified here.
					e.printStackTrace();
			} 
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			index--;// 这一页没有取到，下次滚动再取
			if (getActivity() == null) {
				return;
			}
			Toast.makeText(getActivity(), R.string.wangluo, Toast.LENGTH_SHORT).show();
		}
		
});
}


	@Override
	public void pic(ImageView iv, Done pw) {
		Intent intent=new Intent(getActivity(),ImageShower.class);
		// Only the post's picture URL is passed, under the "iv" extra; the ImageView argument is
		// not read.
		intent.putExtra("iv", pw.getPicture());
		startActivity(intent);
	}

	@Override
	public void dz(final Button btzan,String GroupId,final String IsZan,final List<Done> list,final int po) {
		String isType;
		if(IsZan.equals("1")){
			isType="2";
		}else{
			isType="1";
		}
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("cateID", "19");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("groupID", GroupId);
		params.addQueryStringParameter("isType", isType);
		// The progress dialog is dismissed in both callbacks; the field is reused, so a second tap
		// before a reply replaces the reference to the first dialog.
		dialog1=new ProgressDialog(getActivity());
		dialog1.show();
		final String s1=isType;
		http.send(HttpRequest.HttpMethod.POST, Util.Url,params,new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog1.dismiss();
				String str=arg0.result;
				Log.i("点赞",str);
				try {
					JSONObject json=new JSONObject(str);
					String state=json.getString("state");
					ZC=json.getString("ZanCount");
					if(state.equals("1")){
						if(s1.equals("1")){
							btzan.setBackgroundResource(R.drawable.zan);
						}
						if(s1.equals("2")){
							btzan.setBackgroundResource(R.drawable.zan0);
						}
					}
					// The count from the reply is written to row po whether or not state was "1";
					// Integer.valueOf throws on a non-numeric count, and the catch only prints it.
					Done dn=list.get(po);
					Log.i("zan", ""+ZC);
					dn.setZan(Integer.valueOf(ZC));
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
				Toast.makeText(getActivity(), R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	@Override
	public void onResume() {
		SharedPreferences sp2=getActivity().getSharedPreferences("123", Context.MODE_PRIVATE);
    	// A non-empty "456" value marks that the "done" preferences hold fresh values for one row
    	// of the list.
    	String tt=sp2.getString("456",null);
    	if(!tt.equals("")){
    	SharedPreferences sp1=getActivity().getSharedPreferences("done", Context.MODE_PRIVATE);
		String ss=sp1.getString("int", null);
		String zan=sp1.getString("zan", null);
		Log.i("123456", zan);
		String iszan=sp1.getString("iszan", null);
		String write=sp1.getString("write", null);
		// "int" holds the row position as text, and "zan" and "write" are parsed the same way, so
		// all three must be numeric strings whenever the flag is set.
		int in=Integer.valueOf(ss);
		Done dn=list.get(in);
		dn.setIsZan(iszan);
		dn.setZan(Integer.valueOf(zan));
		dn.setWrite(Integer.valueOf(write));
		SharedPreferences.Editor ed2 = getActivity().getSharedPreferences("done", Context.MODE_PRIVATE).edit();
		// Blanking the keys and the flag makes this update run once for each time the flag is set.
		ed2.putString("int","");
		ed2.putString("zan", "");
		ed2.putString("iszan", "");
		ed2.putString("write", "");
		ed2.commit();
		SharedPreferences.Editor ed22 = getActivity().getSharedPreferences("123", Context.MODE_PRIVATE).edit();
		ed22.putString("456", "");
		ed22.commit();
		adapter.notifyDataSetChanged();
    	}
		super.onResume();
	}
}
