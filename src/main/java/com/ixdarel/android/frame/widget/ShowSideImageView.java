/*
 * FrameLayout that holds a full-size ViewPager with one ImageView page per data item. setImageData
 * replaces the data, stores the tag, rebuilds the pages and jumps to the first one without
 * animation. Pages are created on demand as the pager needs them. Each creation starts an
 * ImageProvider load with the page's url and the stored tag, so a page that is destroyed and
 * created again loads its image again.
 */
package com.ixdarel.android.frame.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdarel.android.common.ImageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滑动的图片展示,图片经ImageProvider加载
 */
public class ShowSideImageView extends FrameLayout {

	private ViewPager mPager;
	private List<ShowSideViewData> mData = new ArrayList<ShowSideViewData>();
	private String mTag;

	public ShowSideImageView(Context context) {
		this(context, null);
	}

	public ShowSideImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPager.setAdapter(new SideAdapter());
	}

	/**
	 * Shows the pictures, one page each; each picture's load result is posted on the bus under tag
	 * (see ImageProvider).
	 */
	public void setImageData(List<ShowSideViewData> list, String tag) {
		// The list is copied, so a later change to the caller's list cannot alter the page count
		// without a notify; ViewPager throws IllegalStateException when that happens.
		mData = new ArrayList<ShowSideViewData>(list);
		mTag = tag;
		mPager.getAdapter().notifyDataSetChanged();
		mPager.setCurrentItem(0, false);
	}

	private class SideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ImageProvider.getInstance().loadImage(image, mData.get(position).getUrl(), mTag);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with instantiateItem: the page view is taken out of the pager when the pager
			// discards it.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt when the data changes.
			return POSITION_NONE;
		}
	}
}
