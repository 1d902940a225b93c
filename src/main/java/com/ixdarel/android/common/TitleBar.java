/*
 * Binds the views of an included title bar (back button, title, right-hand button and divider) and
 * exposes setters for their text, visibility and clicks. The Activity constructors find the bar by
 * id and wire the back button: a SubscriberActivity gets onTitleBack, and any other activity is
 * finished. The View constructor only binds, so the back button has no listener until
 * setOnClickListener is called.
 */
package com.ixdarel.android.common;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;

/**
 * 标题栏: 绑定界面布局中包含的 layout_titlebar (返回键、标题、右侧按钮、底部分隔线).
 * 返回键默认调用界面的 back(), 可用 setOnClickListener 替换.
 */
public class TitleBar {

	private Button mBackButton;
	private TextView mTitleName;
	private Button mNextButton;
	private View mDividerLine;

	public TitleBar(Activity activity) {
		this(activity, R.id.titlebar);
	}

	/** 标题栏在 activity 中 id 为 titleBarId 的视图里, 如搜索标题栏 */
	public TitleBar(final Activity activity, int titleBarId) {
		// bind must run first because it fills mBackButton. If the id is not in the activity's
		// layout, findViewById returns null and bind throws a NullPointerException.
		bind(activity.findViewById(titleBarId));
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Going through onTitleBack lets a subclass override back() and intercept the
				// title-bar back press.
				if (activity instanceof SubscriberActivity) {
					((SubscriberActivity) activity).onTitleBack();
				} else {
					activity.finish();
				}
			}
		});
	}

	/** 标签页: 标题栏在 view 之中 */
	public TitleBar(View view) {
		bind(view);
	}

	private void bind(View view) {
		mBackButton = (Button) view.findViewById(R.id.titlebar_back_button);
		mTitleName = (TextView) view.findViewById(R.id.titlebar_title);
		mNextButton = (Button) view.findViewById(R.id.titlebar_next_button);
		mDividerLine = view.findViewById(R.id.titlebar_divider_line);
	}

	public void setTitle(String title) {
		mTitleName.setText(title);
	}

	public void showBackButton(boolean show) {
		// GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
		mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showNextButton(boolean show) {
		mNextButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setNextButton(String text) {
		mNextButton.setText(text);
	}

	public Button getNextButton() {
		return mNextButton;
	}

	public void setNextOnClickListener(View.OnClickListener listener) {
		mNextButton.setOnClickListener(listener);
	}

	/** 替换返回键的动作 */
	public void setOnClickListener(View.OnClickListener listener) {
		mBackButton.setOnClickListener(listener);
	}

	public TextView getmTitleName() {
		return mTitleName;
	}

	public void showBottomLin(boolean show) {
		mDividerLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
