/*
 * Generic BaseAdapter backed by an in-memory list, where subclasses only bind one item to a row in
 * onPaint. The mutators change the list but never call notifyDataSetChanged, so callers must call
 * it after their changes for the list to redraw.
 */
package com.ixdarel.android.frame.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表适配器: 每行用同一个布局, 复用已有的行视图, 由子类在 onPaint 中填充.
 */
public abstract class ListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected int mLayout;
	protected List<T> mList = new ArrayList<T>();

	public ListAdapter(Context context, int layout) {
		mContext = context;
		mLayout = layout;
	}

	protected abstract void onPaint(View view, T data, int position);

	public void add(T data) {
		mList.add(data);
	}

	public void addAll(List<T> data) {
		mList.addAll(data);
	}

	public void addAll(T[] data) {
		mList.addAll(Arrays.asList(data));
	}

	public void remove(T data) {
		mList.remove(data);
	}

	public void clear() {
		mList.clear();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are recycled, so onPaint must set every field it uses; otherwise a row keeps values
		// from the item it showed before.
		if (view == null) {
			// attachToRoot is false because the AdapterView adds the row itself; the parent is
			// passed so the layout's params are applied.
			view = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
		}
		onPaint(view, getItem(position), position);
		return view;
	}
}
