/*
 * Inflates the vehicle index layout, registers its start button for click handling via the base
 * class, and launches VechileMainActivity when that button is clicked.
 */
package com.ixdarel.android.frame.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.vechile.VechileMainActivity;

public class TestFragment extends SubscriberFragment {
	private static final String TAG = "TestFragment";
	/**
	 * Assigned in initView, so it stays null until onInit has run.
	 */
	private Button mBuyStartBtn;
	@Override
	protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vechile_index, container, false);
		initView(view);
		return view;
	}

	protected void initView(View view) {
		mBuyStartBtn = findViewById(view, R.id.vechile_index_start, Button.class);
		// Hands the button to the base class's click handling so that its taps can reach onClick
		// below.
		addClickListener(mBuyStartBtn);
	}

	/**
	 * 开始车型配置入口
	 */
	protected void startBuyVechileActivity() {
		Intent intent = new Intent(getActivity(), VechileMainActivity.class);
		startActivity(intent);
	}

	/*******************
	 * USER EVENT
	 ********************/

	@Override
	protected  void onClick(View view) {
		// Only the start button's id is handled here; any other id matches no case and does
		// nothing.
		switch (view.getId()) {
		case R.id.vechile_index_start:
			startBuyVechileActivity();
			break;
		}

	}

}
