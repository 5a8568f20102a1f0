/*
 * Binds a list of Player records to ListView rows, one row per entry. A row layout is inflated
 * only when no recycled view is supplied. Each row shows the remark parsed as HTML, the price
 * after a yuan sign, the court address and the court name. It also shows the court image, fetched
 * by BitmapUtils, or a bundled placeholder when the image URL is empty. A ViewHolder kept in the
 * row's tag holds the looked-up child views, so recycled rows skip findViewById.
 */
package com.example.kf_playwithyou.main.home.playwhere;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Player;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

// 更多球场：listview
public class PlayWhereAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Player> list;

	public PlayWhereAdapter(Context context, int resource, List<Player> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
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
			// The holder is stored as the tag, and the else branch below relies on every row view
			// built here carrying it.
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		BitmapUtils bitmapUtils = new BitmapUtils(context);

		Player pw = list.get(position);
		viewHoder.grades.setText(Html.fromHtml(pw.getRemark()));
		viewHoder.price.setText("￥ " + pw.getPrice());
		viewHoder.distance.setText(pw.getCourtAddress());
		viewHoder.name.setText(pw.getCourtName());
		if (!pw.getCourtImg().equals("")) {
			bitmapUtils.display(viewHoder.picture, pw.getCourtImg());
		}
		else {
			viewHoder.picture.setImageResource(R.drawable.pinglun);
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
