/*
 * Base fragment that ties its lifetime to the default EventBus and sends view creation and clicks
 * to subclasses. onCreate stores the bus and registers the instance, and onDestroy unregisters it,
 * so subscriber methods declared in subclasses get events from creation until destruction.
 * onCreateView only delegates to the abstract onInit. Every view passed to addClickListener shares
 * one listener that forwards to the overridable onClick. Toasts use the application context
 * captured in onAttach, and the loading helpers forward to the host activity only when it is a
 * SubscriberActivity, doing nothing otherwise.
 */
package com.ixdarel.android.frame.subscriber;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.simple.eventbus.EventBus;

/**
 * 所有标签页的基类: 存在期间注册在 EventBus 上; 子类在 onInit 中创建视图, 点击事件统一交给 onClick.
 */
public abstract class SubscriberFragment extends Fragment {

	private static final String TAG = "SubscriberFragment";

	protected EventBus mEventBus;

	private Context mContext;
	/**
	 * One listener instance serves every registered view, so a subclass tells clicks apart by the
	 * view that onClick receives.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SubscriberFragment.this.onClick(view);
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The application context is held instead of the activity, so this field does not keep the
		// host activity alive after it is gone.
		mContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventBus = EventBus.getDefault();
		mEventBus.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onInit(inflater, container, savedInstanceState);
	}

	protected abstract View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onDestroy() {
		// Pairs with the register in onCreate; without it the bus would keep a reference to the
		// destroyed fragment and keep delivering events to it.
		mEventBus.unregister(this);
		super.onDestroy();
	}

	/** 在所在界面中查找 */
	public <T> T findViewById(int id, Class<T> clazz) {
		// Searches the whole activity layout, not only this fragment's view; a missing id gives
		// null, and a view of another type makes clazz.cast throw ClassCastException.
		return clazz.cast(getActivity().findViewById(id));
	}

	public <T> T findViewById(View parent, int id, Class<T> clazz) {
		return clazz.cast(parent.findViewById(id));
	}

	public View addClickListener(View parent, int id) {
		return addClickListener(parent.findViewById(id));
	}

	public void addClickListener(View parent, View... views) {
		for (View view : views) {
			addClickListener(view);
		}
	}

	public View addClickListener(View view) {
		view.setOnClickListener(mClickListener);
		return view;
	}

	protected void onClick(View view) {
	}

	public void toastMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void toastMsg(String msg, String errno) {
		// The error code goes only to the error log; the user sees just msg.
		Log.e(TAG, msg + " errno: " + errno);
		toastMsg(msg);
	}

	public void loadStart() {
		if (getActivity() instanceof SubscriberActivity) {
			((SubscriberActivity) getActivity()).loadStart();
		}
	}

	public void loadStart(String msg, int seconds) {
		if (getActivity() instanceof SubscriberActivity) {
			((SubscriberActivity) getActivity()).loadStart(msg, seconds);
		}
	}

	public void loadFinish() {
		if (getActivity() instanceof SubscriberActivity) {
			((SubscriberActivity) getActivity()).loadFinish();
		}
	}
}
