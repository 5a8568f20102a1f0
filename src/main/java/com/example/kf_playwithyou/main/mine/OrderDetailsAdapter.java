/*
 * Displays order line items from a list of any element type. getView inflates or recycles a row,
 * then passes the item to the overridable show(ViewHolder, Object). The base show casts each item
 * to Car and forwards its strings to the five-argument show, which fills the row. Subclasses
 * replace only this cast-and-map step, as NewOrderDetailsAdapter does for Products.
 */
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
 * NewOrderDetailsAdapter 用同一行布局显示订单详情里的商品。
 */
public class OrderDetailsAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	/**
	 * The element type is left open for subclasses. With this class used directly the list must
	 * hold Car objects, because the base show casts to Car.
	 */
	private List<?> list;

	public OrderDetailsAdapter(Context context, int resource, List<?> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which gives no rows.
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

		show(viewHoder, list.get(position));
		return convertView;
	}

	protected void show(ViewHolder viewHoder, Object item) {
		Car car = (Car) item;
		// Car already supplies its price, size and count as display-ready strings, so they are
		// passed through without formatting.
		show(viewHoder, car.getTitle(), car.getPrice(), car.getSize(), car.getCount(), car.getImgURL());
	}

	/**
	 * This is the shared row filler. Every slot is set on each call, so recycled rows never keep
	 * old text, and the image is reset to the launcher icon before a non-empty URL is loaded.
	 */
	protected void show(ViewHolder viewHoder, String title, String price, String size,
			String count, String img) {
		viewHoder.title.setText(title);
		viewHoder.price.setText(price);
		viewHoder.size.setText(size);
		viewHoder.count.setText(count);
		viewHoder.picture.setImageResource(R.drawable.ic_launcher);
		if (img != null && !img.equals("")) {
			new BitmapUtils(context).display(viewHoder.picture, img);
		}
	}

	class ViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView price;
		private TextView size;
		private TextView count;
	}

}
