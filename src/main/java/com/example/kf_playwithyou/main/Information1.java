/*
 * Shows another user's name and sex, fetched from the server by that user's ID, and offers a
 * button that opens a private chat with them. onCreateView reads the target ID from the arguments
 * and the signed-in ID from the "config" preferences. It then calls post() and binds the views.
 * The request callback later fills namea, UserImg and the text views. The button is hidden on the
 * viewer's own profile and sends signed-out viewers to LoginActivity. Otherwise it updates the
 * chat SDK's user cache, opens the chat and saves the peer's ID, image and name in preferences.
 */
package com.example.kf_playwithyou.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public class Information1 extends Fragment{
	private Button bt;
	/**
	 * namea and UserImg are set only by post()'s callback, so a tap before the response arrives
	 * chats with a null name and an empty image string.
	 */
	private String ID ,youID,namea,UserImg = "";
	private TextView name,sex;
	private ProgressDialog dialog;
	// 系统重建页面时用无参构造，youID从arguments取回
	public Information1() {
	}
	public Information1(String youID) {
		super();
		this.youID = youID;
		// The ID must go into the arguments bundle because onCreateView overwrites the field from
		// there.
		setArguments(new Bundle());
		getArguments().putString("youID", youID);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 youID = getArguments().getString("youID");
		 View view = inflater.inflate(R.layout.fragment_information2, null);
		 SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		 // An empty string means nobody is signed in, which the button handler checks to decide
		 // between login and chat.
		 ID = sp.getString("ID", "");
		 post();
		 setView(view);
		 // Hidden when the viewer is the shown user, so no chat with one's own ID can be started.
		 if(ID.equals(youID)){
		 bt.setVisibility(View.GONE);
		 }
		 bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ID.equals("")){
					startActivity(new Intent(getActivity(),LoginActivity.class));
					
				}else{
					
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().refreshUserInfoCache(
								new UserInfo(youID + "",namea,Uri.parse(UserImg)));
					}
					RongIM.getInstance().startPrivateChat(getActivity(),
							youID + "", namea);
					// Saves the peer's ID, image and name under the keys ID, headimg and name, in
					// a preferences file named after the peer's ID.
					SharedPreferences sp = getActivity()
							.getSharedPreferences(
									youID + "",
									getActivity().MODE_PRIVATE);
					SharedPreferences.Editor et = sp.edit();
					et.putString("ID", youID + "");
					et.putString("headimg", UserImg);
					et.putString("name", namea);
					et.commit();}
				
				
			}
		});
		return view;
	}
	private void post() {
		HttpUtils httpUtils = new HttpUtils();
		// 添加参数
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("cateID", "20");
		param.addQueryStringParameter("uid", youID);	
		// The dialog is shown before the request and dismissed in both callbacks, including after
		// a parse error.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("loading...");
		dialog.show();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, param,
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Log.i("用户资料", result);

						try {
							// The reply is JSON whose "message" field is itself JSON text holding
							// the profile, so it is parsed twice.
							JSONObject jsonObject = new JSONObject(result);
							String message = jsonObject.getString("message");								
								jsonObject.getString("state");

								JSONObject jsonObject2 = new JSONObject(
										message);
								namea = jsonObject2.getString("UserName");
								UserImg = jsonObject2.getString("UserImg");
								
								name.setText(namea);
								String sex2 = jsonObject2.getString("Sex");
								// Sex "0" shows 男 and any other value shows 女.
								if(sex2.equals("0")){
									sex.setText("男");
								}else{
									sex.setText("女");
								}
							
						} catch (Exception e) {
							// On a parse error the views keep their layout text; the dialog is
							// still dismissed below.
							e.printStackTrace();
						}

						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						// The dialog is dismissed first, and the toast is skipped when the
						// fragment is no longer attached.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), R.string.wangluo, Toast.LENGTH_SHORT).show();
					}
				});
	}
	private void setView(View view) {
		bt = (Button) view.findViewById(R.id.button1);
		name = (TextView) view.findViewById(R.id.name);
		sex = (TextView) view.findViewById(R.id.sex);
	}
	
	

}
