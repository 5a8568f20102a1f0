/*
 * Shows one social post with its author, text, optional photo, like and reply counts and comment
 * list, and lets the user like or unlike it, add a comment or report the author. onCreate looks up
 * the views, starts the detail request and wires the listeners. The detail response fills the
 * views and refills the list that PingLunAdapter renders. That response also supplies the post ID
 * (gID) and author ID (heiID), which the comment, like and report requests send, so those requests
 * carry real IDs only after the detail has loaded. On leaving, the position, counts and like flag
 * are written to SharedPreferences.
 */
package com.example.kf_playwithyou.main.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.Zdy_View.CircleImageView.CircleImageView;
import com.example.kf_playwithyou.Zdy_View.ImageShower;
import com.example.kf_playwithyou.Zdy_View.listview.MyListView;
import com.example.kf_playwithyou.entity.PingLun;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.BitmapUtils;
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

@SuppressLint("ResourceAsColor")
public class DoneActivity extends Activity {

	private ImageView picture;
	private ScrollView scrollView1;
	private CircleImageView image;
	private TextView name, context, time, zan, write;
	private EditText input;
	private Button send, btzan, btwrite;
	private RelativeLayout comment, rl;
	private List<PingLun> list;
	/**
	 * ID is the signed-in user's ID from the config preferences; groupId is the post ID from the
	 * intent; gID and heiID are the post and author IDs from the detail response; IsZan, ZanCount,
	 * ReplyCount and ImgURL hold that response's like flag, counts and photo URL.
	 */
	private String ID, groupId, ImgURL, IsZan, ZanCount, ReplyCount, gID, heiID;
	private PingLunAdapter adapter;
	/**
	 * Shared by every request: each one assigns a new dialog here, and its callback dismisses
	 * whichever dialog the field holds at that moment.
	 */
	private ProgressDialog dialog1;
	private MyListView listView;
	/**
	 * location is the list position received through the intent; it is handed back through the
	 * done preferences on exit.
	 */
	private int abc, location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_done);
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		ID = sp.getString("ID", null);
		list = new ArrayList<PingLun>();
		Intent ii = getIntent();
		// 取得ID
		groupId = ii.getStringExtra("done");
		// 取得位置
		location = ii.getIntExtra("location", 0);
		// 写评论
		int biaoshi = ii.getIntExtra("write", 0);
		setView();
		inite();
		// Only starts the request; the comment list is filled later, in its callback.
		Sendpost();
		listView = (MyListView) findViewById(R.id.listView1);
		// The adapter holds the same list object that Sendpost clears and refills, so
		// notifyDataSetChanged in the callback is enough to show new comments.
		adapter = new PingLunAdapter(DoneActivity.this, R.layout.item_lv_pinglun, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		setListener();
		// A write extra of 2 opens the comment panel straight away, with send greyed and
		// unclickable while the input is empty, the same as tapping the write button.
		if (biaoshi == 2) {
			comment.setVisibility(View.VISIBLE);
			btwrite.setBackgroundResource(R.drawable.write);
			if (TextUtils.isEmpty(input.getText())) {
				send.setClickable(false);
				send.setTextColor(getResources().getColor(R.color.black));
				send.setBackgroundResource(R.drawable.btn_shape2);
			}
		}

	}

	/**
	 * Loads the post detail. A state of "0" only toasts the server message. Any other state means
	 * message holds a JSON object string with the post fields and a Comments array string.
	 */
	private void Sendpost() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "32");
		params.addQueryStringParameter("groupID", groupId);
		params.addQueryStringParameter("uid", ID);
		dialog1 = new ProgressDialog(this);
		dialog1.setMessage("loading...");
		dialog1.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Log.i("动态详情", str);
				try {
					JSONObject object = new JSONObject(str);
					// The state is compared as a string, so "0" and anything else are the only two
					// branches; a missing key throws into the catch below.
					String state = object.getString("state");
					if (state.equals("0")) {
						String message = object.getString("message");
						Toast.makeText(DoneActivity.this, message, Toast.LENGTH_SHORT).show();
					} else {
						String message = object.getString("message");
						// message is parsed a second time because it arrives as a JSON string, not
						// a nested object.
						JSONObject obj = new JSONObject(message);
						final String UserName = obj.getString("UserName");
						heiID = obj.getString("UserID");
						final String UserImg = obj.getString("UserImg");
						IsZan = obj.getString("IsZan");
						final String Remark = obj.getString("Remark");
						ZanCount = obj.getString("ZanCount");
						ReplyCount = obj.getString("ReplyCount");
						final String RegTime = obj.getString("RegTime");
						ImgURL = obj.getString("ImgURL");

						String Comments = obj.getString("Comments");
						gID = obj.getString("ID");
						// View updates for the post run inside this Runnable, while the comment
						// list below is rebuilt outside it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								input.setHint("@" + UserName);
								name.setText(UserName);
								context.setText(Remark);
								time.setText(RegTime);
								zan.setText(ZanCount + "");
								write.setText(ReplyCount + "");
								if (IsZan.equals("1")) {
									btzan.setBackgroundResource(R.drawable.zan);
								}
								BitmapUtils bitmapUtils = new BitmapUtils(DoneActivity.this);
								// 设置加载中图片
								image.setImageResource(R.drawable.pinglun);
								if (!UserImg.equals("")) {
									bitmapUtils.display(image, UserImg);
								}
								if (!ImgURL.equals("")) {
									// Makes the photo square by setting its height to its current
									// width.
									int width = picture.getWidth();
									ViewGroup.LayoutParams para = picture.getLayoutParams();
									para.height = width;
									picture.setLayoutParams(para);
									bitmapUtils.display(picture, ImgURL);
								} else {
									picture.setVisibility(View.GONE);
								}
							}
						});
						JSONArray array = new JSONArray(Comments);
						// Cleared before the refill so a reload after posting a comment does not
						// duplicate entries.
						list.clear();
						int length = array.length();
						if (length > 0) {
							// rl, the comment section, is shown only when at least one comment
							// exists; with zero comments it is hidden.
							rl.setVisibility(View.VISIBLE);
							for (int i = 0; i < length; i++) {
								JSONObject ob = array.getJSONObject(i);
								ob.getString("CommentID");
								String un = ob.getString("UserName");
								ob.getString("UserID");
								String Remark1 = ob.getString("Remark");
								String RemarkImg = ob.getString("RemarkImg");
								String RegTime1 = ob.getString("RegTime");
								String UserImg1 = ob.getString("UserImg");
								PingLun pl = new PingLun();
								pl.setImage(UserImg1);
								pl.setUserName(un);
								pl.setPicture(RemarkImg);
								pl.setTime(RegTime1);
								pl.setContext(Remark1);
								list.add(pl);
							}
							adapter.notifyDataSetChanged();
						} else {
							rl.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Dismissed after the try block so the dialog closes even when parsing throws.
				dialog1.dismiss();

			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog1.dismiss();
				Toast.makeText(DoneActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 评论
	private void sendpost_pinglun() {
		// Posts the input text as a comment on gID. On state "1" it closes the panel, clears the
		// input (the watcher then disables send) and calls Sendpost to reload the post, which
		// refills the list and shows the comment section again if it has entries.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "31");
		params.addQueryStringParameter("groupID", gID);
		params.addQueryStringParameter("uid", ID);
		params.addQueryStringParameter("remark", input.getText().toString());
		dialog1 = new ProgressDialog(this);
		dialog1.setMessage("loading...");
		dialog1.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Here the dialog is dismissed before parsing, so it closes whatever the response
				// holds.
				dialog1.dismiss();
				String str = responseInfo.result;
				Log.i("评论", str);
				try {
					JSONObject jo = new JSONObject(str);
					String state = jo.getString("state");
					// Any state other than "1" leaves the panel and typed text as they are, with
					// no message.
					if (state.equals("1")) {
						comment.setVisibility(View.GONE);
						btwrite.setBackgroundResource(R.drawable.write0);
						input.setText("");
						Sendpost();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog1.dismiss();
				Toast.makeText(DoneActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Looks up every view; it must run before inite, setListener and any request callback, since
	 * all of them use these fields.
	 */
	private void setView() {
		rl = (RelativeLayout) findViewById(R.id.rl1);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		input = (EditText) findViewById(R.id.editText1);
		 // The watcher reads send, assigned on the next line; it only fires on text changes, so
		 // send is set by then.
		 input.addTextChangedListener(watcher);
		send = (Button) findViewById(R.id.button1);
		comment = (RelativeLayout) findViewById(R.id.rl);
		image = (CircleImageView) findViewById(R.id.tvimage);
		name = (TextView) findViewById(R.id.tvname);
		context = (TextView) findViewById(R.id.tvcontext);
		picture = (ImageView) findViewById(R.id.imageView1);
		time = (TextView) findViewById(R.id.time);
		zan = (TextView) findViewById(R.id.zan);
		write = (TextView) findViewById(R.id.write);
		btzan = (Button) findViewById(R.id.btzan);
		btwrite = (Button) findViewById(R.id.btwrite);
	}

	/**
	 * Wires the like, write, scroll and send handlers; the like request sends gID, so it needs the
	 * detail to have loaded.
	 */
	private void setListener() {
		btzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点赞
				final String isType;
				// Toggles the like. If IsZan is "1", isType is "2", otherwise "1". Example: IsZan
				// "1" gives isType "2"; on success the button shows zan0 and IsZan becomes "0".
				if ("1".equals(IsZan)) {
					isType = "2";
				} else {
					isType = "1";
				}

				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "19");
				params.addQueryStringParameter("uid", ID);
				params.addQueryStringParameter("groupID", gID);
				params.addQueryStringParameter("isType", isType);
				dialog1 = new ProgressDialog(DoneActivity.this);
				dialog1.setMessage("loading...");
				dialog1.show();
				httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Log.i("点赞", str);
						try {
							JSONObject object = new JSONObject(str);
							String state = object.getString("state");
							// The new count is taken from the server reply, not computed locally.
							String ZanCount = object.getString("ZanCount");
							if (state.equals("1")) {
								if (isType.equals("1")) {
									btzan.setBackgroundResource(R.drawable.zan);
									IsZan = "1";
								} else {
									btzan.setBackgroundResource(R.drawable.zan0);
									IsZan = "0";
								}
								zan.setText(ZanCount + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog1.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						dialog1.dismiss();
						Toast.makeText(DoneActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		btwrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the comment panel and greys send if nothing is typed yet.
				comment.setVisibility(View.VISIBLE);
				btwrite.setBackgroundResource(R.drawable.write);
				if (TextUtils.isEmpty(input.getText())) {
					send.setClickable(false);
					send.setTextColor(getResources().getColor(R.color.black));
					send.setBackgroundResource(R.drawable.btn_shape2);
				}
			}
		});

		scrollView1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					comment.setVisibility(View.GONE);
					btwrite.setBackgroundResource(R.drawable.write0);
					break;
				default:
					break;
				}
				// Returns false so the ScrollView still scrolls; any drag just hides the comment
				// panel and resets the write icon.
				return false;
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点评论发送
				rl.setVisibility(View.GONE);
				// The request is asynchronous; the keyboard is hidden right away without waiting
				// for it.
				sendpost_pinglun();
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The focused view supplies the window token the soft keyboard is tied to.
				imm.hideSoftInputFromWindow(DoneActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});
	}

	/**
	 * Tapping the photo opens ImageShower with ImgURL under the extra "iv"; ImgURL is null until
	 * the detail has loaded.
	 */
	private void inite() {
		picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击图片查看大图
				Intent i = new Intent(DoneActivity.this, ImageShower.class);
				i.putExtra("iv", ImgURL);
				startActivity(i);
			}
		});
	}

	/**
	 * Keeps send's clickability, text colour and background in step with whether the input is
	 * empty. beforeTextChanged sees the text before the edit and afterTextChanged sees it after,
	 * so the after check sets the final state. Typing the first character into an empty box
	 * disables the button, then enables it.
	 */
	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (TextUtils.isEmpty(input.getText())) {
				send.setClickable(false);
				send.setTextColor(getResources().getColor(R.color.black));
				send.setBackgroundResource(R.drawable.btn_shape2);
			} else {
				send.setClickable(true);
				send.setTextColor(getResources().getColor(R.color.white));
				send.setBackgroundResource(R.drawable.btn_shape);
			}
		}

		public void afterTextChanged(Editable s) {
			
			if (TextUtils.isEmpty(input.getText())) {
				send.setClickable(false);
				send.setTextColor(getResources().getColor(R.color.black));
				send.setBackgroundResource(R.drawable.btn_shape2);
			} else {
				send.setClickable(true);
				send.setTextColor(getResources().getColor(R.color.white));
				send.setBackgroundResource(R.drawable.btn_shape);
			}
		}
	};

	/**
	 * Handles the back view and the report button, chosen by view ID.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			// 返回
			SharedPreferences as = getSharedPreferences("done", MODE_PRIVATE);
			// Stores location, the shown like and reply counts and IsZan under "done"; onKeyDown
			// writes the same keys. IsZan + "" stores the text "null" if the detail never loaded.
			SharedPreferences.Editor edit = as.edit();
			edit.putString("int", location + "");
			edit.putString("zan", zan.getText().toString() + "");
			edit.putString("iszan", IsZan + "");
			edit.putString("write", write.getText().toString());
			edit.commit();
			// 修改标识符
			SharedPreferences report0 = getSharedPreferences("123", MODE_PRIVATE);
			SharedPreferences.Editor edit11 = report0.edit();
			// Sets the "456" flag in "123" to "1" before finishing, once the post has loaded; before
			// that zan and write are empty and the list has no counts to take.
			edit11.putString("456", gID == null ? "" : "1");
			edit11.commit();
			finish();
			break;
		case R.id.button2:
			// 举报
			AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
			// Asks for a reason in a dialog. Confirming sends it with typeID "1" and toID set to
			// heiID, the post author's ID from the detail response.
			builder0.setTitle("举报原因");
			View v = LayoutInflater.from(this).inflate(R.layout.dialog, null);

			builder0.setView(v);
			final EditText username = (EditText) v.findViewById(R.id.nickname);
			builder0.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String reason = username.getText().toString().trim();
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("cateID", "43");
					params.addQueryStringParameter("uid", ID);
					params.addQueryStringParameter("typeID", "1");
					params.addQueryStringParameter("remark", reason);
					params.addQueryStringParameter("toID", heiID);
					dialog1 = new ProgressDialog(DoneActivity.this);
					dialog1.setMessage("loading...");
					dialog1.show();
					httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String str = responseInfo.result;
									Log.i("举报", str);
									try {
										JSONObject jo = new JSONObject(str);
										String state = jo.getString("state");
										// State "1" shows a fixed success toast; any other state
										// shows the server's message.
										if (state.equals("1")) {
											Toast.makeText(DoneActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
										} else {
											String message = jo.getString("message");
											Toast.makeText(DoneActivity.this, message, Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog1.dismiss();
								}

								@Override
								public void onFailure(HttpException e, String s) {
									dialog1.dismiss();
									Toast.makeText(DoneActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
								}
							});
				}
			});
			// Cancel does nothing beyond the dialog closing.
			builder0.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder0.show();
			break;
		}

	}

	/**
	 * Left empty, so only onKeyDown handles back.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's resume and pause to the analytics SDK in step with the activity
		// lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from a held key fall through to the
		// default handling. It writes the same preferences as the back view in doClick, then
		// finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			SharedPreferences as = getSharedPreferences("done", MODE_PRIVATE);
			SharedPreferences.Editor edit = as.edit();
			edit.putString("int", location + "");
			edit.putString("zan", zan.getText().toString() + "");
			edit.putString("iszan", IsZan + "");
			edit.putString("write", write.getText().toString());
			edit.commit();
			// 修改标识符
			SharedPreferences report0 = getSharedPreferences("123", MODE_PRIVATE);
			SharedPreferences.Editor edit11 = report0.edit();
			edit11.putString("456", gID == null ? "" : "1");
			edit11.commit();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
