/*
 * Simple in-app browser for the address passed in the "http" extra, with a back button that closes
 * the screen.
 */
package com.example.kf_playwithyou.main.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.kf_playwithyou.R;

/**
 * 网页界面：在 WebView 中打开 extra "http" 给出的网址
 */
public class HttpActivity extends Activity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_http);
		web = (WebView) findViewById(R.id.webView);
		web.getSettings().setJavaScriptEnabled(true);// webView支持javaScript
		web.getSettings().setDefaultTextEncodingName("utf-8");
		// 有了 WebViewClient，点开的链接留在本界面里，不交给浏览器
		web.setWebViewClient(new WebViewClient());
		String http = getIntent().getStringExtra("http");
		// 没有网址（null 或空）时什么也不加载
		if (http != null && !http.equals("")) {
			// The string is loaded as given, with no scheme added, so the extra must be a complete
			// address.
			web.loadUrl(http);
		}
	}

	/**
	 * Wired from the layout; only fanhui is handled, and it closes the screen.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}
	}
}
