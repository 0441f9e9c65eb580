/*
 * A plain ScrollView subclass with only the two standard constructors and no behaviour of its own.
 */
package com.zalbera.meiyuguanhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The home page's vertical scroller.
 */
public class VerticalScrollView extends ScrollView {

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
