/*
 * Binds each order to a row whose status text and button setup depend on its PayState, and lays
 * out the order's products in a single horizontal row of grid columns. The list is the same
 * instance the activity fills, so the activity's notifyDataSetChanged calls redraw these rows. Row
 * clicks do no work here: the title text, main button and cancel button pass the list and position
 * to the three listener interfaces, which the activity implements.
 */
package com.example.kf_playwithyou.main.mine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.Zdy_View.listview.MyGridView;
import com.example.kf_playwithyou.entity.MyOrder;
import com.example.kf_playwithyou.entity.Products;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private List<MyOrder> list;
	private Context context;
	private DisplayMetrics dm;
	/**
	 * Number of product columns that fit across the screen width.
	 */
	private int NUM = 4;
	/**
	 * Column width in pixels, set when a row is first inflated; for example, 1080 / 4 gives 270.
	 */
	private int LIEWIDTH;
	private TTT detailListener;
	private ZhiFu payListener;
	private Qud cancelListener;

	public MyOrderAdapter(Context context, List<MyOrder> list,
						  DisplayMetrics dm, TTT detailListener,
						  ZhiFu payListener, Qud cancelListener) {
		super();
		this.context = context;
		this.list = list;
		this.dm = dm;
		this.detailListener = detailListener;
		this.payListener = payListener;
		this.cancelListener = cancelListener;
	}

	// 数据源的长度
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * The five row types are 0 to 4, and getItemViewType must always return a value below this
	 * count.
	 */
	final int VIEW_TYPE = 5;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	final int TYPE_5 = 4;

	// 根据订单支付状态判断列表不同的项目视图
	public int getItemViewType(int position) {
		// PayStates 0 to 4 map to types 0 to 4, and any other value falls back to TYPE_2. For
		// example, a PayState of 7 is drawn in the completed-payment style.
		return (list.get(position).getPayState() == 0 ? TYPE_1
				: (list.get(position).getPayState() == 1 ? TYPE_2
				: (list.get(position).getPayState() == 2 ? TYPE_3
				: (list.get(position).getPayState() == 3 ? TYPE_4
				: (list.get(position).getPayState() == 4 ? TYPE_5
				: TYPE_2)))));
	}

	// 不同视图类型的总数
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	// 返回对应位置的订单
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the ID, so IDs are not stable across reloads.
		return position;
	}

	// 利用缓存与viewhoder优化代码
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder viewhoder = null;
		// convertView为空时创建新视图
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lv_myorder, null);
			// 创建viewhoder类
			viewhoder = new ViewHoder();
			// 得到实例对象
			viewhoder.horizontalScrollView = (HorizontalScrollView) convertView
					.findViewById(R.id.scrollView);
			viewhoder.gridView = (MyGridView) convertView
					.findViewById(R.id.gridView1);
			viewhoder.tv = (TextView) convertView.findViewById(R.id.textView1);
			viewhoder.tvmoney = (TextView) convertView
					.findViewById(R.id.tvtvtv);
			viewhoder.tvfk = (TextView) convertView.findViewById(R.id.tvfk);
			viewhoder.bt = (Button) convertView.findViewById(R.id.btljzf);
			viewhoder.btqxdd = (Button) convertView.findViewById(R.id.btqd);
			viewhoder.horizontalScrollView.setHorizontalScrollBarEnabled(false);
			// Computed on each inflate but always from the same screen width, so setValue sees the
			// same value for every row.
			LIEWIDTH = dm.widthPixels / NUM;
			convertView.setTag(viewhoder);
		} else {
			viewhoder = (ViewHoder) convertView.getTag();
		}

		final MyOrder mo = list.get(position);
		// 根据支付状态不同选择样式不同
		switch (getItemViewType(position)) {
			case TYPE_1:
				viewhoder.tvfk.setText("待付款");
				viewhoder.btqxdd.setVisibility(View.VISIBLE);
				break;
			case TYPE_2:
				viewhoder.tvfk.setText("已完成付款");
				viewhoder.bt.setVisibility(View.GONE);
				break;
			case TYPE_3:
				viewhoder.tvfk.setText("待收货");
				viewhoder.bt.setText("确认收货");
				break;
			case TYPE_4:
				viewhoder.tvfk.setText("未评价");
				viewhoder.bt.setText("晒单评论");
				break;
			case TYPE_5:
				viewhoder.tvfk.setText("已取消订单");
				viewhoder.bt.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// Listeners are set again on every bind, so a recycled row reports its current position.
		viewhoder.btqxdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelListener.qd(list, position);
			}
		});

		viewhoder.bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				payListener.zhifu(list, position);
			}
		});
		viewhoder.tvmoney.setText("实付款:￥" + mo.getPrice());
		// 订单中的商品列表
		List<Products> data = mo.getImgUrls();

		setValue(viewhoder, data);
		viewhoder.tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailListener.ttt(list, position);
			}
		});
		return convertView;
	}

	class ViewHoder {
		HorizontalScrollView horizontalScrollView;
		MyGridView gridView;
		TextView tv;
		TextView tvfk;
		TextView tvmoney;
		Button bt;
		Button btqxdd;
	}

	/**
	 * Lays out the grid at the product count times the column width, for example 3 products × 270
	 * px = 810 px, inside the horizontal scroll view. Setting the column count equal to the
	 * product count keeps every product in one row. NO_STRETCH stops the columns from widening
	 * beyond the fixed width, so more than four products scroll sideways.
	 */
	private void setValue(ViewHoder viewhoder, List<Products> data) {
		MyGridViewAdapter adapter = new MyGridViewAdapter(context, data);
		viewhoder.gridView.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				adapter.getCount() * LIEWIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewhoder.gridView.setLayoutParams(params);
		viewhoder.gridView.setColumnWidth(dm.widthPixels / NUM);// 设置列表项宽
		viewhoder.gridView.setStretchMode(GridView.NO_STRETCH);// 设置分开显示状态
		int count = adapter.getCount();
		viewhoder.gridView.setNumColumns(count); // 设置列数量=列表集合数
	}

	/**
	 * Detail callback, fired by the row's title text.
	 */
	public interface TTT {
		public void ttt(List<MyOrder> list, int po);
	}

	/**
	 * Main-button callback; the activity chooses pay, confirm or evaluate from the PayState.
	 */
	public interface ZhiFu {
		public void zhifu(List<MyOrder> list, int po);
	}

	/**
	 * Cancel-button callback.
	 */
	public interface Qud {
		public void qd(List<MyOrder> list, int po);
	}
}
