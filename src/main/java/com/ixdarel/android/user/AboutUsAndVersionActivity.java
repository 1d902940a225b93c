/*
 * Shows the installed version name and checks a server for a newer build. onInit readies the
 * shared HttpPublisher, builds the views, and then sends the version request. The reply comes back
 * on the event bus under the "to update" tag, and the update button is shown when the server's
 * versionCode is higher than the installed one. Tapping the new-version row or the update button
 * asks AppUpdateProvider for update info. That outcome returns under "UPDATA_RESULT" and may show
 * a toast.
 */
package com.ixdarel.android.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.update.AppUpdateProvider;
import com.ixdarel.android.frame.utils.MarkUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class AboutUsAndVersionActivity extends SubscriberActivity{

	private TitleBar mTitleBar;
	private TextView tv_version;
	private TextView tv_new_version;
	private Button bt_update;
	private HttpPublisher mHttpPublisher;

	@Override
	protected void onInit(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_and_version);
		mHttpPublisher = HttpPublisher.getInstance();
		// The publisher is initialized with the application context before getUpdateInfo sends
		// through it.
		mHttpPublisher.initialize(getApplicationContext());
		initView();
		getUpdateInfo();
	}

	/**
	 * 调用服务器，访问是否有新版本
	 */
	public void getUpdateInfo() {
		Map<String,String> param = new HashMap<>();
		param.put("appId","1003");
		HttpMethod method = new HttpMethod("http://payment.carrental.example:8080/version/app/1003",param);
		// This tag must stay equal to the one onUpdateConfigFinish subscribes to, or the reply is
		// never handled.
		mHttpPublisher.sendRequest(method, "to update");
	}
	
	@Subscriber(tag = "to update")
	public void onUpdateConfigFinish(HttpMethod method) {
		// Only an errCode of 0 is acted on; any other code leaves the update button as the layout
		// set it.
		int code = method.data().getIntValue("errCode");
		if (code == 0) {
			float versionCode = method.data().getJSONObject("entity").getFloat("versionCode");
			PackageInfo packageInfo = IxdarelApplication.getApplication().getPackageInfo();
			// The installed integer versionCode is widened to float for the compare. For example,
			// installed 12 against a server value of 13.0 shows the button, while 12 against 12.0
			// does not.
			if (packageInfo.versionCode < versionCode) {
				bt_update.setVisibility(View.VISIBLE);
				// Once an update is known to exist, the new-version row stops taking taps and the
				// button becomes the way to update.
				tv_new_version.setClickable(false);
			}
		} 
	}

	protected void initView() {
		mTitleBar = new TitleBar(this);
		mTitleBar.showBackButton(true);
		mTitleBar.showNextButton(false);
		mTitleBar.setTitle("关于我们");

		tv_version = findViewById(R.id.tv_version, TextView.class);
		tv_new_version = findViewById(R.id.tv_new_version, TextView.class);
		bt_update = findViewById(R.id.bt_update, Button.class);
		PackageInfo packageInfo = IxdarelApplication.getApplication().getPackageInfo();
		tv_version.setText("大圣购车      " + packageInfo.versionName);
		addClickListener(R.id.tv_about_us);
		addClickListener(R.id.tv_new_version);
		addClickListener(R.id.bt_update);
	}

	@Override
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_about_us:
			startAboutUsActivity();
			break;
		case R.id.tv_new_version:
			startCheckNewVersion();
			break;
		case R.id.bt_update:
			AppUpdateProvider.getInstance().getUpdateInfo();
			break;
		}
	}

	protected void startAboutUsActivity() {
		Intent i = new Intent(this, AboutUsActivity.class);
		startActivity(i);
	}
	
	protected void startCheckNewVersion() {
		AppUpdateProvider.getInstance().getUpdateInfo();
	}
	
	@Subscriber(tag = "UPDATA_RESULT")
	public void onUpdateResultFinish(int result) {
		// Only a network error and a result of 0 produce a toast here; any other result is
		// ignored.
		if (result == MarkUtils.NETWORK_ERROR) {
			toastMsg("网络异常,请检查网络");
		}
		if (result == 0) {
			toastMsg("暂无最新版本");
		}
	}
	
}
