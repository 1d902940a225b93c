/*
 * Gives every screen a common lifecycle. onCreate registers with EventBus and the activity stack
 * before calling onInit, and onDestroy undoes both after closing any loading dialog. It also
 * provides one shared click listener that forwards to onClick, a loading dialog with an optional
 * timeout run on the main thread, toasts, and forwarding of permission results to
 * PermissionsManager.
 */
package com.ixdarel.android.frame.subscriber;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixdarel.android.frame.permissions.PermissionsManager;
import com.ixdarel.android.frame.utils.ActivityStackManager;

import org.simple.eventbus.EventBus;

/**
 * 所有界面的基类: 创建时注册到 EventBus 并加入界面栈, 销毁时注销并离开界面栈.
 * 子类在 onInit 中完成界面初始化, 点击事件统一交给 onClick.
 */
public abstract class SubscriberActivity extends FragmentActivity {

	private static final String TAG = "SubscriberActivity";

	/** 最近一次打开选车界面的来源, 如 "CarcalculatorActivity" */
	public static String acitityTag;

	protected EventBus mEventBus;

	private ProgressDialog mLoadingDialog;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mLoadTimeout = new Runnable() {
		@Override
		public void run() {
			loadFinish();
		}
	};
	/**
	 * A single listener instance serves all views; subclasses tell them apart by view id in
	 * onClick.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SubscriberActivity.this.onClick(view);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before onInit, so subscribers are already live when the subclass
		// starts requests there.
		mEventBus = EventBus.getDefault();
		mEventBus.register(this);
		ActivityStackManager.create().addActivity(this);
		onInit(savedInstanceState);
	}

	protected abstract void onInit(Bundle savedInstanceState);

	@Override
	protected void onDestroy() {
		// The dialog is closed first so a showing dialog does not outlive its window.
		loadFinish();
		// 设置来源标记的界面关闭后, 标记随之失效
		if (getClass().getSimpleName().equals(acitityTag)) {
			acitityTag = null;
		}
		mEventBus.unregister(this);
		ActivityStackManager.create().removeActivity(this);
		super.onDestroy();
	}

	public void registerSticky() {
		mEventBus.registerSticky(this);
	}

	public <T> T findViewById(int id, Class<T> clazz) {
		// Class.cast throws ClassCastException if the view is of another type, and passes null
		// through when the id is not found.
		return clazz.cast(findViewById(id));
	}

	public <T> T findViewById(View parent, int id, Class<T> clazz) {
		return clazz.cast(parent.findViewById(id));
	}

	public View addClickListener(int id) {
		return addClickListener(findViewById(id));
	}

	public View addClickListener(View view) {
		view.setOnClickListener(mClickListener);
		return view;
	}

	public void addClickListener(View... views) {
		for (View view : views) {
			addClickListener(view);
		}
	}

	protected void onClick(View view) {
	}

	/** 标题栏返回键 */
	public void onTitleBack() {
		back();
	}

	protected void back() {
		finish();
	}

	public void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 显示 msg, 错误代码只记录到日志 */
	public void toastMsg(String msg, String errno) {
		Log.e(TAG, msg + " errno: " + errno);
		toastMsg(msg);
	}

	public void loadStart() {
		loadStart("加载中...", 0);
	}

	/** 显示加载框; seconds 大于 0 时到时自动关闭 */
	public void loadStart(String msg, int seconds) {
		// The dialog is created once and reused, so repeated loadStart calls only update the
		// message.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.setMessage(msg);
		if (!mLoadingDialog.isShowing() && !isFinishing()) {
			mLoadingDialog.show();
		}
		// Any earlier timeout is cancelled first, so only the latest call's timer can close the
		// dialog. Example: loadStart(msg, 5) followed by loadStart(msg, 0) leaves the dialog open
		// until loadFinish.
		mHandler.removeCallbacks(mLoadTimeout);
		if (seconds > 0) {
			mHandler.postDelayed(mLoadTimeout, seconds * 1000L);
		}
	}

	public void loadFinish() {
		mHandler.removeCallbacks(mLoadTimeout);
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every result is forwarded regardless of requestCode, since the manager matches results
		// by permission name.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}
}
