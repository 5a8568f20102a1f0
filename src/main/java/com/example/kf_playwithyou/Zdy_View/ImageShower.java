/*
 * Full-screen image viewer: it loads the address passed in the "iv" extra with xUtils BitmapUtils
 * and closes when the image is tapped.
 */
package com.example.kf_playwithyou.Zdy_View;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.example.kf_playwithyou.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 全屏查看大图，点击任意处关闭
 */
public class ImageShower extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		String url = getIntent().getStringExtra("iv");
		// With a null or empty address, the layout's own image stays in place, but tapping still
		// closes the screen.
		if (url != null && url.length() > 0) {
			new BitmapUtils(this).display(imageView, url);
		}
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
