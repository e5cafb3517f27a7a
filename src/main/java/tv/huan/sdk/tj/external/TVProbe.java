/*
 * Wraps a statistics library behind static methods. init fetches device details on a background
 * thread and posts a message to a handler, which sets up the library with them. The other methods
 * forward page, event and error reports to the library unchanged. The fetched details live in a
 * static field shared by the worker thread and the handler.
 */
package tv.huan.sdk.tj.external;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cnzz.mobile.android.sdk.MobileProbe;

import tv.huan.sdk.auth.HuanUserAuth;
import tv.huan.sdk.auth.UserAuth;

/**
 * 统计数据通用接口类
 * 记录 TM、设备型号、设备号及 HuanId，并转发页面、事件和异常统计
 */
public class TVProbe {

	/**
	 * Assigned by init's worker thread and read by the handler. It is null until that thread has
	 * run.
	 */
	private static UserAuth userAuth;

	private static final int INITSYS = 0x70;

	private static Activity conActivity;

	/**
	 * Built with no explicit Looper, so it binds to the looper of the thread that first loads
	 * TVProbe.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITSYS:
				Log.i("ss", userAuth.getTM() + "==" + userAuth.getDevModel() + "=="
						+ userAuth.getDeviceNum() + "==" + userAuth.getDeviceNum() + "=="
						+ userAuth.getHuanId() + "==");
				// Each missing value is replaced with "unknown", so the library always receives
				// four non-null strings.
				MobileProbe.init((userAuth.getTM() == null ? "unknown" : userAuth.getTM()),
						(userAuth.getDevModel() == null ? "unknown" : userAuth.getDevModel()),
						(userAuth.getDeviceNum() == null ? "unknown" : userAuth.getDeviceNum()),
						(userAuth.getHuanId() == null ? "unknown" : userAuth.getHuanId()));
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 在后台线程获取设备信息，然后初始化统计
	 */
	public static void init(Activity activity) {
		// Static so the worker thread can read it. Each call replaces the previous activity.
		conActivity = activity;
		synchronized (TVProbe.class) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The device lookup runs off the calling thread. The message is sent only
					// after userAuth is assigned, so the handler reads the new value.
					userAuth = HuanUserAuth.getdevicesinfo(conActivity, null);
					handler.sendEmptyMessage(INITSYS);
				}
			}).start();
		}
	}

	/**
	 * 页面暂停时调用
	 * 
	 * @param activity
	 */
	public static void onPause(Activity activity) {
		// This and the methods below pass their arguments straight to the library with no checks
		// of their own.
		MobileProbe.onPause(activity);
	}

	/**
	 * 页面显示时调用
	 * 
	 * @param activity
	 */
	public static void onResume(Activity activity) {
		MobileProbe.onResume(activity);
	}

	/**
	 * 记录用户退出
	 */
	public static void onExit(Activity activity) {
		MobileProbe.onExit(activity);
	}

	/**
	 * 记录事件
	 * 
	 * @param context
	 * @param eventKey
	 * @param value
	 */
	public static void onEvent(Context context, String eventKey, long value) {
		MobileProbe.onEvent(context, eventKey, value);
	}

	/**
	 * 标记进入事件
	 * 
	 * @param context
	 * @param eventKey
	 */
	public static void onEventBegin(Context context, String eventKey) {
		MobileProbe.onEventBegin(context, eventKey);
	}

	/**
	 * 标记离开事件
	 * 
	 * @param context
	 * @param eventKey
	 */
	public static void onEventEnd(Context context, String eventKey) {
		MobileProbe.onEventEnd(context, eventKey);
	}

	/**
	 * 统计异常
	 * 
	 * @param context
	 * @param exceptionMessage
	 */
	public static void onError(Context context, String exceptionMessage) {
		MobileProbe.onError(context, exceptionMessage);
	}

	/**
	 * 统计异常
	 * 
	 * @param context
	 * @param exception
	 * @param message
	 */
	public static void onError(Context context, Throwable exception, String message) {
		MobileProbe.onError(context, exception, message);
	}

	/**
	 * 统计异常
	 * 
	 * @param context
	 * @param exceptionName
	 * @param exceptionMessage
	 * @param message
	 */
	public static void onError(Context context, String exceptionName, String exceptionMessage,
			String message) {
		MobileProbe.onError(context, exceptionName, exceptionMessage, message);
	}
}
