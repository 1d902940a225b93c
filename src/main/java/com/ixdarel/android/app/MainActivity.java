/*
 * Hosts the four-tab home screen: radio buttons choose among index, flow, order and personal
 * fragments kept in one container, and the order and personal tabs require login. onInit registers
 * with the event bus, asks AppUpdateProvider for config, builds the title bar and shows tab 0.
 * Clicks, onResume and sticky SWITCH_PAGE events all change tabs through switchFragment, which
 * records the choice in select. getConfigFinish stores a "config"-tagged result with errCode 0 in
 * the application. Two back presses within two seconds save vehicle history and close every
 * activity.
 */
package com.ixdarel.android.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.frame.update.AppUpdateProvider;
import com.ixdarel.android.frame.utils.ActivityStackManager;
import com.ixdarel.android.frame.utils.ConfigInfo;
import com.ixdarel.android.order.OrdersFragment;
import com.ixdarel.android.user.LoginActivity;
import com.ixdarel.android.user.PersonalMineFragment;
import com.ixdarel.android.vechile.VechileIndexFragment;
import com.ixdarel.android.vechile.VechileMainActivity;
import com.ixdarel.android.vechile.VechileProvider;
import com.ixdarel.android.webview.WebviewFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 项目主页面
 * 
 */

public class MainActivity extends SubscriberActivity {

	private static final String TAG = "MainActivity";
	public static final String SWITCH_PAGE="switch page";
	
	private TitleBar mTitleBar;
	private long mExitTime=0;
	/**
	 * Slots 0-3 match the radio buttons; they stay null until switchFragment fills them, and slots
	 * 2 and 3 are filled only while logged in.
	 */
	private SubscriberFragment[] mFragments = new SubscriberFragment[4];
	private RadioButton[] mRadioButtons=new RadioButton[4];
	/**
	 * Read when the activity object is built, which relies on IxdarelApplication.onCreate having run
	 * already.
	 */
	private IxdarelApplication application=IxdarelApplication.getApplication();
	/**
	 * Index of the tab last shown; switchFragment compares against it to decide whether to post a
	 * reload event.
	 */
	private int select=0;

	/**
	 * When no user is stored, opens the login screen and returns false so the caller leaves the
	 * current tab unchanged.
	 */
	protected boolean checkLogin() {
		if (!application.isLogin()) {
			startLoginActivity();
			return false;
		}
		return true;
	}

	protected void startLoginActivity() {
		Intent intent=new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onInit(Bundle savedInstanceState) {
		// Registered as sticky so that events posted before this activity existed, such as a
		// SWITCH_PAGE index, are delivered to its subscribers.
		EventBus.getDefault().registerSticky(this);
		setContentView(R.layout.activity_main);
		HttpPublisher provider=HttpPublisher.getInstance();
		provider.initialize(getBaseContext());
		provider.test();
		AppUpdateProvider.getInstance().initialize(provider);
		AppUpdateProvider.getInstance().getConfig();
		
		mRadioButtons[0]=findViewById(R.id.main_index, RadioButton.class);
		mRadioButtons[1]=findViewById(R.id.main_flow, RadioButton.class);
		mRadioButtons[2]= findViewById(R.id.main_order, RadioButton.class);
		mRadioButtons[3]= findViewById(R.id.main_mine, RadioButton.class);
		addClickListener(mRadioButtons);
		addClickListener(R.id.main_price);

		mTitleBar=new TitleBar(this);
		mTitleBar.showBackButton(false);
		mTitleBar.setTitle("");
		mTitleBar.getmTitleName().setBackgroundResource(R.drawable.titlebar_img);
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param.setMargins(0, 35, 0, 35);
		mTitleBar.getmTitleName().setLayoutParams(param);
		
		switchFragment(0);
		Log.d(TAG,"MainActivity init");
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// Re-checks and re-shows the last tab; because select already equals the index, no reload
		// event is posted.
		mRadioButtons[select].setChecked(true);
		switchFragment(select);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.main_index:
			switchFragment(0);
			select=0;
			break;
		case R.id.main_flow:
			switchFragment(1);
			select=1;
			break;
		case R.id.main_order:
			// The order and mine tabs switch only when logged in; otherwise the login screen
			// starts and select keeps its previous value.
			if(checkLogin()){
				switchFragment(2);
				select=2;
			}
			break;
		case R.id.main_mine:
			if(checkLogin()){
				switchFragment(3);
				select=3;
			}
			break;
		case R.id.main_price:
			startVechileActivity();
			break;
		}
	}
	
	protected void startVechileActivity() {
		Intent intent=new Intent(this,VechileMainActivity.class);
		startActivity(intent);
	}

	@Subscriber(tag=SWITCH_PAGE)
	public void switchFragment(int index) {
		// The sticky SWITCH_PAGE event is removed on every call so it is not delivered again on a
		// later sticky registration.
		mEventBus.removeStickyEvent(int.class, SWITCH_PAGE);
		// Indexes of 4 or more are ignored.
		if (index < mFragments.length) {
			int length=2;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			// When the requested slot is empty, the slots that are still empty are created and
			// added: index and flow once, order and mine only if the user is logged in at that moment.
			if (mFragments[index] == null) {
				// first is 0 when nothing has been created yet, else 2, so index and flow are
				// never added twice. For example, a first visit while logged out adds only slots
				// 0-1; a later tap on order after login finds slot 2 empty, so first is 2, length
				// becomes 4, and only slots 2-3 are added.
				int first=mFragments[0]==null?0:2;
				if(first==0){
					mFragments[0] = new VechileIndexFragment();
					mFragments[1] = new WebviewFragment();
				}
				if(IxdarelApplication.getApplication().isLogin()){
					length=4;
					mFragments[2]=  new OrdersFragment();
					mFragments[3] = new PersonalMineFragment();
				}
				for(int i=first;i<length;i++){
					fragmentTransaction.add(R.id.main_fragment_container,mFragments[i]);
				}
			}
			// Every existing fragment is hidden first so only the requested one is visible after
			// commit; commitAllowingStateLoss lets this run even after the activity's state has
			// been saved.
			hideFragments(fragmentTransaction);
			fragmentTransaction.show(mFragments[index]);
			fragmentTransaction.commitAllowingStateLoss();
			// The title bar's bottom line is hidden only on the index tab.
			if(index==0){
				mTitleBar.showBottomLin(false);
			}else{
				mTitleBar.showBottomLin(true);
			}
			mRadioButtons[index].setChecked(true);
			// An empty-string event is posted on "loadData:" plus the index only when the tab
			// actually changes; for example, going from 0 to 2 posts on "loadData:2".
			if(index!=select){
				EventBus.getDefault().post("", "loadData:"+index);
			}
			select=index;
		}
	}
	
	private void hideFragments(FragmentTransaction mFragmentTransaction){
		for(int i=0;i<mFragments.length;i++){
			if(mFragments[i]!=null){
				mFragmentTransaction.hide(mFragments[i]);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first press, or one more than 2000 ms after the previous press, only shows a hint
			// and restarts the window; a second press within it saves history and finishes all
			// activities. The key is consumed either way.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				toastMsg("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				VechileProvider.getInstance().saveVechileHistory();
				ActivityStackManager.create().finishAllActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Subscriber(tag="config")
	private void getConfigFinish(HttpMethod data){
		int errCode=data.data().getInteger("errCode");
		// Only a zero errCode stores the "data" object as the app's ConfigInfo, which
		// setConfigInfo also persists.
		if(errCode==0){
			IxdarelApplication.getApplication().setConfigInfo(data.data().getObject("data", ConfigInfo.class));
		}
	}
}
