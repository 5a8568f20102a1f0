/*
 * Adapter for the events list. Each row shows the image, title, time range and headcount of one
 * Events1. Child views are found once per inflated row, stored in a ViewHolder tag and reused for
 * recycled rows.
 */
package com.example.kf_playwithyou.main.home.playtogether;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Events1;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

// 赛事活动：listview
public class PlayTogetherAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Events1> list;

	public PlayTogetherAdapter(Context context, int resource, List<Events1> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check; an invalid position makes list.get throw.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder;
		if (convertView == null) {
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.picture = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHoder.title = (TextView) convertView.findViewById(R.id.title);
			viewHoder.time = (TextView) convertView.findViewById(R.id.time);
			viewHoder.people = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		Events1 ev = list.get(position);
		viewHoder.title.setText(ev.getTitle());
		// Example: begin "10:00" and end "12:00" show "10:00 - 12:00".
		viewHoder.time.setText(ev.getBeginTime() + " - " + ev.getEndTime());
		// Example: 3 joined out of 10 shows "人数： 3/10"; the numbers are concatenated as they come,
		// without range checks.
		viewHoder.people.setText("人数： " + ev.getNowPeople() + "/"
				+ ev.getMaxPeople());
		// 先放占位图，避免复用的行留着上一项的图片
		viewHoder.picture.setImageResource(R.drawable.ic_launcher);
		String img = ev.getImgURL();
		if (img != null && !img.equals("")) {
			// Loaded asynchronously only when an address exists, replacing the placeholder when it
			// finishes.
			new BitmapUtils(context).display(viewHoder.picture, img);
		}
		return convertView;
	}

	/**
	 * Keeps references to the row's four child views.
	 */
	class ViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView time;
		private TextView people;
	}

}
