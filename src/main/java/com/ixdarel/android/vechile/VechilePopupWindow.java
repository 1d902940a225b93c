/*
 * A generic popup that shows a titled list of T items with a logo and a close button, inflated
 * from one shared layout. Both constructors call initialize to inflate and bind the views. Callers
 * then set a ListAdapter and feed items through add or addAll before notifyDataSetChanged. These
 * delegate to the adapter, so setAdapter must come first. The show methods either anchor the
 * window at the screen bottom with a chosen height or drop it below a view at full size.
 */
package com.ixdarel.android.vechile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.utils.ListAdapter;

import java.util.List;

public class VechilePopupWindow<T> extends PopupWindow {
	
	private View 				mTitlebar;
	private View				mTitleDivider;
	private ListView  			mListView;
	private ListAdapter<T>      mListAdapter;
	private TextView  			mPopupTitle;
	private ImageView 			mPopupLogo;

	@SuppressLint("NewApi")
	private void initialize(Context context, int resource) {
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(resource, null);
		setContentView(view);
		// 标题栏与标题分隔线
		mTitlebar = view.findViewById(R.id.popup_window_titlebar);
		mTitleDivider = view.findViewById(R.id.popup_window_titledivider);
		mListView = (ListView) view.findViewById(R.id.popup_window_list);
		mPopupLogo= (ImageView) view.findViewById(R.id.popup_window_logo);
		mPopupTitle= (TextView) view.findViewById(R.id.popup_window_title);
		View close = view.findViewById(R.id.popup_window_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Returning false means touches are never consumed here and reach the popup's normal
		// handling.
		this.setTouchInterceptor(new View.OnTouchListener() {
	         @SuppressLint("ClickableViewAccessibility")
			@Override
	         public boolean onTouch(View v, MotionEvent event) {
	            return false;
	         }
	     });
		
		// A background drawable is set because on older platform versions a PopupWindow needs one
		// to dismiss on outside touch or back.
		this.setBackgroundDrawable(new PaintDrawable());
	}
	
	public VechilePopupWindow(Context context) {
		// The content view is null here and set in initialize; the final true makes the window
		// focusable and fill the screen.
		super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		initialize(context, R.layout.popup_window_common_list);
	}

	public VechilePopupWindow(Context context, String title) {
		// The titled variant is full width but only as tall as its content.
		super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		initialize(context, R.layout.popup_window_common_list);
		setTitle(title);
	}
	
	public void setTitle(String title) {
		if(mPopupTitle!=null) {
			mPopupTitle.setText(title);
		}
	}
	
	public ImageView getLogo() {
		return this.mPopupLogo;
	}

	public void setAdapter(ListAdapter<T> adapter) {
		mListAdapter = adapter;
		mListView.setAdapter(adapter);
	}
	
	/**
	 * clear tolerates a missing adapter, unlike add, addAll and notifyDataSetChanged.
	 */
	public void clear() {
		if(mListAdapter != null) mListAdapter.clear();
	}
	
	public void add(T data) {
		mListAdapter.add(data);
	}
	
	public void addAll(List<T> data) {
		mListAdapter.addAll(data);
	}
	
	public void addAll(T[] data) {
		mListAdapter.addAll(data);
	}
	 
	public void notifyDataSetChanged() {
		mListAdapter.notifyDataSetChanged();
	}
 
	public void showAtBottom(View location) {
		// FILL_PARENT equals MATCH_PARENT; the window sits at bottom centre with no offset, and
		// the view only supplies the window token.
		setWidth(ViewGroup.LayoutParams.FILL_PARENT); 
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
		showAtLocation(location, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

 
	public void showAtBottom(View location, int height) {
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// The height is in pixels.
		setHeight(height);
		showAtLocation(location, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void showFullScreen(View parent) { 
		// The layout mode makes the window fill the screen regardless of its set size, and update
		// applies it after showing.
		setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		showAsDropDown(parent);
		update();
	}

	public void showFull(View parent) {

		// The list is stretched as well as the window before it drops below the parent view.
		ViewGroup.LayoutParams params = mListView
				.getLayoutParams();
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		mListView.setLayoutParams(params);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT); 
		showAsDropDown(parent);
		update();
	}
}
