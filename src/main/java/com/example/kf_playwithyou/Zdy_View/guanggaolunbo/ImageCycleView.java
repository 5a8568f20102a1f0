/*
 * A banner carousel: a ViewPager fills the frame, and a row of dots is overlaid at the bottom
 * centre. loadData builds one page and one dot per ImageInfo, and the page-change listener
 * recolours the dots on every swipe or automatic turn. A Runnable posted to the Handler advances
 * one page every CYCLE_DELAY and wraps to the first page. Cycling only runs while the view is
 * attached to a window, the static isAutoCycle flag is set and there are at least two pages. The
 * flag is shared by every instance.
 */
package com.example.kf_playwithyou.Zdy_View.guanggaolunbo;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 广告轮播：ViewPager加底部圆点指示器，可自动轮播
 */
public class ImageCycleView extends FrameLayout {
	/** 是否自动轮播 */
	public static boolean isAutoCycle = true;
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long CYCLE_DELAY = 3000;
	/**
	 * ARGB colours: opaque white for the selected dot, half-transparent grey for the others.
	 */
	private static final int DOT_ON = 0xFFFFFFFF;
	private static final int DOT_OFF = 0x80888888;

	private ViewPager viewPager;
	private LinearLayout indicatorGroup;
	private final List<View> dots = new ArrayList<View>();
	private final Handler handler = new Handler();
	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			// The check is repeated on every tick, so clearing isAutoCycle or detaching ends the
			// loop because the task is not re-posted. Example: with 3 pages and current item 2, (2
			// + 1) % 3 = 0 goes back to the first page.
			if (canCycle()) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)
						% viewPager.getAdapter().getCount());
				handler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		indicatorGroup = new LinearLayout(context);
		indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(indicatorGroup, lp);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
	}

	/**
	 * 按整个列表重建轮播页，每页的ImageView由回调提供
	 */
	public void loadData(List<ImageInfo> list, LoadImageCallBack callBack) {
		List<ImageView> pages = new ArrayList<ImageView>();
		// Clearing old dots and indicator views lets loadData be called again to replace the whole
		// carousel.
		dots.clear();
		indicatorGroup.removeAllViews();
		for (ImageInfo info : list) {
			// The callback must return a new, unparented ImageView for every item, because the
			// adapter adds that exact view to the pager.
			ImageView imageView = callBack.loadAndDisplay(info);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pages.add(imageView);
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.leftMargin = dp(4);
			lp.rightMargin = dp(4);
			indicatorGroup.addView(dot, lp);
			dots.add(dot);
		}
		viewPager.setAdapter(new CycleAdapter(pages));
		// With one page, or an empty list, the dot row is hidden.
		indicatorGroup.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
		setIndicator(0);
		// startCycle cancels any pending tick before posting, so repeated loadData or attach calls
		// never leave two ticks queued.
		startCycle();
	}

	private void setIndicator(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Each dot gets its own oval drawable, coloured by whether it is the selected
			// position.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? DOT_ON : DOT_OFF);
			dots.get(i).setBackgroundDrawable(d);
		}
	}

	private void startCycle() {
		handler.removeCallbacks(cycleTask);
		if (canCycle()) {
			handler.postDelayed(cycleTask, CYCLE_DELAY);
		}
	}

	private boolean canCycle() {
		// The adapter is null until the first loadData call.
		PagerAdapter adapter = viewPager.getAdapter();
		// 只在显示在窗口上时轮播
		return isAutoCycle && getWindowToken() != null && adapter != null
				&& adapter.getCount() > 1;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing pending ticks stops page turns while the view is off screen; onAttachedToWindow
		// starts them again.
		handler.removeCallbacks(cycleTask);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 8dp at density 1.5 gives 12.5,
		// which becomes 12.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The adapter serves a fixed list of prebuilt views: instantiateItem adds the stored view
	 * itself, and destroyItem removes it. The same ImageView object therefore returns whenever the
	 * pager shows that page again.
	 */
	private static class CycleAdapter extends PagerAdapter {
		private final List<ImageView> pages;

		CycleAdapter(List<ImageView> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = pages.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图信息
	 */
	public static class ImageInfo {
		/**
		 * This value is handed to LoadImageCallBack unchanged; it is typed Object, so the callback
		 * decides how to load it.
		 */
		public Object image;

		public ImageInfo(Object image, Object link, Object value) {
			this.image = image;
		}
	}

	/**
	 * 加载并显示图片的回调
	 */
	public interface LoadImageCallBack {
		/**
		 * Called once per item, in list order, during loadData.
		 */
		ImageView loadAndDisplay(ImageInfo imageInfo);
	}
}
