/*
 * Shows one event passed in as a serializable Events1 extra: title, start and end times, current
 * versus maximum participants, description and an optional picture. A button that opens the
 * event's web address in HttpActivity, through the "http" extra, is made visible only when that
 * address is non-empty.
 */
package com.example.kf_playwithyou.main.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Events1;
import com.example.kf_playwithyou.main.home.HttpActivity;
import com.lidroid.xutils.BitmapUtils;

/**
 * 赛事详情：显示 extra "Events" 传来的 Events1
 */
public class Event_DetailsActivity extends Activity {
	private Events1 events;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_details);
		events = (Events1) getIntent().getSerializableExtra("Events");
		// With no extra, nothing is filled in and the web button keeps the visibility set by the
		// layout.
		if (events == null) {
			return;
		}
		((TextView) findViewById(R.id.title)).setText(events.getTitle());
		((TextView) findViewById(R.id.textView1)).setText("开始时间：" + events.getBeginTime());
		((TextView) findViewById(R.id.textView2)).setText("结束时间：" + events.getEndTime());
		((TextView) findViewById(R.id.number)).setText("人数：" + events.getNowPeople()
				+ "/" + events.getMaxPeople());
		((TextView) findViewById(R.id.description)).setText(events.getDesCont());
		String img = events.getImgURL();
		if (img != null && !img.equals("")) {
			new BitmapUtils(this).display((ImageView) findViewById(R.id.imageView1), img);
		}
		// 有赛事网页时才显示打开它的按钮
		String url = events.getActURL();
		if (url != null && !url.equals("")) {
			findViewById(R.id.button1).setVisibility(View.VISIBLE);
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		// 打开赛事网页
		case R.id.button1:
			Intent i = new Intent(this, HttpActivity.class);
			i.putExtra("http", events.getActURL());
			startActivity(i);
			break;

		default:
			break;
		}
	}
}
