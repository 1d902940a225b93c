/*
 * Hosts two tabs, brand and condition, in one fragment container, plus a search button in the
 * title bar. initView wires the title bar and both radio buttons, then initFragment creates each
 * fragment once and shows the first. Each click goes through switchFragment, which replaces the
 * container's content and checks the matching radio button.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;

/**
 * 选车主界面
 */
public class VechileMainActivity extends SubscriberActivity {

	private TitleBar 							mTitleBar;
	/**
	 * Index 0 holds the brand fragment and 1 the condition fragment, matching mRadioButtons; the
	 * same instances are reused on every switch.
	 */
	private SubscriberFragment[]				mFragments = new SubscriberFragment[2];
	private RadioButton[]                     mRadioButtons = new RadioButton[2];
	
	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_vechile_main);
		// 初始化界面数据
		initView();
	}
	
	protected void initView() {
		// 初始化标题栏
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle("选车");
		mTitleBar.setNextButton("搜索");
		mTitleBar.showNextButton(true);
		addClickListener(mTitleBar.getNextButton());
		// 选按钮
		mRadioButtons[0] = findViewById(R.id.vechile_main_brand, RadioButton.class);
		mRadioButtons[1] = findViewById(R.id.vechile_main_condition, RadioButton.class);
		addClickListener(mRadioButtons);
		// 初始化标签
		initFragment();
	}	
	
	/**
	 * 初始化标签
	 */
	protected void initFragment() {
		mFragments[0] = new VechileBrandFragment();
		mFragments[1] = new VechileConditionFragment();
		// 首标签
		switchFragment(0);
	}
	
	/**
	 * 打开搜索界面
	 */
	public void startVechileSearchActivity() {
		Intent intent = new Intent(this, VechileSearchActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 单击控件
	 */
	@Override
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.vechile_main_brand:
			switchFragment(0);
			break;
		case R.id.vechile_main_condition:
			switchFragment(1);
			break;
		case R.id.titlebar_next_button:
			startVechileSearchActivity();
			break;
		}
	}
	
	/**
	 * 切换页面
	 * @param index
	 */
	public void switchFragment(int index) {
		// Only the upper bound is checked, and callers pass 0 or 1.
		if (index < mFragments.length) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.vechile_fragment_container,
					mFragments[index], "");
			transaction.commit();
			// Checking the radio here keeps the tab in step even for switches made in code, such
			// as the first one in initFragment.
			mRadioButtons[index].setChecked(true); 
		}
	}
}
