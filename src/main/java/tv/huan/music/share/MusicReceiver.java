/*
 * Shuts the player down whenever this receiver fires. It sends a player-finish broadcast, stops
 * playback through the application's player interface, then kills its own process.
 */
package tv.huan.music.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tv.huan.music.app.OnlineMusicApplication;

public class MusicReceiver extends BroadcastReceiver {
	private static String TAG = MusicReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "*********************************onReceive() enter...");
		Intent i = new Intent("tv.huan.music.action.PLAYER.FINISH");
        context.sendBroadcast(i);
        OnlineMusicApplication.getInstance().getMusicPlayerInterface().stop();
		// Nothing after this call runs, so the broadcast and the stop must come before it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.out.println("adasdasd*******************");

	}
}
