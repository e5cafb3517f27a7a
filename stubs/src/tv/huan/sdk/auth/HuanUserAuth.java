/*
 * Stand-in for the TV firmware's Huan auth SDK (tv.huan.sdk.auth): it reads the device identity
 * from the host (maker, model, Android id) where the firmware would read the TV's own records,
 * and derives the user id from the device number. Returns null when the host has no device id.
 */
package tv.huan.sdk.auth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class HuanUserAuth {

	public static UserAuth getdevicesinfo(Context context, String appKey) {
		String deviceNum = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (deviceNum == null || deviceNum.length() == 0) {
			return null;
		}
		return new UserAuth(Build.MANUFACTURER, Build.MODEL, deviceNum, "huan" + deviceNum);
	}
}
