/*
 * Lists the products of one order for review. Each row shows a picture, title and price, plus a
 * button whose state comes from the product's IsComment flag. Unreviewed products get an enabled
 * button that opens SubmitCommentActivity with the product and order ids, while reviewed ones get
 * a disabled button. The order passed to the constructor is shared by every row.
 */
package com.example.kf_playwithyou.main.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.MyOrder;
import com.example.kf_playwithyou.entity.Products;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 评论中心：列出订单里的商品，每个未评价的商品可进入 SubmitCommentActivity 评价
 * （int 参数 "id" = 商品 ID，"in" = 订单 ID）。
 */
public class ExaluationCenterAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Products> list;
	private MyOrder order;

	public ExaluationCenterAdapter(Context context, int resource,
			List<Products> list, MyOrder order) {
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.order = order;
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
			viewHoder.comment = (Button) convertView.findViewById(R.id.button1);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		// p is final so that the click listener created below captures the product of this bind.
		final Products p = list.get(position);
		viewHoder.title.setText(p.getTitle());
		viewHoder.price.setText("￥" + p.getPrice());
		// The launcher icon is set first, so a recycled row never keeps the previous product's
		// picture while the new one loads, or when this product has no image URL.
		viewHoder.picture.setImageResource(R.drawable.ic_launcher);
		String img = p.getImgURL();
		if (img != null && !img.equals("")) {
			new BitmapUtils(context).display(viewHoder.picture, img);
		}
		// IsComment 为 1 表示该商品已评价
		if (p.getIsComment() == 1) {
			viewHoder.comment.setText("已评价");
			viewHoder.comment.setEnabled(false);
			// Recycled rows keep their old listener and enabled state, so both branches reset the
			// text, the enabled flag and the listener on every bind.
			viewHoder.comment.setOnClickListener(null);
		} else {
			viewHoder.comment.setText("评价");
			viewHoder.comment.setEnabled(true);
			viewHoder.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SubmitCommentActivity.class);
					intent.putExtra("id", p.getID());
					intent.putExtra("in", order.getID());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView price;
		private Button comment;
	}

}
