/*
 * Tests ShareActivity: a shared board's extras become a MusicPlayerActivity started for result,
 * and the share screen finishes once the player's result comes back. An intent with no extras
 * starts nothing. The two activities are built separately, so the player's result is handed back
 * with receiveResult.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareActivityTest {

	/** A shared board opens in the music player; the share screen closes when the player goes back. */
	@Test
	public void sharedBoardPlaysAndShareClosesWhenPlayerGoesBack() {
		// type 2 and typeId b1 map to targetType 2 and sourceId b1 on the player intent.
		Intent shared = new Intent().putExtra("type", "2").putExtra("typeId", "b1").putExtra("name", "Board");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
		// Started for result with REQUEST_SHARE, so the player's answer returns to the share
		// screen.
		ShadowActivity.IntentForResult forResult = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(ShareActivity.REQUEST_SHARE, forResult.requestCode);
		Intent play = forResult.intent;
		assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("2", play.getStringExtra("targetType"));
		assertEquals("b1", play.getStringExtra("sourceId"));

		// The player is built from the very intent the share screen sent.
		MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, play).setup().get();
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// Passes the player's result code and data to the share screen, as the system does on
		// return.
		shadowOf(share).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		assertTrue(share.isFinishing());
	}

	/** An intent with no extras at all starts nothing. */
	@Test
	public void noExtrasStartsNothing() {
		// setup() runs create through resume; with no extras no activity is started.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent()).setup().get();
		assertNull(shadowOf(share).getNextStartedActivity());
	}
}
