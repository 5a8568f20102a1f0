/*
 * Shows a grid of goods loaded page by page from Util.Url, filtered by two radio buttons (golf,
 * ski), sorted through a popup on bt1, and searchable by name. SendPost and the scroll listener
 * both POST cateID 22 with pageIndex, typeID and order, append the parsed Goods to the shared list
 * and notify the adapter; the search request replaces the list with one page of 10 instead. The
 * fields index, isSearch, typeID and rqxl carry the current query between these paths. Every path
 * that starts over clears list and sets index to 1 before calling SendPost, because SendPost only
 * appends. Tapping a cell opens CommodityDetailsActivity for that item.
 */
package com.example.kf_playwithyou.main.home.playshopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Events;
import com.example.kf_playwithyou.entity.Goods;
import com.example.kf_playwithyou.main.home.playwith.XLadapter;
import com.example.kf_playwithyou.main.mine.ShoppingCarActivity;
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.util.Exit;
import com.example.kf_playwithyou.util.Util;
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

public class PlayShoppingActivity extends Activity {
	private List<Events> listLeft;
	//中间的第二个按钮
	private List<Events> listMiddle;
	//第三按钮
	private List<Events> listRight;
	private RadioGroup group;
	private PopupWindow popLeft,popMiddle,popRight;
	private ListView menulistLeft,menulistMiddle,menulistRight;
	private View layoutLeft,layoutMiddle,layoutRight;
	private Button bt1,bt2,bt3,sousuo;
	private EditText sousuokuang;
	private GridView gv;
	private RadioButton golf,ski;
	private List<Goods> list;
	/**
	 * Page number sent as pageIndex. It starts at 1, goes up by one for each scroll-triggered
	 * load, and is set back to 1 whenever the grid is refilled from scratch.
	 */
	private int index=1;
	/** True while the grid shows search results: they come as one page, so a scroll loads no more. */
	private boolean isSearch;
	/**
	 * Category sent as typeID: "1" when golf is checked, "2" when ski is checked; if neither is
	 * checked it keeps its last value.
	 */
	private String typeID;
	/**
	 * Order code sent as order, taken from the Number of the chosen sort row ("1" or "2"). It
	 * stays null until a row is chosen or a scroll load derives it from the button label, so the
	 * first SendPost from onCreate sends it unset.
	 */
	private String rqxl;
	private ProgressDialog dialog;
	private PlayShoppingAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_shopping);
		list=new ArrayList<Goods>();
		group=(RadioGroup) findViewById(R.id.radioGroupId);
		gv=(GridView) findViewById(R.id.playshopgridView);
		sousuo=(Button) findViewById(R.id.button2);
		sousuokuang=(EditText) findViewById(R.id.editText1);
		setView();
		SendPost();
		adapter=new PlayShoppingAdapter(this, R.layout.item_gv_playshopping, list);
		gv.setAdapter(adapter);
		setListener();
		Exit.listActivity.add(this);
	}
	private void setView(){
		//选择的按钮
				golf=(RadioButton) findViewById(R.id.rd01);
				ski=(RadioButton)  findViewById(R.id.rd02);
				bt1=(Button) findViewById(R.id.button4);
				bt2=(Button) findViewById(R.id.button5);
				bt3=(Button) findViewById(R.id.button6);
				bt1.setOnClickListener(myListener);
				// Sort options for the popup behind bt1: the name becomes the button label and the
				// number becomes rqxl.
				listLeft=new ArrayList<Events>();
				Events e1=new Events();
				e1.setName("人气");
				e1.setNumber("1");
				listLeft.add(e1);
				Events e2 = new Events();
				e2.setName("销量");
				e2.setNumber("2");
				listLeft.add(e2);
	}
	private void setListener(){
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendsousuo();
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(PlayShoppingActivity.this, CommodityDetailsActivity.class);
				// The detail screen gets the tapped item's ID under the key "godds_id"; arg2
				// indexes list, which is the data behind the adapter.
				intent.putExtra("godds_id", list.get(arg2).getID());
				startActivity(intent);
			}

		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Both branches do the same reset. The category itself is read from the checked
				// button inside SendPost.
				if(arg1==R.id.rd01){
					
					// Clears the grid and restarts at page 1, because SendPost appends rather than
					// replaces.
					list.clear();
					adapter.notifyDataSetChanged();
					index=1;
					SendPost();
				}else{
					
					list.clear();
					adapter.notifyDataSetChanged();
					index=1;
					SendPost();
				}
				
				
			}
		});
		gv.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isLastRow;
			  @Override
			  public void onScrollStateChanged(AbsListView view, int scrollState) {		  
			   // Loads the next page only once the last row has been reached and scrolling has
			   // stopped, and not under search results. isLastRow is reset after sending, so each
			   // arrival at the end asks for one page.
			   if(isLastRow&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&!isSearch){
				   // Raised before the request and rolled back if it fails. After the first
				   // page (index 1), the next request asks for page 2.
				   index++;
					if(golf.isChecked()){
						typeID="1";
					}
					if(ski.isChecked()){
						typeID="2";
					}
					// Order comes from the button label: "人气" gives 1, any other text gives 2.
					if(bt1.getText().toString().equals("人气")){
						rqxl="1";
					}else{
						rqxl="2";
					}
					// Same request as SendPost, but with no progress dialog, so pages are added
					// while the grid stays usable.
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("cateID","22");
					params.addQueryStringParameter("pageIndex",""+index);
					params.addQueryStringParameter("pageSize","22");
					params.addQueryStringParameter("typeID",typeID);
					params.addQueryStringParameter("order",rqxl);
					httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							String infos=result.result;
							Log.i("商城分页", infos);
							try {
								JSONObject o1=new JSONObject(infos);
								String message=o1.getString("message");
								String state=o1.getString("state");
								// On state "0" the message text is shown as a toast; if it is not
								// a JSON array, the parse below throws and the catch leaves the
								// list as it was.
								if(state.equals("0")){
									Toast.makeText(PlayShoppingActivity.this, message, Toast.LENGTH_SHORT).show();
								}
								JSONArray array=new JSONArray(message);
								int size=array.length();
								for(int i=0;i<size;i++){
									JSONObject o2=array.getJSONObject(i);
									String ID=o2.getString("ID");
									String Title=o2.getString("Title");
									String ImgURL=o2.getString("ImgURL");
									String Price=o2.getString("Price");
									String CourtName=o2.getString("CourtName");
									Goods g=new Goods();
									g.setID(ID);
									g.setCourtName(CourtName);
									g.setImgURL(ImgURL);
									g.setTitle(Title);
									g.setPrice(Price);
									list.add(g);
								}
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Takes back the earlier increment, so the next time the end is
							// reached the same page is requested again.
							index--;
							Toast.makeText(PlayShoppingActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
							
						}	
					});
			   isLastRow=false;
			   }
			  }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					
				// Marks the end when the last visible item is the adapter's last item; for
				// example, items 18 to 21 visible out of 22 gives 18+4=22. The totalItemCount>0
				// check stops an empty grid from counting as its end.
				if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount>0){
					  isLastRow=true;
				}
			}
		});
		
	}
	protected void sendsousuo() {
		// An empty box only shows a prompt and sends nothing.
		if(sousuokuang.getText().toString().equals("")){
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		}else{
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("cateID","22");
			// Search asks for one page of 10 matches on the typed name; it sends no typeID or
			// order.
			params.addQueryStringParameter("pageIndex","1");
			params.addQueryStringParameter("pageSize","10");
			params.addQueryStringParameter("name",sousuokuang.getText().toString());
			dialog=new ProgressDialog(this);
			dialog.setMessage("loading...");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					String infos=result.result;
					Log.i("商城搜索", infos);
					try {
						JSONObject o1=new JSONObject(infos);
						String message=o1.getString("message");
						String state=o1.getString("state");
						if(state.equals("0")){
							Toast.makeText(PlayShoppingActivity.this, message, Toast.LENGTH_SHORT).show();
						}
						JSONArray array=new JSONArray(message);
						// The list is cleared only after the message has parsed as an array, so a
						// failed parse keeps the old grid. isSearch then stays true until SendPost
						// runs again, and that blocks scroll paging.
						list.clear();
						isSearch=true;
						int size=array.length();
						for(int i=0;i<size;i++){
							JSONObject o2=array.getJSONObject(i);
							String ID=o2.getString("ID");
							String Title=o2.getString("Title");
							String ImgURL=o2.getString("ImgURL");
							String Price=o2.getString("Price");
							String CourtName=o2.getString("CourtName");
							Goods g=new Goods();
							g.setID(ID);
							g.setCourtName(CourtName);
							g.setImgURL(ImgURL);
							g.setTitle(Title);
							g.setPrice(Price);
							list.add(g);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Placed after the try block so the dialog also closes when parsing fails.
					dialog.dismiss();
					
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					Toast.makeText(PlayShoppingActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					
				}	
			});
		}
		
	}
	/**
	 * Requests page index with the current typeID and rqxl behind a progress dialog and appends
	 * the results to list. It never clears list, so callers that start over clear it and set index
	 * first. It also leaves search mode.
	 */
	private void SendPost() {
		isSearch=false;
		if(golf.isChecked()){
			typeID="1";
		}
		if(ski.isChecked()){
			typeID="2";
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID","22");
		params.addQueryStringParameter("pageIndex",""+index);
		params.addQueryStringParameter("pageSize","22");
		params.addQueryStringParameter("typeID",typeID);
		params.addQueryStringParameter("order",rqxl);
		dialog=new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String infos=result.result;
				Log.i("商城", infos);
				try {
					JSONObject o1=new JSONObject(infos);
					String message=o1.getString("message");
					String state=o1.getString("state");
					if(state.equals("0")){
						Toast.makeText(PlayShoppingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					
					JSONArray array=new JSONArray(message);
					int size=array.length();
					for(int i=0;i<size;i++){
						JSONObject o2=array.getJSONObject(i);
						String ID=o2.getString("ID");
						String Title=o2.getString("Title");
						String ImgURL=o2.getString("ImgURL");
						String Price=o2.getString("Price");
						String CourtName=o2.getString("CourtName");
						Goods g=new Goods();
						g.setID(ID);
						g.setCourtName(CourtName);
						g.setImgURL(ImgURL);
						g.setTitle(Title);
						g.setPrice(Price);
						list.add(g);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(PlayShoppingActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
				
			}	
		});
	}
	//点击事件
		public void doClick(View v){
			switch (v.getId()) {
			case R.id.fanhui:
				finish();
				break;
			case R.id.button1:
				// The cart needs a saved user ID in the "config" preferences; a missing or empty
				// ID opens login instead.
				SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
				String znyid=sp.getString("ID", null);
				if(znyid==null||znyid.equals("")){
					startActivity(new Intent(PlayShoppingActivity.this,LoginActivity.class));
				}else{
				startActivity(new Intent(PlayShoppingActivity.this, ShoppingCarActivity.class));
				}
				
				break;
			default:
				break;
			}
			
		}	
		/**
		 * 按钮监听事件
		 */
		private View.OnClickListener myListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button4:
					// bt1 toggles the popup: a tap while it is showing closes it; otherwise a new
					// popup and list are built.
					if(popLeft!=null&&popLeft.isShowing()){
					    popLeft.dismiss();
					}else{

						layoutLeft = getLayoutInflater().inflate(R.layout.pop_menulist, null);
						menulistLeft = (ListView) layoutLeft.findViewById(R.id.menulist);
						XLadapter menuListAdapter = new XLadapter(PlayShoppingActivity.this, R.layout.pop_menuitem,listLeft);
						menulistLeft.setAdapter(menuListAdapter);
						menulistLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								String strItem = listLeft.get(position).getName();
								bt1.setText(strItem);
								// The chosen row sets the sort code, and then the grid is cleared
								// and reloaded from page 1.
								rqxl=listLeft.get(position).getNumber();
								list.clear();
								adapter.notifyDataSetChanged();
								index=1;
								SendPost();

								if(popLeft!=null&&popLeft.isShowing()){
								    popLeft.dismiss();
								}
							}
						});
						// The popup is as wide as bt1 and as tall as its rows.
						popLeft = new PopupWindow(layoutLeft,bt1.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
						ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);  
						popLeft.setBackgroundDrawable(cd);
						popLeft.setAnimationStyle(R.style.PopupAnimation);
						popLeft.update();
						popLeft.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					    popLeft.setTouchable(true);
					    popLeft.setOutsideTouchable(true);  
						popLeft.setFocusable(true);
						// bottom minus height is the button's top edge, so the popup drops half
						// that distance below bt1; for example, bottom 120 and height 80 give an
						// offset of 20.
						final int bottom = bt1.getBottom();//获取按钮的底部位置
						popLeft.showAsDropDown(bt1,0,(bottom-bt1.getHeight())/2);//规定位置

						popLeft.setTouchInterceptor(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// A touch outside the popup closes it and is consumed.
								if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
									popLeft.dismiss();
									return true;
								}
								return false;
							}
						});
					}
					break;
				
				default:
					break;
				}
			}
		};
		@Override
		public void onResume() {
			super.onResume();
			// Umeng session tracking; the onResume and onPause calls must stay paired for each
			// visit to be counted.
			MobclickAgent.onResume(this);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
