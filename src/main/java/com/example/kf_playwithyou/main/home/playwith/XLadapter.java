/*
 * Feeds a dropdown menu with Events, one row per event showing only its name. Rows are inflated
 * from the resource given to the constructor and are reused through a ViewHolder kept in each
 * view's tag.
 */
package com.example.kf_playwithyou.main.home.playwith;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Events;

import java.util.List;

// 下拉菜单：每行显示一个选项的名称
public class XLadapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Events> list;

	public XLadapter(Context context, int resource, List<Events> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the menu shows no rows.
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
			// The row layout passed in must contain a TextView with id menuitem; only freshly
			// inflated rows look it up, and recycled rows reuse it from the tag.
			viewHoder.name = (TextView) convertView.findViewById(R.id.menuitem);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		viewHoder.name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView name;
	}

}
