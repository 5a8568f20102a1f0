/*
 * Renders each comment as a row with avatar, user name, text, time and attached picture, reading
 * from the list it was given, which the activity refills in place. Row views are reused through a
 * ViewHolder stored in each row's tag.
 */
package com.example.kf_playwithyou.main.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.PingLun;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class PingLunAdapter extends BaseAdapter{
	private List<PingLun> list;
	private int resource;
	private Context context;
	
	public PingLunAdapter(Context context, int resource,List<PingLun> list) {
		super();
		this.context=context;
		this.resource=resource;
		this.list=list;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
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
		ViewHolder viewHoder = null;
		// Inflates the row and caches its child views only for new rows; recycled rows reuse the
		// holder from their tag.
		if(convertView==null){
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.image=(ImageView) convertView.findViewById(R.id.tvimage);
			viewHoder.context=(TextView) convertView.findViewById(R.id.tvcontext);
			viewHoder.picture=(ImageView) convertView.findViewById(R.id.imageView1);
			viewHoder.time=(TextView) convertView.findViewById(R.id.time);
			viewHoder.name=(TextView) convertView.findViewById(R.id.username);
			convertView.setTag(viewHoder);
		}else{
			viewHoder=(ViewHolder) convertView.getTag();
		}
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		PingLun pw=list.get(position);
		viewHoder.name.setText(pw.getUserName());
		viewHoder.context.setText(pw.getContext());
		viewHoder.time.setText(pw.getTime());
		// The placeholder is set first so a recycled row does not keep the previous comment's
		// avatar when this one has none.
		viewHoder.image.setImageResource(R.drawable.pinglun);
		if(!pw.getImage().equals("")){
			bitmapUtils.display(viewHoder.image, pw.getImage());
		}
		// The picture is always passed to display, unlike the avatar, which skips an empty URL.
		bitmapUtils.display(viewHoder.picture, pw.getPicture());
		return convertView;
	}
	class ViewHolder{
		ImageView image,picture;
		TextView name, context, time;
	}

}
