/*
 * Guide detail screen. It reads a serialized Teach from the extras, fills in the title, time, HTML
 * body and image, and, when a link exists, shows and loads a WebView below.
 */
package com.example.kf_playwithyou.main.home.playteach;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Teach;
import com.lidroid.xutils.BitmapUtils;

/**
 * 攻略详情：显示 extra "gl" 传来的 Teach；有 URLHref 时在 WebView 中打开
 */
public class Raiders_DetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		Teach teach = (Teach) getIntent().getSerializableExtra("gl");
		if (teach == null) {
			// Without the extra, the layout's default content stays and the back button still
			// works.
			return;
		}
		((TextView) findViewById(R.id.title)).setText(teach.getTitle());
		((TextView) findViewById(R.id.time)).setText(teach.getRegTime());
		if (teach.getDesConts() != null) {
			// 正文是 HTML
			((TextView) findViewById(R.id.content)).setText(Html.fromHtml(teach.getDesConts()));
		}
		String img = teach.getImgURL();
		if (img != null && !img.equals("")) {
			new BitmapUtils(this).display((ImageView) findViewById(R.id.imageView1), img);
		}
		String url = teach.getURLHref();
		if (url != null && !url.equals("")) {
			WebView web = (WebView) findViewById(R.id.webView);
			// The WebView is made visible only when there is a link to show.
			web.setVisibility(View.VISIBLE);
			web.getSettings().setJavaScriptEnabled(true);
			// Keeps followed links inside this WebView instead of handing them to a browser.
			web.setWebViewClient(new WebViewClient());
			web.loadUrl(url);
		}
	}

	/**
	 * Layout click handler; fanhui closes the screen.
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
