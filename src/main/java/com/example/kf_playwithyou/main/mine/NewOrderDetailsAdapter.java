/*
 * Reuses OrderDetailsAdapter's rows for Products by overriding only show. It maps the title, the
 * price prefixed with "￥", Color into the size slot and Ttt into the count slot.
 */
package com.example.kf_playwithyou.main.mine;

import android.content.Context;

import com.example.kf_playwithyou.entity.Products;

import java.util.List;

/**
 * 订单详情里的商品列表，与 OrderDetailsAdapter 共用行布局。Color 和 Ttt 已由
 * OrderDetailsActivity 按订单类别改写（规格 / 数量，或报名时间）。
 */
public class NewOrderDetailsAdapter extends OrderDetailsAdapter {

	public NewOrderDetailsAdapter(Context context, int resource, List<Products> list) {
		super(context, resource, list);
	}

	@Override
	protected void show(ViewHolder viewHoder, Object item) {
		Products p = (Products) item;
		show(viewHoder, p.getTitle(), "￥" + p.getPrice(), p.getColor(), p.getTtt(), p.getImgURL());
	}
}
