/*
 * Singleton that asks the server for app configuration and version info through HttpPublisher, and
 * handles the replies as EventBus events. initialize must run first: it stores the publisher and
 * registers the instance, so the two subscriber methods receive replies tagged TAG_UPDATE_INFO and
 * TAG_DOWNLOAD. The config reply goes to whoever subscribes to "config". An update check either
 * posts a result code under "UPDATA_RESULT" or, when the server's versionCode is higher than the
 * installed one, downloads the APK through FilePublisher; when the download completes, the system
 * installer is launched.
 */
package com.ixdarel.android.frame.update;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.WelcomeActivity;
import com.ixdarel.android.common.HttpUri;
import com.ixdarel.android.frame.publisher.FilePublisher;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.utils.MarkUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置与版本更新: getConfig 以 "config" 发布配置应答; getUpdateInfo 检查新版本,
 * 有新版本时下载安装包并交给系统安装, 结果(0 无新版本, 4353 网络异常)以 "UPDATA_RESULT" 发布.
 */
public class AppUpdateProvider {

	private static final String TAG = "AppUpdateProvider";
	/** 本应用在版本服务中的编号 */
	private static final String APP_ID = "1003";
	private static final String TAG_UPDATE_INFO = "AppUpdateProvider update info";
	private static final String TAG_DOWNLOAD = "AppUpdateProvider download";
	private static final String APK_NAME = "update.apk";

	private static AppUpdateProvider instance = null;

	private HttpPublisher mHttpPublisher;

	private AppUpdateProvider() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized AppUpdateProvider getInstance() {
		if (instance == null) {
			instance = new AppUpdateProvider();
		}
		return instance;
	}

	public void initialize(HttpPublisher httpPublisher) {
		mHttpPublisher = httpPublisher;
		// Without this registration neither subscriber method receives its reply.
		EventBus.getDefault().register(this);
	}

	/** 获取配置信息, 应答以 "config" 发布 */
	public void getConfig() {
		HttpMethod method = new HttpMethod(HttpUri.URL_CONFIG, new HashMap<String, String>());
		mHttpPublisher.sendRequest(method, "config");
	}

	/** 检查新版本 */
	public void getUpdateInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", APP_ID);
		// The app id is sent twice: appended to the URL and as the appId parameter.
		HttpMethod method = new HttpMethod(HttpUri.URL_UPDATE + APP_ID, params);
		mHttpPublisher.sendRequest(method, TAG_UPDATE_INFO);
	}

	@Subscriber(tag = TAG_UPDATE_INFO)
	private void onUpdateInfoFinish(HttpMethod method) {
		JSONObject data = method.data();
		JSONObject entity = data.getJSONObject("entity");
		int installed = IxdarelApplication.getApplication().getPackageInfo().versionCode;
		// The network error case is checked first, so it is reported even when the reply carries
		// no entity.
		if (data.getIntValue("errCode") == MarkUtils.NETWORK_ERROR) {
			EventBus.getDefault().post(MarkUtils.NETWORK_ERROR, "UPDATA_RESULT");
		} else if (data.getIntValue("errCode") == 0 && entity != null
				&& entity.getFloatValue("versionCode") > installed) {
			downloadApk(entity.getString("url"));
		} else {
			// A nonzero non-network errCode, a missing entity or a version that is not newer all
			// report 0.
			EventBus.getDefault().post(0, "UPDATA_RESULT");
		}
		// 欢迎页等到检查结束才进入主界面
		WelcomeActivity.CAN_START = true;
	}

	private void downloadApk(String url) {
		FilePublisher publisher = FilePublisher.getInstance();
		// The publisher is initialized with the application context before every download.
		publisher.initialize(IxdarelApplication.getApplication());
		publisher.downloadFile(new HttpMethod(url, new HashMap<String, String>()), APK_NAME, TAG_DOWNLOAD);
	}

	@Subscriber(tag = TAG_DOWNLOAD)
	private void onDownloadFinish(HttpMethod method) {
		JSONObject data = method.data();
		// A failed download is only logged; nothing is posted under "UPDATA_RESULT".
		if (data.getIntValue("errCode") != 0) {
			Log.e(TAG, "download failed: " + method.getUrl() + " errCode: " + data.getIntValue("errCode"));
			return;
		}
		// 交给系统安装
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The reply's "file" value is the local path of the downloaded package.
		intent.setDataAndType(Uri.fromFile(new File(data.getString("file"))),
				"application/vnd.android.package-archive");
		// NEW_TASK is required because startActivity is called on the application context, not on
		// an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IxdarelApplication.getApplication().startActivity(intent);
	}
}
