/*
 * Shows an agreement page fetched from the server. onCreate turns on JavaScript and UTF-8 for the
 * WebView and calls post, which requests the HTML and loads it into the view when the response
 * arrives.
 */
package com.example.kf_playwithyou.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

public class XieyiActivity extends Activity {
	private ProgressDialog dialog;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		web = (WebView) findViewById(R.id.webView1);
		web.getSettings().setJavaScriptEnabled(true);// webView支持javaScript
		web.getSettings().setDefaultTextEncodingName("utf-8");// 设置WebView默认编码格式
		post();

	}

	/**
	 * cateID 45 with typeID 2 selects the content, and the response's message field is loaded as
	 * an HTML string.
	 */
	private void post() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cateID", "45");
		params.addQueryStringParameter("typeID", "2");
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("关于我们", result);
						try {

							JSONObject json = new JSONObject(result);
							String message = json.getString("message");

							// The MIME type already carries the charset, so the encoding argument
							// is left null.
							web.loadData(message, "text/html; charset=UTF-8",
									null);
							WebSettings webSettings = web.getSettings();
							// The single-column layout is applied after loading, so the content is
							// set out in one column the width of the view.
							webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

						} catch (Exception e) {
						}

						// A body that is not valid JSON, or has no message, leaves the page blank,
						// and the dialog is still dismissed here.
						dialog.dismiss();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						Toast.makeText(XieyiActivity.this, R.string.wangluo, Toast.LENGTH_SHORT)
								.show();

					}
				});
	}

	/**
	 * Only the back control is handled, and it closes the page.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}
	}
}
