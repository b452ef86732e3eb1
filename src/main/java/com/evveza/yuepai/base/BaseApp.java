/*
 * Sets up the app's shared services when the process starts and keeps process-wide state in public
 * static fields that the rest of the app reads. onCreate first stores the static context and
 * instance references. It then starts the image loader, Baidu location, the chat helper, JPush and
 * Google Analytics, in that order. The registered location listener copies each successful fix
 * into the static and instance location fields and into the "position" preferences. Activities and
 * fragments read the tracker, channel and titleStack statics directly, so those values only exist
 * once onCreate has run.
 */
package com.evveza.yuepai.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.ChatHelper;
import com.evveza.yuepai.config.AppConfig;

import java.io.File;
import java.util.Stack;

import org.xutils.x;

public class BaseApp extends MultiDexApplication {

	/**
	 * Null until onCreate assigns it; the value is the application object itself.
	 */
	public static Context appContext = null;
	private static String appName;
	private static BaseApp instance = null;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	// Init location settings
	private Context application;
	public static LocationClient locationClient = null;
	/**
	 * Stays 0 until the first successful fix, and keeps the last good fix after a failed one;
	 * locationSuccess reports only the most recent callback.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	public static String cityLabel;
	public static String city;
	public static String countryLabel;
	public static String country;
	/**
	 * Copied from each successful fix and used to choose the address format (1 or 0); any other
	 * value leaves address as it was.
	 */
	public static int locationWhere = 0;
	public String address;
	public String province;
	public String street;
	public String locationDescription;

	public static int locType = 0;
	public static boolean locationSuccess = false;
	SharedPreferences prefs;

	/**
	 * Obtained when the class loads, before onCreate; it is only usable after onInit(appContext)
	 * runs in onCreate.
	 */
	public static ChatHelper chatHelper = ChatHelper.getInstance();

	public static String userId = "";
	/**
	 * Shared by every activity: setTitle pushes a title, and backTitle pops one when an activity
	 * is destroyed.
	 */
	public static Stack<String> titleStack = new Stack<String>();

	/**
	 * Holds "unknown" until initAnalytics replaces it with the manifest meta-data value, which is
	 * null when the key is absent.
	 */
	public static String channel = "unknown";

	public static String getAppName() {
		return appName;
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static synchronized BaseApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		x.Ext.init(this);
		appName = this.getResources().getString(R.string.app_name);
		application = this;
		// appContext must be assigned before chatHelper.onInit(appContext) below, or the helper
		// would receive null.
		appContext = this;
		instance = this;
		this.initImageLoader();
		this.initLocation();
		chatHelper.onInit(appContext);

		JPushInterface.init(getApplicationContext());

		// true：Debug 调试模式, false：部署为Release 模式后
		JPushInterface.setDebugMode(AppConfig.useReleaseServer);

		// Init Analytics service
		this.initAnalytics();
	}

	/**
	 * Builds the tracker from R.xml.app_tracker and reads the APP_STORE_CHANNEL application
	 * meta-data. When the channel is present, it sends one screen-view hit carrying the channel as
	 * custom dimension 1 and enables advertising-id collection. The toast showing the channel
	 * appears only when AppConfig.useReleaseServer is true.
	 */
	void initAnalytics() {
		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker(R.xml.app_tracker);
		analytics.setDryRun(AppConfig.useReleaseServer);
		String currentPackageName = this.getPackageName();
		ApplicationInfo appInfo = null;
		try {
			appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			String packageName = appInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Get AppStore Channel with Meta Field
		channel = appInfo.metaData.getString("APP_STORE_CHANNEL");
		if (channel != null) {
			if (AppConfig.useReleaseServer) {
				Toast.makeText(this, "AppStore:    " + channel, Toast.LENGTH_LONG).show();
			}
			// Send the channel to Google Analytics
			tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, channel).build());
			tracker.enableAdvertisingIdCollection(true);
		}

	}

	/**
	 * BaseFragment and BaseToolbarActivity read this in field initializers, so they get null if
	 * they are created before initAnalytics has run.
	 */
	public static synchronized Tracker getTracker() {
		return tracker;
	}

	/**
	 * This method and the four below only forward to chatHelper, which owns the stored chat id and
	 * password.
	 */
	public String getUserName() {
		return chatHelper.getHXId();
	}

	public String getPassword() {
		return chatHelper.getPassword();
	}

	public void setUserName(String username) {
		chatHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		chatHelper.setPassword(pwd);
	}

	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		chatHelper.logout(unbindDeviceToken, callback);
	}

	/**
	 * Must run once before any ImageLoader.getInstance() display call. The memory cache holds 2 *
	 * 1024 * 1024 = 2,097,152 bytes and evicts the least frequently used images. Only one size of
	 * each image is kept in memory, and disc cache files are named by the MD5 of the image URI.
	 */
	void initImageLoader() {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		Context context = this.getApplicationContext();
		File cacheDir = StorageUtils.getCacheDirectory(context);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(1080, 1920)
				// default = device
				// screen dimensions
				.discCacheExtraOptions(1080, 1920, null).threadPoolSize(3)
				// default
				.threadPriority(Thread.NORM_PRIORITY - 1)
				// default
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// You can pass your own memory cache implementation
				.discCacheSize(50 * 1024 * 1024) // 50M
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				// default
				.discCacheFileCount(100) // you can pass your own value here
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																						// (5
																						// s),
																						// readTimeout
																						// (30
																						// s)
				.writeDebugLogs() // Remove for releaseapp
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Opens the private "position" preferences, initializes the Baidu map SDK, registers the
	 * listener, then applies options and starts the client; the listener must be registered before
	 * start() so the first fix is delivered.
	 */
	private void initLocation() {
		prefs = this.getSharedPreferences("position", MODE_PRIVATE);

		SDKInitializer.initialize(getApplicationContext());
		locationClient = new LocationClient(getApplicationContext());
		// 设置定位条件
		BDLocationListener locationResult = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				SharedPreferences.Editor editor;
				// The listed type codes are treated as failure and leave every stored location
				// field untouched; every other code is treated as a success.
				locType = location.getLocType();
				if (locType == 62 || locType == 63
						|| locType == 0
						|| locType == 67
						|| locType == 167) {
					Log.e("BDLocation", "BDLocation fail");
					Log.e("BDLocation ", "locationResult" + locType);
					locationSuccess = false;
				} else {
					locationSuccess = true;
					Log.e("BDLocation", "BDLocation success");
					Log.e("BDLocation ", "locationResult" + locType);

					// 获取设备经纬度
					latitude = location.getLatitude();
					longitude = location.getLongitude();

					// The labels keep a trailing comma for joining; province also keeps it because
					// the switch cases below compare against the comma-suffixed names.
					countryLabel = location.getCountry()
							+ ",";
					province = location.getProvince() + ",";
					cityLabel = location.getCity() + ",";
					city = location.getCity();
					country = location.getCountry();
					// Municipalities need no separate province part
					switch (province) {
						case "北京市,":
						case "上海市,":
						case "天津市,":
						case "重庆市,":
							province = "";
							break;

					}

					locationWhere = location.getLocationWhere();

					street = "";
					street = location.getStreet();

					// Example: country "C", city "D", street "S" with locationWhere 0 gives
					// "C,,D,S", because countryLabel already ends in a comma.
					if (locationWhere == 1) {
						address = province + cityLabel + street;
					} else if (locationWhere == 0) {
						address = countryLabel + "," + cityLabel + street;
					}

					locationDescription = location.getLocationDescribe();
					// commit() writes synchronously; latitude and longitude are stored as strings,
					// for example String.valueOf(31.2) is "31.2".
					editor = prefs.edit();
					editor.putString("latitude", String.valueOf(latitude));
					editor.putString("longitude", String.valueOf(longitude));
					editor.putString("address", address);
					editor.putString("describe", locationDescription);
					editor.commit();

					Log.e("BDLocation ", "address:  " + address);
					Log.e("BDLocation ", "describe: " + locationDescription);
					Log.e("BDLocation ", "country:  " + countryLabel);
					Log.e("BDLocation ", "latitude:  " + latitude);
					Log.e("BDLocation ", "longitude:  " + longitude);

				}
			}
		};
		locationClient.registerLocationListener(locationResult);
		LocationClientOption locationOptions = new LocationClientOption();
		locationOptions.setLocationMode(LocationMode.Hight_Accuracy);
		// Requests coordinates in the GCJ-02 system rather than raw WGS-84.
		locationOptions.setCoorType("gcj02");
		// 15 * 60 * 1000 = 900,000 ms, so a new fix is requested every 15 minutes after start().
		locationOptions.setScanSpan(15 * 60 * 1000);
		locationOptions.setIsNeedAddress(true);
		locationOptions.setIsNeedLocationDescribe(true);
		locationClient.setLocOption(locationOptions);
		locationClient.start();
	}

	/**
	 * Calls System.gc() and shows a toast through the static instance, which is set by the time
	 * the system can call this.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
		Toast.makeText(instance, "亲,手机太卡了,清理下内存吧~~~", Toast.LENGTH_LONG).show();
	}
}
