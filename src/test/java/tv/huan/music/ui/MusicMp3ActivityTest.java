/*
 * Exercises the audio tab, and keeps three package-visible helpers that the album and billboard
 * tests reuse. openAudioTab opens the tab and settles its load. chooseStyle clicks the first style
 * of a type. press sends a key down and up. A test goes from launch through openAudioTab and a
 * style choice, then reads either the intent that was started or the screen now current in the tab
 * host's containerBody flipper.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.host.Host;
import tv.huan.music.ui.view.ErrorDialog;

/** The audio tab: the style grid from the stand-in, and what OK on a style opens by its type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicMp3ActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.server();
	}

	/** OK on the audio button of the launched app: the style screen once its load has finished. */
	static MusicMp3Activity openAudioTab(MusicMainActivity main) throws Exception {
		// Focus is moved to the audio button before the click.
		main.findViewById(R.id.nav_audio_btn).requestFocus();
		main.findViewById(R.id.nav_audio_btn).performClick();
		StartApp.settle();
		// The style screen is kept in the tab host under the id "MusicMp3Activity".
		return (MusicMp3Activity) main.getLocalActivityManager().getActivity("MusicMp3Activity");
	}

	/** OK on the first style of the given type. */
	static void chooseStyle(MusicMp3Activity mp3, String type) throws Exception {
		// The type must be present in mStyleList; otherwise get(i) runs past the end of the list
		// and throws.
		int i = 0;
		while (!type.equals(mp3.mStyleList.get(i).getType())) {
			i++;
		}
		// Position and id are both i, and the grid child at i must be the view for that style, so
		// the style has to be among the grid's created children.
		mp3.mGridView.performItemClick(mp3.mGridView.getChildAt(i), i, i);
		StartApp.settle();
	}

	/**
	 * No settle after the keys; callers that need a load to finish settle themselves.
	 */
	static void press(MusicMainActivity main, int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void stylesShowWithTheirImages() throws Exception {
		MusicMp3Activity mp3 = openAudioTab((MusicMainActivity) StartApp.launch());
		assertEquals(mp3.getString(R.string.mp3_menu_text3) + "(18)", mp3.titleView.getText().toString());
		assertEquals(15, mp3.mGridView.getCount());
		ImageView image = (ImageView) mp3.mGridView.getChildAt(0).findViewById(R.id.mp3_item_focus_music_style_image);
		// The style image has been fetched and set by the time the tab has settled.
		assertNotNull(image.getDrawable());
	}

	@Test
	public void aPlainStylePlaysInThePlayer() throws Exception {
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		openAudioTab(main);
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT); // into the grid, on 新碟上架
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT); // 流行, type 0
		press(main, KeyEvent.KEYCODE_DPAD_CENTER);

		// The player is started from the application context, so the intent is read from the
		// application's shadow.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("showList"));
		assertEquals("7", play.getStringExtra("targetType"));
		assertEquals("3", play.getStringExtra("sourceId"));
		assertEquals("9", play.getStringExtra("sourceType"));
		assertEquals("流行", play.getStringExtra("title"));
	}

	@Test
	public void typeOneOpensNewAlbumsTypeTwoTheBillboardsAndBackReturnsToTheStyles() throws Exception {
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		// Type 1 and type 2 styles swap the flipper's current view for their own screen instead of
		// starting a new activity.
		ViewFlipper container = (ViewFlipper) main.findViewById(R.id.containerBody);
		chooseStyle(openAudioTab(main), "1");
		MusicMp3AlbumActivity album = (MusicMp3AlbumActivity) main.getLocalActivityManager().getActivity("MusicMp3AlbumActivity");
		assertSame(album.getWindow().getDecorView(), container.getCurrentView());

		// Back on the album screen brings the style screen back into the same flipper.
		album.onBackPressed();
		StartApp.settle();
		MusicMp3Activity mp3 = (MusicMp3Activity) main.getLocalActivityManager().getActivity("MusicMp3Activity");
		assertSame(mp3.getWindow().getDecorView(), container.getCurrentView());
		chooseStyle(mp3, "2");
		MusicMp3BoardActivity board = (MusicMp3BoardActivity) main.getLocalActivityManager().getActivity("MusicMp3BoardActivity");
		assertSame(board.getWindow().getDecorView(), container.getCurrentView());
		// No activity was started on the way; both screens stayed inside the tab host.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theServiceRefusingTheDeviceShowsTheAuthMessage() throws Exception {
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		// Set after launch but before the tab opens, so the style load is the request made with
		// the empty device number.
		OnlineMusicApplication.getInstance().getDeviceAuthMap().put("deviceNum", "");
		openAudioTab(main);
		ErrorDialog dialog = (ErrorDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.net_ret_user_auth_fail), dialog.message.getText().toString());
	}
}
