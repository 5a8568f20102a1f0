/*
 * A ListView that measures itself tall enough for every row, so it can sit inside a ScrollView
 * without scrolling on its own.
 */
package com.example.kf_playwithyou.Zdy_View.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里时显示全部行的ListView
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The large AT_MOST limit lets the list report its full content height. The shift by 2
		// keeps the size clear of the two mode bits in the spec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
