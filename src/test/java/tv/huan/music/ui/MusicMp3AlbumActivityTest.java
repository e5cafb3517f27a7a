/*
 * Opens the new-albums screen through the audio tab's helpers by choosing the first type "1"
 * style. It checks the first page and what OK starts. It also checks that moving the selection to
 * the last item loads further pages until the list is complete.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.huan.music.StartApp;
import tv.huan.music.host.Host;

/** New albums: pages of 30 from the stand-in's 32 albums, newest first; OK plays an album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicMp3AlbumActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.server();
	}

	/**
	 * Launches the app, opens the audio tab, picks the type "1" style and returns the album screen
	 * from the tab host.
	 */
	private static MusicMp3AlbumActivity openNewAlbums() throws Exception {
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		MusicMp3ActivityTest.chooseStyle(MusicMp3ActivityTest.openAudioTab(main), "1");
		return (MusicMp3AlbumActivity) main.getLocalActivityManager().getActivity("MusicMp3AlbumActivity");
	}

	private static void scrollToTheEnd(MusicMp3AlbumActivity album) throws Exception {
		// Selecting the last item is what asks for the next page; settling lets that load finish
		// before the count is read.
		album.albumGridView.setSelection(album.albumGridView.getCount() - 1);
		StartApp.settle();
	}

	@Test
	public void aPageOfAlbumsShowsAndOkPlaysOne() throws Exception {
		MusicMp3AlbumActivity album = openNewAlbums();
		// The first page holds 30 albums.
		assertEquals(30, album.albumGridView.getCount());

		album.albumGridView.performItemClick(album.albumGridView.getChildAt(0), 0, 0);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("showList"));
		assertEquals("8", play.getStringExtra("targetType"));
		assertEquals("a5", play.getStringExtra("sourceId"));
		assertEquals("7", play.getStringExtra("sourceType"));
		assertEquals("白露为霜", play.getStringExtra("title"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOnceAndNothingAfterTheLast() throws Exception {
		MusicMp3AlbumActivity album = openNewAlbums();
		scrollToTheEnd(album);
		// 30 from the first page plus 2 from the second makes 32, with the last album at index 31.
		assertEquals(32, album.albumGridView.getCount());
		assertEquals("故乡", album.alBumList.get(31).getName());

		// The shown-dialog count is taken before the second scroll. If it is unchanged afterwards,
		// no loading dialog opened, so no further page was asked for.
		int loadingShown = ShadowDialog.getShownDialogs().size();
		scrollToTheEnd(album);
		assertEquals(32, album.albumGridView.getCount());
		assertEquals(loadingShown, ShadowDialog.getShownDialogs().size());
	}
}
