/*
 * A ListView host that refreshes when dragged down from the top and loads more when scrolling
 * comes to rest on the last data row. The constructor adds the base class's footer and a scroll
 * listener. The base class asks isReadyForPullDown and isReadyForPullUp where the list stands.
 */
package com.example.kf_playwithyou.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * 可下拉刷新、滚到底部自动加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView listView = getRefreshableView();
		// The footer is excluded from selection by the false flag. isReadyForPullUp subtracts it
		// from the count so it never counts as a data row.
		listView.addFooterView(getFooterView(), null, false);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停止且最后一项可见时加载更多
				if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE
						&& isReadyForPullUp()) {
					// This fires only when a scroll ends. A list already resting at its end loads
					// again only after another scroll reaches the end.
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 只在滚动停止时判断
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// 不用attrs：id等属性留在外层控件上
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// With no child views (empty, or not laid out yet), the list counts as being at the top,
		// so a pull-down is allowed.
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		// Both conditions must hold: position 0 is visible and its top has not slid above the top
		// padding. A top of paddingTop - 5 means the list is partly scrolled, so it is not ready.
		return listView.getFirstVisiblePosition() == 0
				&& first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		// Example: 10 rows plus 1 footer gives getCount 11 and dataCount 10, so the list is ready
		// once position 9 is visible. An empty list is never ready.
		int dataCount = listView.getCount() - listView.getFooterViewsCount();
		return dataCount > 0 && listView.getLastVisiblePosition() >= dataCount - 1;
	}
}
