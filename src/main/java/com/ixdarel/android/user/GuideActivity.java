/*
 * Menu screen of buying guides under a title bar with only a back button. Each of its two entries
 * opens its own web page activity.
 */
package com.ixdarel.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;

public class GuideActivity extends SubscriberActivity {

	private TitleBar mTitleBar;

	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		initView();
	}

	protected void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.showBackButton(true);
		mTitleBar.showNextButton(false);
		mTitleBar.setTitle("买车指南");

		addClickListener(R.id.guide_lower_car);
		addClickListener(R.id.guide_choose_me);
	}

	@Override
	protected void onClick(View view) {
		// guide_lower_car opens GuideLowerCarActivity and guide_choose_me opens ChooseMeActivity.
		// Any other id does nothing.
		switch (view.getId()) {
		case R.id.guide_lower_car:
			startLowerCarActivity();
			break;
		case R.id.guide_choose_me:
			startChooseMeActivity();
			break;
		}
	}

	protected void startLowerCarActivity() {
		Intent i = new Intent(this, GuideLowerCarActivity.class);
		startActivity(i);
	}

	protected void startChooseMeActivity() {
		Intent i = new Intent(this, ChooseMeActivity.class);
		startActivity(i);
	}
}
