/*
 * List adapter for guide articles: each row shows an image, title and registration time. Child
 * views are looked up once, kept in a ViewHolder tag and reused when the list recycles a row.
 */
package com.example.kf_playwithyou.main.home.playteach;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Teach;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

// 玩儿教程（攻略）：listview
public class PlayTeachAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Teach> list;

	public PlayTeachAdapter(Context context, int resource, List<Teach> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Returns zero items when the list is null.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must be valid; there is no bounds check.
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
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		Teach t = list.get(position);
		viewHoder.title.setText(t.getTitle());
		// RegTime is shown exactly as stored, without date formatting.
		viewHoder.time.setText(t.getRegTime());
		// Resetting to the launcher icon first keeps a recycled row from briefly showing another
		// article's image.
		viewHoder.picture.setImageResource(R.drawable.ic_launcher);
		String img = t.getImgURL();
		if (img != null && !img.equals("")) {
			// The image loads asynchronously and only when an address is present; otherwise the
			// placeholder stays.
			new BitmapUtils(context).display(viewHoder.picture, img);
		}
		return convertView;
	}

	/**
	 * Holds the row's image, title and time views between binds.
	 */
	class ViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView time;
	}

}
