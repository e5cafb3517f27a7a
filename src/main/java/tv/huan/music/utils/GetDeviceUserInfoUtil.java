package tv.huan.music.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import tv.huan.sdk.auth.HuanUserAuth;
import tv.huan.sdk.auth.UserAuth;

/**
 * Builds the device auth map that every request template is filled with: the TV's maker (tm),
 * model (devModel), device number (deviceNum) and user id (huanId).
 */
public class GetDeviceUserInfoUtil {
	private static final String TAG = "GetDeviceUserInfoUtil";

	/**
	 * Returns a new map of the auth values, or null when the device gives none; with isAuthFlag
	 * a missing user id counts as failure too.
	 */
	public static HashMap<String, String> GetAuthInfoMap(Context context, boolean isAuthFlag) {
		UserAuth auth = HuanUserAuth.getdevicesinfo(context, null);
		// Without isAuthFlag, a null or empty huanId is still put into the map as it is.
		if (auth == null || (isAuthFlag && (auth.getHuanId() == null || "".equals(auth.getHuanId())))) {
			Log.e(TAG, "no device auth info");
			return null;
		}
		// A fresh map on each call, so a caller may change it without affecting other callers.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tm", auth.getTM());
		map.put("devModel", auth.getDevModel());
		map.put("deviceNum", auth.getDeviceNum());
		map.put("huanId", auth.getHuanId());
		return map;
	}
}
