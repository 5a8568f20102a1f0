/*
 * Builds a vertical layout from three parts: a header whose height grows as the user drags down,
 * the refreshable view supplied by the subclass, and a footer that the subclass places for loading
 * more. Touches are intercepted only when the subclass reports the view is at its top and the
 * finger has moved down past the touch slop. The header then follows half the drag distance, and
 * releasing at or beyond 60dp starts a pull-down refresh. The two refreshing flags block each
 * other, and block all touch handling, until the matching complete method is called.
 */
package com.example.kf_playwithyou.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的基类：顶部是刷新头，下面是可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新监听 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private OnRefreshListener<T> refreshListener;
	private boolean scrollLoadEnabled;
	/**
	 * This starts true. Once it is set false, startLoading does nothing until setHasMoreData(true)
	 * is called.
	 */
	private boolean hasMoreData = true;
	private boolean pullDownRefreshing;
	private boolean pullUpRefreshing;
	// 触摸状态
	private boolean pulling;
	private float lastY;
	private float startY;
	private final int touchSlop;
	/**
	 * The header height in pixels that a pull must reach to trigger a refresh, and the height the
	 * header keeps while refreshing. 60dp is 120px at density 2.0.
	 */
	private final int headerHeight;

	private final LinearLayout header;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	private final LinearLayout footer;
	private final LinearLayout footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = dp(60);

		// 刷新头：进度圈 + 提示文字 + 最后更新时间
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(dp(10), dp(10), dp(10), dp(10));
		headerHint = newText(context, "下拉刷新");
		headerTime = newText(context, "");
		headerTime.setVisibility(View.GONE);
		texts.addView(headerHint);
		texts.addView(headerTime);
		header.addView(texts);
		// The header starts at height 0, so it stays hidden until a pull sets its height.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 makes the refreshable view take all the space the header
		// leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		// 加载更多的底部：外层始终存在，内容按状态显示或隐藏
		footer = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(dp(10), dp(10), dp(10), dp(10));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerContent.addView(footerProgress);
		footerHint = newText(context, "正在加载...");
		footerContent.addView(footerHint);
		footerContent.setVisibility(View.GONE);
		footer.addView(footerContent, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/** 创建可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已滚到顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 是否已滚到底部，可以加载更多 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	/** 加载更多的底部View，由子类放到合适的位置 */
	protected View getFooterView() {
		return footer;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	/** 不提供拖动加载更多（调用者都关掉它），滚到底部加载见setScrollLoadEnabled */
	public void setPullLoadEnabled(boolean enabled) {
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		headerTime.setText(TextUtils.isEmpty(label) ? "" : "最后更新：" + label);
		headerTime.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	public void setHasMoreData(boolean hasMore) {
		hasMoreData = hasMore;
		// With no more data and scroll loading on, the footer stays visible with a final message.
		// Otherwise it is hidden, unless a load is still running; onPullUpRefreshComplete hides it
		// when that load ends.
		if (!hasMore && scrollLoadEnabled) {
			footerProgress.setVisibility(View.GONE);
			footerHint.setText("没有更多数据了");
			footerContent.setVisibility(View.VISIBLE);
		} else if (!pullUpRefreshing) {
			footerContent.setVisibility(View.GONE);
		}
	}

	public void onPullDownRefreshComplete() {
		pullDownRefreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText("下拉刷新");
		// Collapsing to 0 also serves to hide the header after a short pull is released.
		setHeaderHeight(0);
	}

	public void onPullUpRefreshComplete() {
		pullUpRefreshing = false;
		if (hasMoreData) {
			footerContent.setVisibility(View.GONE);
		}
	}

	/** 开始加载更多 */
	protected void startLoading() {
		// Only one load runs at a time. No load starts during a pull-down refresh or after the end
		// of data.
		if (pullUpRefreshing || pullDownRefreshing || !hasMoreData) {
			return;
		}
		pullUpRefreshing = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText("正在加载...");
		footerContent.setVisibility(View.VISIBLE);
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	private void showRefreshingHeader() {
		pullDownRefreshing = true;
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText("正在刷新...");
		setHeaderHeight(headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While any refresh is running, touches pass through to the children and no new pull can
		// start.
		if (pullDownRefreshing || pullUpRefreshing) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the DOWN point, because lastY is not updated on MOVE.
			// A slow drag therefore still counts once its total passes touchSlop.
			float dy = ev.getY() - lastY;
			if (dy > touchSlop && isReadyForPullDown()) {
				pulling = true;
				startY = ev.getY();
			}
			break;
		default:
			break;
		}
		// Returning true takes over the rest of the gesture, so the following events go to
		// onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// 阻尼：头部高度为拖动距离的一半
			int height = (int) Math.max(0, (ev.getY() - startY) / 2);
			setHeaderHeight(height);
			headerHint.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// The height set by the last move decides the outcome. Releasing below the threshold
			// collapses the header without calling the listener.
			if (header.getLayoutParams().height >= headerHeight) {
				showRefreshingHeader();
				if (refreshListener != null) {
					refreshListener.onPullDownToRefresh(this);
				}
			} else {
				onPullDownRefreshComplete();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	private TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private int dp(int value) {
		// Adding 0.5 rounds to the nearest pixel; for example, 10dp at density 1.75 gives 17.5 +
		// 0.5 = 18.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
