/*
 * Binds the cart's Car rows to list items and routes each row's check, add and remove buttons back
 * to the activity through the Tu, Jia and Jian callbacks, passing the row's views and position.
 * The adapter shares the activity's list object, so changes the activity makes to it appear after
 * notifyDataSetChanged. Of the three buttons, only the check button changes model state here,
 * flipping IsClick before calling tu; quantity changes are left to the listeners.
 */
package com.example.kf_playwithyou.main.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.Car;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private Tu itemCheckListener;
	private Jia increaseListener;
	private Jian decreaseListener;
	private List<Car> list;

	public interface Tu {
		public void tu(ImageButton cb, Car car, TextView textview,
				int position);
	}

	public interface Jia {
		public void jia(Button btn, TextView textview, ImageButton cb,
				int position);
	}

	public interface Jian {
		public void jian(Button btn, TextView textview, ImageButton cb,
				int position);
	}

	public ShoppingCarAdapter(Context context, int resource,
			Tu itemCheckListener,
			Jia increaseListener,
			Jian decreaseListener, List<Car> list) {
		this.context = context;
		this.resource = resource;
		this.itemCheckListener = itemCheckListener;
		this.increaseListener = increaseListener;
		this.decreaseListener = decreaseListener;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageButton checkButton;
		ImageView imageView;
		TextView titleText;
		TextView sizeText;
		TextView countText;
		TextView priceText;
		Button deleteButton;
		Button addButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in its tag; recycled rows reuse
		// them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, resource, null);
			holder.checkButton = (ImageButton) convertView
					.findViewById(R.id.imbutton);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.titleText = (TextView) convertView.findViewById(R.id.text);
			holder.sizeText = (TextView) convertView.findViewById(R.id.text2);
			holder.countText = (TextView) convertView.findViewById(R.id.text3);
			holder.priceText = (TextView) convertView.findViewById(R.id.price);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.Buttondelete);
			holder.addButton = (Button) convertView
					.findViewById(R.id.Buttonadd);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Car car = list.get(position);

		// 0 is ticked: the load stores the opposite of the server's IsClick, so a redraw keeps it.
		if (car.getIsClick() == 0) {
			holder.checkButton.setBackgroundResource(R.drawable.duigou);
		} else {
			holder.checkButton.setBackgroundResource(R.drawable.meiduigou);
		}

		// Listeners are reattached on every bind so a recycled view reports the Car and position
		// it currently shows.
		final ViewHolder vh = holder;
		holder.checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IsClick 0 means ticked; the tap flips the value and the icon first, so tu sees
				// the new state.
				if (car.getIsClick() == 0) {

					vh.checkButton.setBackgroundResource(R.drawable.meiduigou);
					car.setIsClick(1);

				} else {
					vh.checkButton.setBackgroundResource(R.drawable.duigou);
					car.setIsClick(0);

				}
				itemCheckListener.tu(vh.checkButton, car,
						vh.countText, position);
			}
		});
		// 调用increaseListener的回调函数
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				increaseListener.jia(vh.addButton, vh.countText,vh.checkButton, position);
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decreaseListener.jian(vh.deleteButton, vh.countText,vh.checkButton, position);
			}
		});
		// 图片加载通过xutils的BitmapUtils
		BitmapUtils bu = new BitmapUtils(context);
		if (!car.getImgURL().equals("")) {
			bu.display(holder.imageView, car.getImgURL());
		} else {
			holder.imageView.setImageDrawable(null);
			holder.imageView
					.setBackgroundResource(R.drawable.ic_launcher);
		}

		holder.titleText.setText(car.getTitle());
		holder.sizeText.setText(car.getSize());
		holder.countText.setText(car.getCount());
		// The server's price string is shown with a yuan sign in front.
		holder.priceText.setText("￥" + car.getPrice());

		return convertView;
	}
}
