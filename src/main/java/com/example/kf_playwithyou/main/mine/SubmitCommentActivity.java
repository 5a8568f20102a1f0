/*
 * Lets the user rate an item and write a comment, then posts both to the server and closes once
 * the server accepts them. onCreate reads the item and order ids from the launching intent and the
 * user ID from the "config" preferences. It also mirrors every rating change into the score label.
 * The submit button calls sendpost, which reads the score from that label rather than from the
 * rating bar.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.util.Dialog;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class SubmitCommentActivity extends Activity {
	private Button bttj;
	private EditText et;
	private int idd,in;
	private TextView tvpf;
	private RatingBar ratingbar;
	private String ID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_comment);
		Intent intent=getIntent();
		// A missing extra leaves -1 here, and sendpost sends that value unchanged as productID;
		// the same holds for "in" as orderID.
		idd=intent.getIntExtra("id", -1);
		in=intent.getIntExtra("in", -1);
		SharedPreferences preferences=getSharedPreferences("config", Context.MODE_PRIVATE);
		// This is null when no "ID" has been stored, and it is sent as uid as it is.
		ID=preferences.getString("ID", null);
		bttj=(Button) findViewById(R.id.Button02);
		et=(EditText) findViewById(R.id.editText1);
		tvpf=(TextView) findViewById(R.id.textViewfen);
		ratingbar=(RatingBar) findViewById(R.id.ratingBar);
		ratingbar.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Turns the float into text, so a rating of 3.5 gives "3.5"; sendpost uses this
				// label as the star value.
				tvpf.setText(""+rating);
				
			}

			
		});
		bttj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendpost();
				
			}
		});
	}
	private void sendpost(){
		String remark=et.getText().toString();
		// If the bar was never touched, the label still holds whatever text the layout gave it.
		String star=tvpf.getText().toString();
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("cateID", "47");
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("remark", ""+remark);
		params.addQueryStringParameter("productID", ""+idd);
		params.addQueryStringParameter("star", star);
		params.addQueryStringParameter("orderID",""+in);
		http.send(HttpRequest.HttpMethod.POST, Util.Url, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				Log.i("商品评论", result);
				try {
					JSONObject jo=new JSONObject(result);
					String state=jo.getString("state");
					// Only a state of "1" counts as success and closes the screen; any other state
					// shows the server's message. A missing key or non-JSON body throws, which is
					// caught and only logged, so the user sees nothing.
					if(state.equals("1")){
						Dialog.toast("评论成功", SubmitCommentActivity.this);
						finish();
					}else{
						String message=jo.getString("message");
						Dialog.toast(message, SubmitCommentActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Covers transport failures only; a reply the server rejects is handled in
				// onSuccess.
				Toast.makeText(SubmitCommentActivity.this, R.string.wangluo,
						Toast.LENGTH_SHORT).show();
			}

		});
	}
	//单击事件
	public void doClick(View v){
			// Only the back button is handled, and other ids are ignored.
			switch(v.getId()){
			case R.id.fanhui:
				finish();
				break;
			}
	}
}
