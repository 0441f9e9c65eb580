package com.zalbera.meiyuguanhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a ScrollView: it measures to the height of all its rows, so the ScrollView
 * does the scrolling.
 */
public class DisableMoveGridViewForScrollView extends GridView {

	public DisableMoveGridViewForScrollView(Context context) {
		super(context);
	}

	public DisableMoveGridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
