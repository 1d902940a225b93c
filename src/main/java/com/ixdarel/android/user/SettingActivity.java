/*
 * Settings screen with three entries. onInit builds the title bar and registers the three rows,
 * and onClick sends each row to its target: the feedback or about screens, or logout. Logout
 * clears the stored user, opens MainActivity, posts a tab switch event and closes this screen.
 */
package com.ixdarel.android.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ActivitySkipUtil;

/**
 * 设置：意见反馈、关于我们、退出登录
 */
public class SettingActivity extends SubscriberActivity {

	private TitleBar mTitleBar;

	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		// The title bar shows only a back button; the next button is hidden.
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("设置");
		mTitleBar.showBackButton(true);
		mTitleBar.showNextButton(false);

		// Rows registered here are dispatched to onClick by view id; a row not added here never
		// reaches the switch.
		addClickListener(R.id.setting_feedback);
		addClickListener(R.id.setting_about);
		addClickListener(R.id.setting_logout);
	}

	@Override
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_feedback:
			ActivitySkipUtil.skipActivity(this, FeedbackActivity.class);
			break;
		case R.id.setting_about:
			ActivitySkipUtil.skipActivity(this, AboutUsAndVersionActivity.class);
			break;
		case R.id.setting_logout:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除保存的用户，回到主页面的首页标签
	 */
	private void logout() {
		// The steps run in order: clear the user, show the toast, start MainActivity, post the tab
		// switch, then finish this activity.
		IxdarelApplication.getApplication().setUserInfo(null);
		toastMsg("已退出登录");
		ActivitySkipUtil.skipActivity(this, MainActivity.class);
		// Posts 0 under MainActivity's SWITCH_PAGE tag. Per the method comment, this selects the
		// first (home) tab.
		mEventBus.post(0, MainActivity.SWITCH_PAGE);
		finish();
	}
}
