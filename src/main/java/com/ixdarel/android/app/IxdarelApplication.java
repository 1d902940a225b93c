/*
 * Builds the process-wide service objects once at startup and exposes them through a static
 * handle, along with cached user and config data. onCreate stores the instance and initializes the
 * shared and HTTP publishers first. It then hands those publishers to the user, vehicle and order
 * providers, and sets up the image loader, the image provider and ShareSDK. User and config
 * records are read lazily from the shared publisher as JSON and written back the same way, so a
 * getter after a setter returns the in-memory object without reparsing. Until onCreate has run,
 * both the static handle and mSharedPublisher are null, so getApplication and the getters cannot
 * be used before then.
 */
package com.ixdarel.android.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.publisher.SharedPublisher;
import com.ixdarel.android.frame.utils.ConfigInfo;
import com.ixdarel.android.frame.utils.CrashHandler;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.order.OrderProvider;
import com.ixdarel.android.user.UserProvider;
import com.ixdarel.android.vechile.VechileProvider;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.UUID;

/**
 * App层的application类
 * 
 */
public class IxdarelApplication extends Application {

	protected static final String TAG = "IxdarelApplication";
	public static final Boolean isDebug = false;

	/**
	 * Assigned in onCreate, so getApplication returns null until the framework has created this
	 * application.
	 */
	protected static IxdarelApplication application = null;

	protected CrashHandler mCrashHandler = CrashHandler.getInstance();
	protected final String USER_SHARED = "userShared";// 缓存userInfo的key
	protected final String USER_CONFIG = "userConfig";// 缓存configInfo的key
	protected SharedPublisher mSharedPublisher; // 用于缓存数据
	protected HttpPublisher mHttpPublisher;
	protected UserProvider mUserProvider;
	protected VechileProvider mVechileProvider;
	protected OrderProvider mOrderProvider;
	protected ImageProvider mImageProvider;
	protected User mUserInfo;
	protected ConfigInfo mConfigInfo;

	public static IxdarelApplication getApplication() {
		return application;
	}

	@SuppressLint("NewApi")
	public User getUserInfo() {
		// Storage is read only while nothing is cached; if the stored string is null or empty,
		// mUserInfo stays null and every later call reads storage again.
		if (mUserInfo == null) {
			String userShared = mSharedPublisher.getString(USER_SHARED);
			if (userShared != null && !userShared.isEmpty()) {
				mUserInfo = JSON.parseObject(userShared, User.class);
			}
		}
		return mUserInfo;
	}

	/**
	 * 更新缓存的用户信息
	 * 
	 * @param userInfo
	 */
	public void setUserInfo(User userInfo) {
		mUserInfo = userInfo;
		// Serialized to JSON under USER_SHARED, so the user survives a process restart and
		// getUserInfo can restore it.
		mSharedPublisher.put(USER_SHARED, JSON.toJSONString(userInfo));
	}

	public ConfigInfo  getConfigInfo(){
		// Same lazy load as getUserInfo, keyed by USER_CONFIG; MainActivity's "config" subscriber
		// fills it through setConfigInfo.
		if(mConfigInfo==null){
			String configInfo=mSharedPublisher.getString(USER_CONFIG);
			if(configInfo!=null&&!configInfo.isEmpty()){
				mConfigInfo=JSON.parseObject(configInfo, ConfigInfo.class);
			}
		}
		return mConfigInfo;
	}
	
	public void setConfigInfo(ConfigInfo configInfo){
		mConfigInfo=configInfo;
		mSharedPublisher.put(USER_CONFIG, JSON.toJSONString(configInfo));
	}
	
	/**
	 * 当前是否登陆
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Login state is simply whether a user record exists in memory or in storage, so this call
		// may trigger the first storage read.
		return getUserInfo() != null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// The shared publisher must be initialized before any getter above runs, and the HTTP
		// publisher before the providers that receive it below.
		mSharedPublisher = SharedPublisher.getInstance();
		mSharedPublisher.initialize(getApplicationContext());
		mHttpPublisher = HttpPublisher.getInstance();
		mHttpPublisher.initialize(getApplicationContext());
		mUserProvider = UserProvider.getInstance();
		mUserProvider.initialize(mHttpPublisher);
		initImageLoader(getApplicationContext());

		mVechileProvider = VechileProvider.getInstance();
		mVechileProvider.initialize(mHttpPublisher, mSharedPublisher);

		mOrderProvider = OrderProvider.getInstance();
		mOrderProvider.initialize(mHttpPublisher);

		mImageProvider = ImageProvider.getInstance();
		mImageProvider.initialize(getApplicationContext());

		// 初始化分享控件，需要传入Context，也就是生命周期最长的Context
		ShareSDK.initSDK(getApplicationContext());
		// Connect and read timeouts are 20 * 1000 ms, that is 20 seconds each.
		ShareSDK.setConnTimeout(20 * 1000);
		ShareSDK.setReadTimeout(20 * 1000);
	}

	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getPackageInfo NameNotFoundException", e);
		}

		// On lookup failure an empty PackageInfo is returned instead of null, so callers such as
		// WelcomeActivity can read versionName without a null check; its fields then keep their
		// defaults.
		return pi != null ? pi : new PackageInfo();
	}

	/**
	 * 程序非正常退出时调用
	 */
	public void clearCache() {
		// Only the vehicle provider's cache is cleared here.
		mVechileProvider.clearCache();
	}

	public NotificationManager getNotificationManager() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		return mNotificationManager;
	}

	/**
	 * 获取设备唯一ID
	 */
	public String getUniqueId() {
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Concatenating with "" turns a null result into the text "null", so the hashCode calls
		// below never run on null.
		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = ""
				+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The Android ID hash fills the high 64 bits; the low 64 bits are built from the device ID
		// hash shifted into the upper 32 and OR'd with the SIM serial hash, so the same three
		// inputs always give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		String uniqueId = deviceUuid.toString();

		return uniqueId;
	}

	public static void initImageLoader(Context context) {
		// Caps decoded images in memory at 480x800 and uses three loader threads with a
		// usage-frequency-limited 5 MB memory cache. The disk cache holds 50 MB or 100 files named
		// by MD5. The newest requests are served first, and downloads use 5 s connect and 30 s
		// read timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
				// 缓存用弱引用替换率最低（LFU）的bitmap对象
				.memoryCacheSize(5 * 1024 * 1024)
				// 内存缓存大小
				.diskCacheSize(50 * 1024 * 1024)
				// 定义缓存
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileCount(100).tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
