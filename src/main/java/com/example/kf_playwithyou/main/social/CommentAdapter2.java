/*
 * Adapts a list of Done items into rows with name, text, converted time, reply and like counts,
 * avatar and one picture. It uses two view types, chosen by whether the picture string is empty,
 * so the picture's hidden or shown state survives recycling. A ViewHolder stored in the row's tag
 * avoids repeated lookups. Listeners are rebound on each getView: reply starts DoneActivity, the
 * picture defers to Pic, like defers to Zan and then toggles the flag locally, and the avatar
 * opens ZhuyeActivity for the poster.
 */
package com.example.kf_playwithyou.main.social;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Done;
import com.example.kf_playwithyou.main.ZhuyeActivity;
import com.example.kf_playwithyou.util.MyDate;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/*
 * 适配器，动态监测图片的变化，从而设定高宽
 */
public class CommentAdapter2 extends BaseAdapter {
	/**
	 * getViewTypeCount returns this, so every value from getItemViewType (0 or 1) must be smaller.
	 */
	final int VIEW_TYPE=2;
	final int TYPE_1=0;
	final int TYPE_2=1;
	private List<Done> list;
	private Context context;
	private int resource;
	private Zan zan;
	private Pic pic;
	public CommentAdapter2(Context context,int resource,List<Done> list,Zan zan,Pic pic){
		this.context=context;
		this.resource=resource;
		this.list=list;
		this.zan=zan;
		this.pic=pic;
	}
	@Override
	public int getCount() {
		// Returns zero rows when no list was given.
		return(list==null)?0:list.size();
	}
	@Override
	public int getItemViewType(int position) {
		// A null picture string would throw here; an empty one gives TYPE_1, meaning no picture.
		if(list.get(position).getPicture().equals("")){
			return TYPE_1;
		}else{
			return TYPE_2;
		}
		
	}
	 @Override  
	    public int getViewTypeCount() {  
		 return this.VIEW_TYPE;
	 }
	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position and is unrelated to the Done's ID.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(context, resource, null);
			holder=new ViewHolder();
			//获得名字
			holder.name=(TextView)convertView.findViewById(R.id.tvname);
			//获得头像
			holder.image=(ImageView)convertView.findViewById(R.id.tvimage);
			//获得内容
			holder.context=(TextView)convertView.findViewById(R.id.tvcontext);
			//获得第一个图片
			holder.picture=(ImageView)convertView.findViewById(R.id.imageView1);
			//按宽度设定高度
			holder.picture.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			    // Makes the picture square from its laid-out width, so a width of 240 gives a
			    // height of 240. The listener then unregisters itself so it fires only once per
			    // new row.
			    @Override
			    public void onGlobalLayout() {  
			    	//动态设置大小
			    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
			    			holder.picture.getWidth(), holder.picture.getWidth());  
			    	holder.picture.setLayoutParams(params);
			    	holder.picture.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
			    }  
			});
			//时间
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.write=(TextView)convertView.findViewById(R.id.write);
			holder.zan=(TextView)convertView.findViewById(R.id.zan);
			holder.btwrite=(Button)convertView.findViewById(R.id.btwrite);
			holder.btzan=(Button)convertView.findViewById(R.id.btzan);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Nothing sets the picture back to visible. A TYPE_2 row never receives a view hidden
		// here, because the list recycles views only within the same type.
		if(getItemViewType(position)==TYPE_1){
			holder.picture.setVisibility(View.GONE);
		}
		//图片加载工具
		BitmapUtils bitmap=new BitmapUtils(context);
		final Done pw=list.get(position);
		//名字
		holder.name.setText(pw.getName());
		//内容
		holder.context.setText(pw.getContext());
		//时间
		String time=pw.getTime();
		String ti=MyDate.getdate(time);//转换为社会时间
		holder.time.setText(ti);
		holder.write.setText(pw.getWrite()+" ");
		holder.zan.setText(pw.getZan()+" ");
		//头像
		holder.image.setImageResource(R.drawable.pinglun);
		if(!pw.getImage().equals("")){
			bitmap.display(holder.image, pw.getImage());
		}
		//第一幅图片
		bitmap.display(holder.picture,pw.getPicture());
		//判断是否赞过
		if(pw.getIsZan().equals("1")){
			holder.btzan.setBackgroundResource(R.drawable.zan);
		}else{
			holder.btzan.setBackgroundResource(R.drawable.zan0);
		}
		//点击回复按钮
		holder.btwrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,DoneActivity.class);
				// DoneActivity receives this item's ID under "done", its row under "location" and write
				// set to 2.
				i.putExtra("done", pw.getID());
				i.putExtra("location", position);
				i.putExtra("write", 2);
				context.startActivity(i);
			}
		});
		//点击大图
		holder.picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pic.pic(holder.picture,pw);
			}
		});
		//点赞按钮
		holder.btzan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback sees the flag from before this tap. Afterwards "0" is set to "1"
				// and anything else to "0", but the icon is left for the callback to update.
				zan.dz(holder.btzan, pw.getID(), pw.getIsZan(),list,position);
				//更改赞的标识
				if(pw.getIsZan().equals("0")){
					pw.setIsZan("1");
				}else{
					pw.setIsZan("0");
				}
			}
		});
		//头像监听事件
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, ZhuyeActivity.class);
				// Passes the poster's user id, not the item's ID.
				in.putExtra("u_id", pw.getUserID());
				context.startActivity(in);
			}
		});
		return convertView;
	} 
	//自定义viewholer
	class ViewHolder{
		TextView name;
		ImageView image;
		TextView context;
		ImageView picture;
		TextView time;
		TextView write;
		TextView zan;
		/**
		 * Caches the row's views so lookups happen only at inflation.
		 */
		Button btwrite,btzan;
	}
	/*
	 * 点赞接口
	 */
	public interface Zan{
		/**
		 * Called with the like button, item ID, pre-toggle like flag, the adapter's list and the
		 * tapped position.
		 */
		void dz(Button btzan,String id,String iszan, List<Done> list, int position);
	}
	/*
	 * 点击大图接口
	 */
	public interface Pic{
		/**
		 * Called with the tapped picture view and the item it belongs to.
		 */
		void pic(ImageView iv,Done d);
	}
}
