/*
 * Loads one user's profile and shows it in five TextViews. onCreateView reads the ID saved under
 * "ID" in the "config" preferences, binds the views with setView and then calls post. post sends
 * the ID as uid to Util.Url and fills the views from the JSON object held in the reply's message
 * field. onResume calls post again on every resume.
 */
package com.example.kf_playwithyou.main.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class XinxiFragment extends Fragment {
	private TextView name,sex,age,ballage,now;
	private ProgressDialog dialog;
	private String ID;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_xinxi2, null);
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("config",
						Activity.MODE_PRIVATE);
		// Null when no ID has been saved, in which case the uid parameter is sent without a value.
		ID = sharedPreferences.getString("ID", null);
		// Must come before post, because the response callback writes into these TextViews.
		setView(view);
		post();
		return view;
	}
	private void post() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "20");
		params.addQueryStringParameter("uid", ID);
		http.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str = arg0.result;
						 Log.i("用户资料",str);
						try {
							JSONObject jsonobj=new JSONObject(str);
							// message carries a JSON object as text, so it is parsed a second time
							// below.
							String str1=jsonobj.getString("message");
							String state=jsonobj.getString("state");
							JSONObject json1=new JSONObject(str1);
							String nicename=json1.getString("UserName");
							name.setText(nicename);
							// "0" shows 男; any other value shows 女.
							if(json1.getString("Sex").equals("0")){
								sex.setText("男");
							}else{
								sex.setText("女");
							}
							String age1=json1.getString("Age");
							age.setText(age1);
							String ballage1=json1.getString("PlayYears");
							ballage.setText(ballage1);
							// The Company value is shown in the view named now.
							String company=json1.getString("Company");
							now.setText(company);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), R.string.wangluo    ,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	private void setView(View view) {
		name=(TextView) view.findViewById(R.id.name);
		sex=(TextView) view.findViewById(R.id.sex);
		age=(TextView) view.findViewById(R.id.age);
		ballage=(TextView) view.findViewById(R.id.ballage);
		now=(TextView) view.findViewById(R.id.now);
		
	}
	@Override
	public void onResume() {
		// On first display onResume follows onCreateView, so the profile is requested twice then.
		post();
		super.onResume();
	}
}
