/*
 * Drives MusicReceiver through Robolectric's shadows. The broadcast is only queued by
 * sendBroadcast, so the test drains the main looper before it reads what the application recorded.
 */
package tv.huan.music.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import tv.huan.music.service.MusicPlayerService;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MusicReceiverTest {

	/** A broadcast to MusicReceiver by name tells the player to finish, stops the music and ends the process. */
	@Test
	public void broadcastByNameStopsTheMusic() {
		Application app = RuntimeEnvironment.getApplication();
		// An explicit component and no action, so the receiver is reached by its class name alone.
		app.sendBroadcast(new Intent().setClassName(app, MusicReceiver.class.getName()));
		// Runs the queued delivery; without it the receiver has not run and every check below
		// would fail.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "tv.huan.music.action.PLAYER.FINISH".equals(i.getAction())));
		assertEquals(MusicPlayerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// ShadowProcess records the kill request for this pid instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
