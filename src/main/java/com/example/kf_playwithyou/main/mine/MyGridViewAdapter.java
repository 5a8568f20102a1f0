/*
 * Shows the pictures of an order's products in a small grid, one image per product. The cell
 * layout is fixed to item_single_layout rather than passed in, and recycled cells keep their
 * ImageView in a ViewHolder tag.
 */
package com.example.kf_playwithyou.main.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Products;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 我的订单每一行里横向排列的商品图片。
 */
public class MyGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Products> list;

	public MyGridViewAdapter(Context context, List<Products> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which gives zero cells.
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
			convertView = View.inflate(context, R.layout.item_single_layout, null);
			viewHoder = new ViewHolder();
			viewHoder.picture = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is set on every bind, so a reused cell does not show the previous
		// product's image when this URL is null or empty.
		viewHoder.picture.setImageResource(R.drawable.ic_launcher);
		String img = list.get(position).getImgURL();
		if (img != null && !img.equals("")) {
			new BitmapUtils(context).display(viewHoder.picture, img);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView picture;
	}

}
