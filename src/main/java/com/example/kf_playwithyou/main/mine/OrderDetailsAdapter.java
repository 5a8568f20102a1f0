package com.example.kf_playwithyou.main.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Car;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 提交订单里的商品列表。价格、规格和数量已由 SubmitOrdersActivity 拼好，这里原样显示。
 */
public class OrderDetailsAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Car> list;

	public OrderDetailsAdapter(Context context, int resource, List<Car> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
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
			viewHoder.picture = (ImageView) convertView.findViewById(R.id.image);
			viewHoder.title = (TextView) convertView.findViewById(R.id.text);
			viewHoder.price = (TextView) convertView.findViewById(R.id.price);
			viewHoder.size = (TextView) convertView.findViewById(R.id.text2);
			viewHoder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		Car car = list.get(position);
		viewHoder.title.setText(car.getTitle());
		viewHoder.price.setText(car.getPrice());
		viewHoder.size.setText(car.getSize());
		viewHoder.count.setText(car.getCount());
		viewHoder.picture.setImageResource(R.drawable.ic_launcher);
		String img = car.getImgURL();
		if (img != null && !img.equals("")) {
			new BitmapUtils(context).display(viewHoder.picture, img);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView price;
		private TextView size;
		private TextView count;
	}

}
