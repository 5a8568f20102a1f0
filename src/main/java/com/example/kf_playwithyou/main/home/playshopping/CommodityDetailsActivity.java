/*
 * Shows one product's details and lets the user pick a size and color, add the product to the
 * cart, read comments or share it. onCreate posts the "godds_id" extra with cateID 23 to Util.Url.
 * The reply's message field is parsed into the description, price, sales count, size and color
 * arrays, and carousel images. The arrays go to SpecActivity through the spec row, and its result
 * fills color1 and size1, which the cart button needs before it posts cateID 39 with the stored
 * user ID. Goods_ID, Remark, ProURL and Title from the reply feed the comment, detail and share
 * actions, and stay null until that reply arrives.
 */
package com.example.kf_playwithyou.main.home.playshopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.Zdy_View.guanggaolunbo.ImageCycleView;
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.util.Exit;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情界面
 * 
 */
public class CommodityDetailsActivity extends Activity {
	private ImageCycleView mImageCycleView;
	private List<ImageCycleView.ImageInfo> list;
	private Button comment,addcar;
	private ProgressDialog dialog;
	/**
	 * Id received from the launching screen and sent as "id" in the detail request; later requests
	 * use Goods_ID, the id the server returns.
	 */
	private String goods_id1;
	private RelativeLayout guige;
	private TextView tvRemark;//商品描述
	private TextView tvPrice;//商品营业价格
	private TextView tvSellCount;//商品销量
	/**
	 * Filled by splitting the reply's comma-separated "Size" and "Color" values; null until the
	 * reply arrives, then handed to SpecActivity.
	 */
	private String[]size;//商品尺码
	private String[]color;//商品颜色
	private String Goods_ID;//商品ID
	private String Title;
	/**
	 * Both stay null until SpecActivity returns a choice; the cart button refuses to send while
	 * either is null.
	 */
	private String color1;//选择的颜色
	private String size1;//选择的尺寸
	private String ID;
	private String ProURL;
	private String Remark;
	private TextView spec;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold every id looked up below, or the setText calls fail on a null
		// view.
		setContentView(R.layout.activity_commodity_details);

		//读取配置文件
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		 // The cart click reads this preference again instead of using this field, so a login made
		 // after this screen opened is picked up.
		 ID = sp.getString("ID", null);
		
		Intent intent = getIntent();
		
		// 从布局文件中获取广告条控件
		mImageCycleView = (ImageCycleView) findViewById(R.id.imageCycleView1);
		list = new ArrayList<ImageCycleView.ImageInfo>();

		comment = (Button) findViewById(R.id.button3);

		
		goods_id1 = intent.getStringExtra("godds_id");
		
		guige = (RelativeLayout) findViewById(R.id.guige);
		spec = (TextView) findViewById(R.id.textView10);
		tvRemark = (TextView) findViewById(R.id.Remark);
		tvSellCount = (TextView) findViewById(R.id.SellCount);
		tvPrice = (TextView) findViewById(R.id.Price);
		addcar = (Button) findViewById(R.id.button4);

		// 访问网络
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "23");
		params.addQueryStringParameter("id",  goods_id1);
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		// Every path of the callback dismisses this dialog: onSuccess at its start, onFailure, and
		// the catch again.
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// 获取返回的数据
						String str = responseInfo.result;
						Log.i("商品详情", str);
						try {
							JSONObject json = new JSONObject(str);
							//获取message
							String message = json.getString("message");
						String state = json.getString("state");
						// A state of "0" only shows the message as a toast; parsing goes on, and
						// if that message is not a JSON object the next line throws into the
						// catch, which logs it.
						if(state.equals("0")){
							Toast.makeText(CommodityDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
						}
						
							// The message field is itself a JSON string, e.g.
							// {"state":"1","message":"{\"Title\":...}"}, so it is parsed a second
							// time to reach the product fields.
							JSONObject json1 = new JSONObject(message);
							//获取商品描述
                             Remark = json1.getString("Remark");
                              Title = json1.getString("Title");
                              ProURL = json1.getString("ProURL");
                             //商品ID
                              Goods_ID = json1.getString("ID");
                              Log.i("Title", Title);
                             //商品描述
							tvRemark.setText(Title);
							//获取商品销售价格
							String price = json1.getString("Price");
							tvPrice.setText("￥"+price);
							//获取商品销量
							String sellcount = json1.getString("SellCount");
							tvSellCount.setText("销量 "+sellcount+" 件");
							//获取商品尺寸的种类
							String sizea = json1.getString("Size");
							// e.g. "S,M,L" becomes {"S","M","L"}.
							size = convertStrToArray(sizea);
							//获取商品颜色的种类
							String colora = json1.getString("Color");
							color = convertStrToArray(colora);
							
							// 获取当前商品的展示图片信息
							String imgLists = json1.getString("NewImgLists");
							JSONArray json2 = new JSONArray(imgLists);
							// This local size hides the size field inside the loop; the field set
							// above is not touched.
							int size = json2.length();
							for (int i = 0; i < size; i++) {
								JSONObject object = json2.getJSONObject(i);
								String image = object.getString("ImgURL");
								// 是否自动轮播
								ImageCycleView.isAutoCycle = true;
								list.add(new ImageCycleView.ImageInfo(image, "", ""));

								// loadData is called after each append with the whole list so far,
								// so after the last pass the carousel holds every image; each view
								// it asks for is filled from the image URL by BitmapUtils.
								mImageCycleView.loadData(list,
										new ImageCycleView.LoadImageCallBack() {
											@Override
											public ImageView loadAndDisplay(
													ImageCycleView.ImageInfo image) {
												// 网络加载图片的操作可以写在这里，如果采用BitMapUtils、Picass等开源框架
												// 这里只需编写相关代码即可实现网络图片的滚动
												BitmapUtils utils = new BitmapUtils(
														CommodityDetailsActivity.this);
												// 初始化一个ImageView
												ImageView imageView = new ImageView(
														CommodityDetailsActivity.this);
												// 加载图片
												utils.display(imageView,
														image.image.toString());
												// 返回imageView
												return imageView;
											}
										});
							}
						} catch (Exception e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						dialog.dismiss();
						Toast.makeText(CommodityDetailsActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
					}
				});
		// Listeners are attached before the reply arrives, so an early click sees null Goods_ID,
		// size and color.
		setListener();
		Exit.listActivity.add(CommodityDetailsActivity.this);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到评论界面  
				Intent intent = new Intent(CommodityDetailsActivity.this,EvaluateActivity.class);
				// Null if tapped before the detail reply has set it.
				intent.putExtra("goods_id", Goods_ID);
				CommodityDetailsActivity.this.startActivity(intent);
			}
		});
		//将商品添加到购物车
		addcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// A size and a color must both be chosen; otherwise only a toast asks for the spec.
			if(color1!=null&&size1!=null){
				//读取配置文件
				SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
				String ID = sp.getString("ID", null);
				// A missing or empty user ID sends the user to LoginActivity without posting; the
				// chosen spec is kept, so tapping again after login posts the item.
				if(ID == null || ID.equals("")){
					//跳转到登录界面登录
					Intent intent = new Intent(CommodityDetailsActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
				// 访问网络
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cateID", "39");
				params.addQueryStringParameter("uid",  ID);
				params.addQueryStringParameter("products", Goods_ID);
				// The quantity is always 1, and typeID is always 0.
				params.addQueryStringParameter("counts", "1");
				params.addQueryStringParameter("colors", color1);
				params.addQueryStringParameter("sizes", size1);
				params.addQueryStringParameter("typeID", "0");
				// A new dialog replaces the field, so the detail dialog is no longer referenced
				// here.
				dialog = new ProgressDialog(CommodityDetailsActivity.this);
				dialog.setMessage("loading...");
				dialog.show();
				httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
								// 获取返回的数据
								String str = responseInfo.result;
								
								Log.i("加入购物车", str);
								try {
									JSONObject json = new JSONObject(str);
									//获取state
									String state = json.getString("state");
								// State "1" shows success and "0" the server message; any other
								// state shows nothing.
								if(state.equals("1")){
									Toast.makeText(CommodityDetailsActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
								}
								if(state.equals("0")){
									String message = json.getString("message");
									Toast.makeText(CommodityDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
								}
								}catch (Exception e) {
									e.printStackTrace();
								}
								// Outside the try, so the dialog closes even when the reply fails
								// to parse.
								dialog.dismiss();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialog.dismiss();
								Toast.makeText(CommodityDetailsActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
							}
						
						});
				}
			}else{
				Toast.makeText(CommodityDetailsActivity.this, "请选择规格", Toast.LENGTH_SHORT).show();
			}
			}
		});
		guige.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到规格界面
				Intent intent = new Intent(CommodityDetailsActivity.this,SpecActivity.class);
				// Extras are added if either array is set; before the detail reply both are null
				// and SpecActivity gets none.
				if(size != null || color != null){
				intent.putExtra("size", size);
				intent.putExtra("color", color);
				}
				// Request code 100 is matched in onActivityResult.
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * String.split treats the comma as a regex and drops trailing empty items, e.g. "S,M," gives
	 * {"S","M"}; a null str throws.
	 */
	public static String[] convertStrToArray(String str) { 
		String[] strArray = null; 
		strArray = str.split(",");

		return strArray; 
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 takes a choice; any other result, such as a back press, keeps the
		// previous selection. The label then reads e.g. "红,L".
		if (requestCode == 100 && resultCode == 200) {
			 color1 = data.getStringExtra("color");
			 size1 = data.getStringExtra("size");
			 spec.setText(color1+","+size1);
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.share:
			// Both are null until the detail reply arrives.
			String Url = ProURL;
			String title =Title;
			// A fresh share service is fetched on each share click and stored in mController.
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");

			mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher)); 

			// WEIXIN and TENCENT are dropped from the panel; the handler below adds WeChat moments
			// with setToCircle(true).
			mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.TENCENT);
			String appID = "YOUR_WECHAT_APP_ID";
			String appSecret = "YOUR_WECHAT_APP_SECRET";

			// 微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(this,appID,appSecret);      
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			wxCircleHandler.setTargetUrl(Url);
			wxCircleHandler.setTitle(title);

			// QQ
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
			        "YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();
			qqSsoHandler.setTargetUrl(Url);

			// QQ空间
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
			          "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qZoneSsoHandler.setTargetUrl(Url);
			qZoneSsoHandler.addToSocialSDK();
			 // 新浪微博
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			// 人人网
			mController.setAppWebSite(SHARE_MEDIA.RENREN, Url);
			
			// 打开分享面板
			mController.openShare(this, false);
			// 分享的数据
			mController.setShareContent(title);
			break;
		case R.id.button2:
			//跳转到商品详情详情界面
			Intent intent = new Intent(CommodityDetailsActivity.this,GoodsActivity.class);
			// Raw Remark text from the detail reply, null if the reply has not arrived.
			intent.putExtra("Remark", Remark);
			this.startActivity(intent);
			break;
		case R.id.button3:
			Intent intent1 = new Intent(CommodityDetailsActivity.this,EvaluateActivity.class);
			this.startActivity(intent1);
			
			break;
		default:
			break;
		}
	}
	private UMSocialService mController;

	@Override
	public void onResume() {
		super.onResume();
		// 友盟的页面统计方法
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPause(this);
	}
}
