/*
 * Binds a list of Pwy records to ListView rows for the booking screen. It uses the same row view
 * ids and holder pattern as the court list: a view is inflated only when none is recycled, and its
 * child views are cached in a ViewHolder kept in the tag. Each row shows the current company, the
 * price per hour, the years played and the user name. The user picture is loaded by BitmapUtils
 * from its URL.
 */
package com.example.kf_playwithyou.main.home.playwith;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Pwy;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

// 约球界面:listview
public class PlayWithAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Pwy> list;

	public PlayWithAdapter(Context context, int resource, List<Pwy> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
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
			viewHoder.grades = (TextView) convertView
					.findViewById(R.id.tvgrades);
			viewHoder.price = (TextView) convertView.findViewById(R.id.tvprice);
			viewHoder.distance = (TextView) convertView
					.findViewById(R.id.tvdistance);
			viewHoder.name = (TextView) convertView.findViewById(R.id.tvname);
			viewHoder.picture = (ImageView) convertView
					.findViewById(R.id.tvpicture);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		BitmapUtils bitmapUtils = new BitmapUtils(context);
		
		Pwy pw = list.get(position);
		viewHoder.grades.setText("现任： " + pw.getCompany());
		viewHoder.price.setText("￥ " + pw.getPrice() + "/每小时");
		viewHoder.distance.setText("球龄： " + pw.getPlayYears() + "年");
		viewHoder.name.setText(pw.getUserName());
		// The placeholder is set first, so when the image URL is empty a recycled row shows it
		// rather than the previous entry's picture.
		viewHoder.picture.setImageResource(R.drawable.pinglun);
		if (!pw.getUserImg().equals("")) {
			bitmapUtils.display(viewHoder.picture, pw.getUserImg());
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView grades;
		private TextView price;
		private TextView distance;
		private TextView name;
		private ImageView picture;
	}

}
