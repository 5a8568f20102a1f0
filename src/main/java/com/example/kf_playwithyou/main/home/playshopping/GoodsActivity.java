/*
 * Shows HTML passed directly in the extra rather than loading an address; JavaScript is left at
 * the WebView default.
 */
package com.example.kf_playwithyou.main.home.playshopping;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.kf_playwithyou.R;

/**
 * 商品详情：在 WebView 中显示商品的 HTML 说明（extra "Remark"）
 */
public class GoodsActivity extends Activity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		web = (WebView) findViewById(R.id.webView);
		web.getSettings().setDefaultTextEncodingName("utf-8");
		String remark = getIntent().getStringExtra("Remark");
		// 商品详情还没加载完时 Remark 为 null，这时不显示
		if (remark != null) {
			// With a null base URL, relative links and images in the HTML have nothing to resolve
			// against. The mime type and encoding tell the WebView to read the string as UTF-8
			// HTML.
			web.loadDataWithBaseURL(null, remark, "text/html", "utf-8", null);
		}
	}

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
