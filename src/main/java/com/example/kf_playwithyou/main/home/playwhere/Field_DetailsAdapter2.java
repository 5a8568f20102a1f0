/*
 * Binds comments to list rows, showing the commenter's name, avatar, comment text and an optional
 * attached picture, and loads both images from URLs. Rows are recycled through a ViewHolder stored
 * in the view's tag. The list is the caller's reference, not a copy.
 */
package com.example.kf_playwithyou.main.home.playwhere;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Comments;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class Field_DetailsAdapter2 extends BaseAdapter {
private Context context;
private int resource;
private List<Comments> list;


public Field_DetailsAdapter2(Context context, int resource,
		List<Comments> list) {
	super();
	this.context = context;
	this.resource = resource;
	this.list = list;
}

@Override
public int getCount() {
	// A null list gives zero rows, so the adapter is safe to attach before comments load.
	return list==null?0:list.size();
}

@Override
public Object getItem(int position) {
	return list.get(position);
}

@Override
public long getItemId(int position) {
	// The position doubles as the id, so ids shift when the list changes.
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHoder=null;
	if(convertView==null)
	{
		convertView =View.inflate(context, resource, null);
		viewHoder=new ViewHolder();
		viewHoder.name=(TextView) convertView.findViewById(R.id.tvname);
		viewHoder.image=(ImageView) convertView.findViewById(R.id.tvimage);
		viewHoder.context=(TextView) convertView.findViewById(R.id.tvcontext);
		viewHoder.picture=(ImageView) convertView.findViewById(R.id.imageView1);
		convertView.setTag(viewHoder);
	}
	else{
		viewHoder=(ViewHolder) convertView.getTag();
	}
	// A new BitmapUtils is created on every bind.
	BitmapUtils bitmapUtils=new BitmapUtils(context);
	Comments co=list.get(position);
	viewHoder.name.setText(co.getUserName());
	viewHoder.context.setText(co.getRemark());
	// The default avatar is set and the picture cleared first, so a recycled row keeps neither the
	// previous user's avatar nor the previous comment's picture when this comment has none.
	viewHoder.image.setImageResource(R.drawable.pinglun);
	viewHoder.picture.setImageDrawable(null);
		// getUserImg must not be null, because equals is called on it. A non-empty URL replaces
		// the default avatar set above.
		if(!co.getUserImg().equals("")){
	 bitmapUtils.display(viewHoder.image, co.getUserImg());}
		// The same rule applies to getRemarkImg: a non-null, non-empty URL loads the attached
		// picture, and otherwise it stays cleared.
		if(!co.getRemarkImg().equals("")){
	bitmapUtils.display(viewHoder.picture, co.getRemarkImg());
		}
	return convertView;
}
 class ViewHolder{
	TextView name;
	ImageView image;
	TextView context;
	ImageView picture;
}
}
