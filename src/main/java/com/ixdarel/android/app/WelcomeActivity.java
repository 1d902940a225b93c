/*
 * Shows a full-screen splash that fades in over one second, loads a remote welcome image and
 * requests update info, then opens MainActivity and finishes. Image-load results arrive on the
 * "WelcomeActivity" event tag and fall back to a bundled drawable. Navigation waits on the static
 * CAN_START flag, which this class only initializes to false, so the splash leaves only once
 * something sets it to true.
 */
package com.ixdarel.android.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.android.common.HttpUri;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.update.AppUpdateProvider;
import com.ixdarel.android.frame.utils.ActivitySkipUtil;

import org.simple.eventbus.Subscriber;

public class WelcomeActivity extends SubscriberActivity {

	private static final String TAG = "WelcomeActivity";
	public static final String KEY_FIRST_START="is_first_start";
	private static final long ANIMATION_DURATION = 1000;
	/**
	 * Marked volatile so the waiting background thread sees a change made on another thread.
	 */
	public static volatile Boolean CAN_START=false;
	private ImageView mImageView;
	private TextView mVersion;
	private RelativeLayout rootView;
	
	@SuppressLint("NewApi")
	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		HttpPublisher mHttpPublisher=HttpPublisher.getInstance();
		mHttpPublisher.initialize(getApplicationContext());
		AppUpdateProvider.getInstance().initialize(mHttpPublisher);
		initViews();
		AppUpdateProvider.getInstance().getUpdateInfo();
	}

	protected void initViews(){
		mVersion = findViewById(R.id.tv_version,TextView.class);
		// Shows "V" plus versionName; if the package lookup failed, the empty PackageInfo's
		// default is used.
		mVersion.setText("V" + IxdarelApplication.getApplication().getPackageInfo().versionName);
		mImageView=findViewById(R.id.welcome_img, ImageView.class);
		rootView = (RelativeLayout) findViewById(R.id.welcome_root);
		rootView.startAnimation(setAnimation());
		ImageProvider.getInstance().loadImage(mImageView, HttpUri.URI_WELCOME_PIC,"WelcomeActivity");
	}

	@Subscriber(tag="WelcomeActivity")
	public void imageLoadFail(String errMsg){
		// Any message other than the success text swaps in the bundled image.
		if(!errMsg.equals("load image complete")){
			mImageView.setImageResource(R.drawable.welcome_ic);
		}
	}
	@Override
	public void onBackPressed() {
		// 欢迎页屏蔽返回键
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	
	private AnimationSet setAnimation(){
		AlphaAnimation alphaAnimation=new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(ANIMATION_DURATION);
		alphaAnimation.setFillAfter(true);
		AnimationSet set=new AnimationSet(false);
		set.addAnimation(alphaAnimation);
		set.setAnimationListener(new WelcomeAnimationListener());
		return set;
	}
	
	/**
	 * Runs on the background thread started when the animation ends; the 50 ms pause comes before
	 * starting MainActivity and finishing the splash.
	 */
	private void doNavgation() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ActivitySkipUtil.skipActivity(this, MainActivity.class);
		finish();
	}
	class WelcomeAnimationListener implements Animation.AnimationListener{
		/**
		 * Captured when setAnimation builds the listener, just before the animation starts, so the
		 * wait below is measured from about that point.
		 */
		protected final long startTime = System.currentTimeMillis();
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The wait runs on its own thread so the UI thread is not blocked. It spins without
			// sleeping until more than 1000 ms have passed and CAN_START is true; for example, if
			// CAN_START turns true at 3 s, navigation follows at about 3 s plus the 50 ms pause.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 等待动画时长已过且允许启动后再跳转
					while ((System.currentTimeMillis() - startTime <= ANIMATION_DURATION) || !CAN_START) {
					}
					doNavgation();
				}
			}).start();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}
	
}
