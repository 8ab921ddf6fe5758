/*
 * Application object that keeps a static handle to itself, the global flags shared between
 * screens, and a list of open activities that exit can finish together. The shared HttpClient and
 * QavsdkControl are created on first request and then reused. onCreate also sets up the image
 * loader once.
 */
package com.zenralix.yykaoo;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.avsdk.control.QavsdkControl;
import com.zenralix.yykaoo.http.HttpConstant;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用：登记打开的界面（exit 时一起关闭），保存全局状态，提供共用的 HttpClient 和视频控制，初始化图片加载。
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	/** 是否已登录 */
	public static boolean isLogin;
	/** 视频环境是否已初始化 */
	public static boolean isVideo;
	/** 由推送打开主页时置为 true，欢迎页见到后直接关闭 */
	public static boolean isWelcome;
	/** 推送的 cid */
	public static String cid;
	/** 当前城市 */
	public static String cityName;
	/** 可通话时长（秒），大于 0 时视频页按它倒计时 */
	public static long millis;
	/** 支付发起处：1 新下单，2 已有订单 */
	public static int pay_place;

	private final List<Activity> activities = new ArrayList<Activity>();
	private DefaultHttpClient httpClient;
	private QavsdkControl qavsdkControl;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set first, so getInstance works in every activity, since activities start
		// only after the application's onCreate.
		instance = this;
		// 全局状态从初始值开始
		isLogin = false;
		isVideo = false;
		isWelcome = false;
		cid = null;
		cityName = null;
		millis = 0;
		pay_place = 0;
		// The guard makes the default configuration apply only when the loader has not already
		// been set up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/** 登记界面；已销毁的界面同时移出 */
	public void add(Activity activity) {
		// Destroyed activities are pruned on every add, so screens that closed on their own do not
		// stay in the list.
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		// Adding the same activity twice keeps only one entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 关闭所有登记的界面 */
	public void exit() {
		// Activities already finishing are skipped, and the list is then cleared, so a second exit
		// does nothing more.
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/**
	 * 结束通话计时。应用层没有另外的计时器：视频页自己的计时在它挂断时取消，这里无事可做。
	 */
	public static void cancelTime() {
	}

	/** 共用的 HttpClient（线程安全的连接池，超时 15 秒） */
	public synchronized DefaultHttpClient getHttpClient() {
		// Being synchronized, concurrent first calls from request threads build only one client,
		// and the pooling connection manager lets those threads share it.
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// The same HttpConstant.TIME_OUT bounds both connecting and waiting for data.
			HttpConnectionParams.setConnectionTimeout(params, HttpConstant.TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, HttpConstant.TIME_OUT);
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		}
		return httpClient;
	}

	/** 视频控制，整个应用一个 */
	public synchronized QavsdkControl getQavsdkControl() {
		if (qavsdkControl == null) {
			qavsdkControl = new QavsdkControl(getApplicationContext());
		}
		return qavsdkControl;
	}
}
