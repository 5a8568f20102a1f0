/*
 * Binds Evaluate items to rows of the layout passed in, showing user name, time and remark. The
 * list reference is the caller's, so items it adds appear after notifyDataSetChanged. Recycled
 * rows reuse the ViewHolder stored in their tag.
 */
package com.example.kf_playwithyou.main.home.playshopping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Evaluate;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter{

	private Context context;
	private List<Evaluate> list;
	private int resourse;
	
	public EvaluateAdapter(Context context, List<Evaluate> list, int resourse) {
		super();
		this.resourse = resourse;
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row.
		return list == null ? 0 :list.size();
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
		ViewHolder holder=null;
		// A new row is inflated and its three views looked up once; recycled rows take them from
		// the tag instead.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, resourse, null);
			//初始化控件
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.content=(TextView)convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		//获取当前项的bean类
		Evaluate evaluate = list.get(position);
		holder.name.setText(evaluate.getUserName());
			holder.time.setText(evaluate.getDateTime());
			holder.content.setText(evaluate.getRemark());
			
		return convertView;
	}
	class ViewHolder{
		TextView name;
		TextView time;
		TextView content;
	}
}
