/*
 * Lists saved shipping addresses, one row each, showing name, phone and the full address. Rows
 * come from the layout resource given to the constructor and are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.example.kf_playwithyou.main.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Address;

import java.util.List;

// 地址管理：listview
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<Address> list;

	public AddressAdapter(Context context, int resource, List<Address> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which gives zero rows.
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
		// Only a freshly inflated row looks up its three TextViews. A recycled row takes the
		// holder from its tag, so the layout must contain the ids name, phone and address.
		if (convertView == null) {
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.name = (TextView) convertView.findViewById(R.id.name);
			viewHoder.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHoder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		Address ad = list.get(position);
		viewHoder.name.setText(ad.getName());
		viewHoder.phone.setText(ad.getPhone());
		// 与提交订单页一样，地区和详细地址连在一起显示
		viewHoder.address.setText(ad.getUserArea() + ad.getAddress());
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView address;
	}

}
