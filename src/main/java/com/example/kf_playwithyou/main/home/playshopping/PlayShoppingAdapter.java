/*
 * Adapter for the shop grid: each cell shows a goods image, title and price. On first inflation
 * the child views are stored in a ViewHolder set as the cell's tag. Recycled cells reuse that
 * holder instead of looking the views up again.
 */
package com.example.kf_playwithyou.main.home.playshopping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Goods;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

// 商城：gridview
public class PlayShoppingAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Goods> list;

	public PlayShoppingAdapter(Context context, int resource, List<Goods> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes the position is within the list; list.get throws otherwise.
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
					.findViewById(R.id.playshoppingimageView);
			viewHoder.title = (TextView) convertView
					.findViewById(R.id.playshoppingtextView);
			viewHoder.price = (TextView) convertView
					.findViewById(R.id.playshoppingtextView2);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		Goods g = list.get(position);
		viewHoder.title.setText(g.getTitle());
		// Example: Price "12.5" shows "￥12.5"; a null price is concatenated as the text "null".
		viewHoder.price.setText("￥" + g.getPrice());
		// The placeholder is reset before the asynchronous load, so a recycled cell does not keep
		// the previous item's picture.
		viewHoder.picture.setImageResource(R.drawable.ic_launcher);
		String img = g.getImgURL();
		if (img != null && !img.equals("")) {
			// A new BitmapUtils is created for each bind and loads the image in the background
			// into this ImageView.
			new BitmapUtils(context).display(viewHoder.picture, img);
		}
		return convertView;
	}

	/**
	 * Caches the three child views so getView does not call findViewById on recycled cells.
	 */
	class ViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView price;
	}

}
