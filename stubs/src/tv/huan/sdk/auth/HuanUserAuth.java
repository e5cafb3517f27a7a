/*
 * Stand-in for the TV firmware's Huan auth SDK (tv.huan.sdk.auth): it reads the device identity
 * from the host (maker, model, Android id) where the firmware would read the TV's own records.
 * A host without an Android id gets a device number made once and kept in the SDK's own
 * preferences; the user id is derived from the device number.
 */
package tv.huan.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class HuanUserAuth {

	public static UserAuth getdevicesinfo(Context context, String appKey) {
		String deviceNum = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (deviceNum == null || deviceNum.length() == 0) {
			SharedPreferences prefs = context.getSharedPreferences("huan_user_auth", Context.MODE_PRIVATE);
			deviceNum = prefs.getString("deviceNum", null);
			if (deviceNum == null) {
				deviceNum = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				prefs.edit().putString("deviceNum", deviceNum).commit();
			}
		}
		return new UserAuth(Build.MANUFACTURER, Build.MODEL, deviceNum, "huan" + deviceNum);
	}
}
