/*
 * ScrollView subclass that adds no behaviour of its own; both constructors only pass through to
 * ScrollView.
 */
package com.ixdarel.android.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品页的滚动容器
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
