/*
 * Tests VideoPlayerActivity: playing a topic's MVs, stepping and pausing through the control bar,
 * the list panel's tabs, favourites, failures and timers. start() opens the player with the given
 * list extras and picks up the video view and both dialogs by reflection. click(), favRow() and
 * settle() press and then wait for background loads and media callbacks. setUp gives each address
 * v1 to v22 a 200 s duration and removes every favourite MV left on the server, so each test
 * starts with none.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.host.Host;
import tv.huan.music.manage.MusicNetInfoManage;
import tv.huan.music.media.api.VideoFullDialog;
import tv.huan.music.media.api.VideoListDialog;
import tv.huan.music.media.player.PlayerEngineVideo;
import tv.huan.music.stub.StubServer;

/** The MV player on the stand-in: topic t1 holds v1, v2 (play url requested first), v3, v16, v17. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoPlayerActivityTest {
	/**
	 * The application's net manager, used to set and read the server's favourite MVs.
	 */
	private MusicNetInfoManage net;
	private VideoPlayerActivity player;
	private PlayerEngineVideo video;
	private VideoFullDialog bar;
	/**
	 * The list panel; its showList is 1 for the current list, 2 for favourites and 3 for history.
	 */
	private VideoListDialog panel;

	@Before
	public void setUp() throws Exception {
		String base = Host.server().url();
		for (int i = 1; i <= 22; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/mv/v" + i + ".mp4"),
					new ShadowMediaPlayer.MediaInfo(200000, 0));
		}
		net = OnlineMusicApplication.getInstance().getMusicNetInfoManage();
		// Each favourite on the server is removed with action 2; the tests add with action 1.
		for (PlayingEntry e : favourites()) {
			net.addOrRemoveMVFavor(new ResponseHeadInfo(), e.getId(), "2");
		}
	}

	/** Plays a topic's MVs as its grid starts them: OK shows the bar, which steps, pauses and opens the panel. */
	@Test
	public void playsTopicListThroughControlBarAndPanel() throws Exception {
		// showList 1, targetType 3 and sourceId t1 play topic t1 from its first MV.
		start("1", "3", "t1");
		assertPlaying("v1");
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(bar.isShowing());
		click(bar, R.id.video_c1_next);
		assertPlaying("v2");
		click(bar, R.id.video_c1_prev);
		assertPlaying("v1");
		// The play button pauses, then a second press resumes the same MV.
		click(bar, R.id.video_c1_play);
		assertFalse(video.isPlaying());
		click(bar, R.id.video_c1_play);
		assertPlaying("v1");

		click(bar, R.id.video_c1_list);
		assertTrue(panel.isShowing());
		ListView rows = panel.findViewById(R.id.video_list);
		// Row 3 of t1 is v16, which the panel's play button starts.
		rows.setSelection(3);
		settle();
		panel.item_player.performClick();
		settle();
		assertPlaying("v16");
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}

	@Test
	public void nextAndPreviousStopAtListEnds() throws Exception {
		// showList 0 with the single MV v4: next and previous both stay on v4 and toast.
		start("0", "5", "v4");
		click(bar, R.id.video_c1_next);
		assertEquals(text(R.string.last_data), toast());
		assertPlaying("v4");
		click(bar, R.id.video_c1_prev);
		assertEquals(text(R.string.first_data), toast());
		assertPlaying("v4");
	}

	@Test
	public void emptyListShowsNoData() throws Exception {
		// Topic t9 has no MVs: a no-data toast and no media player created.
		start("1", "3", "t9");
		assertEquals(text(R.string.list_no_data), toast());
		assertNull(video.mCurrentMediaPlayer);
	}

	/** The bar adds and removes the playing MV; the favourites list from the service stays favourite throughout. */
	@Test
	public void favouriteToggleAnswers() throws Exception {
		start("0", "5", "v4");
		click(bar, R.id.video_c1_fav);
		assertEquals(text(R.string.add_fav_success), toast());
		assertEquals("true", video.mCurrentMediaPlayer.playlistEntry.getIsFavorite());
		assertEquals("v4", favourites().get(0).getId());
		click(bar, R.id.video_c1_fav);
		assertEquals(text(R.string.del_fav_success), toast());
		assertEquals("false", video.mCurrentMediaPlayer.playlistEntry.getIsFavorite());
		assertTrue(favourites().isEmpty());

		// more favourites than the panel shows rows, as the favourites screen opens them
		for (int i = 5; i <= 22; i++) {
			// Adds v5 to v22: 22 − 5 + 1 = 18 favourites.
			net.addOrRemoveMVFavor(new ResponseHeadInfo(), "v" + i, "1");
		}
		// showList 2 plays the favourites list; v22, added last, plays first.
		start("2", null, "0");
		assertPlaying("v22");
		for (PlayingEntry e : video.mPlaylist.getPlayList()) {
			// The message names the entry whose flag is wrong.
			assertEquals(e.getId(), "true", e.getIsFavorite());
		}
		// Pressing the star here gives fav_play_later and leaves all 18 favourites.
		click(bar, R.id.video_c1_fav);
		assertEquals(text(R.string.fav_play_later), toast());
		assertEquals(18, favourites().size());
	}

	@Test
	public void panelShowsTheListOfEachTab() throws Exception {
		start("1", "3", "t1");
		click(bar, R.id.video_c1_next);
		click(bar, R.id.video_c1_list);
		ListView rows = panel.findViewById(R.id.video_list);
		assertEquals(5, rows.getCount());

		// With no favourites the tab toasts no data and stays on 1.
		click(panel, R.id.video_c2_fav);
		assertEquals(text(R.string.favor_no_data), toast());
		assertEquals("1", panel.showList);
		// After v7 is added, the favourites tab opens with its one row.
		net.addOrRemoveMVFavor(new ResponseHeadInfo(), "v7", "1");
		click(panel, R.id.video_c2_fav);
		assertEquals("2", panel.showList);
		assertEquals(1, rows.getCount());
		assertEquals("v7", rowId(rows, 0));

		// History holds the two MVs played, latest first: v2, then v1.
		click(panel, R.id.video_c2_history);
		assertEquals("3", panel.showList);
		assertEquals(2, rows.getCount());
		assertEquals("v2", rowId(rows, 0));
		assertEquals("v1", rowId(rows, 1));

		click(panel, R.id.video_c2_current);
		assertEquals("1", panel.showList);
		assertEquals(5, rows.getCount());
		assertEquals("v16", rowId(rows, 3));
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including those that point the service URL property elsewhere.
		Host.server();
	}

	/** The favourites cannot be fetched (the service unreachable): no-data, and no empty panel. */
	@Test
	public void unreachableFavouritesShowNoData() throws Exception {
		// Port 1 on the loopback address, set before start so the favourites load fails.
		System.setProperty(StubServer.SERVICE_URL_PROPERTY, "http://127.0.0.1:1/");
		start("2", null, "0");
		assertEquals(text(R.string.list_no_data), toast());
		assertFalse(panel.isShowing());
	}

	/** A favourite the service refuses (the favourites are full) stays off, on the bar's MV and on a panel row. */
	@Test
	public void refusedFavouriteStaysOff() throws Exception {
		// Limit 0 refuses every add; the limit is restored before the assertions, which read only
		// the local flags.
		Host.server().setFavorLimit(0);
		start("1", "3", "t1");
		click(bar, R.id.video_c1_fav);
		click(bar, R.id.video_c1_list);
		favRow(1);
		Host.server().setFavorLimit(999);
		assertEquals("false", video.mCurrentMediaPlayer.playlistEntry.getIsFavorite());
		assertEquals("false", panel.playerList.getPlayList().get(1).getIsFavorite());
	}

	/** With the service unreachable a favourite fails, on the bar and on a panel row. */
	@Test
	public void unreachableServiceFailsTheFavourite() throws Exception {
		start("1", "3", "t1");
		// Set after start, so the topic loads but both favourite presses fail.
		System.setProperty("tv.huan.music.service.url", "http://127.0.0.1:1/");
		click(bar, R.id.video_c1_fav);
		// Read before the panel press, since the next toast becomes the latest.
		String barToast = toast();
		click(bar, R.id.video_c1_list);
		favRow(1);
		Host.server();
		assertEquals(text(R.string.add_fav_fail), barToast);
		assertEquals(text(R.string.add_fav_fail), toast());
	}

	/** Removing a favourite in the panel while the topic plays keeps the topic's place. */
	@Test
	public void removingAFavouriteKeepsThePlayingPlace() throws Exception {
		net.addOrRemoveMVFavor(new ResponseHeadInfo(), "v7", "1");
		net.addOrRemoveMVFavor(new ResponseHeadInfo(), "v8", "1");
		start("1", "3", "t1");
		// Next selects index 1, v2, in the topic list.
		click(bar, R.id.video_c1_next);
		click(bar, R.id.video_c1_list);
		click(panel, R.id.video_c2_fav);
		// Removes row 0 of the favourites tab; the topic's selected index must stay 1.
		favRow(0);
		assertEquals(1, video.mPlaylist.getSelectedIndex());
	}

	/** The panel's auto-close timer ends when the panel closes. */
	@Test
	public void closingThePanelEndsItsTimer() throws Exception {
		start("1", "3", "t1");
		click(bar, R.id.video_c1_list);
		// The panel's timer is read by reflection before dismiss.
		Timer timer = ReflectionHelpers.getField(panel, "mTimer");
		panel.dismiss();
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, which
		// is how the test sees it ended.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
	}

	/** stop() ends the progress updates with the player (a released player throws, as on a TV); play starts the MV afresh. */
	@Test
	public void stopEndsTheProgressUpdates() throws Exception {
		start("1", "3", "t1");
		// The shadow now emulates a real player's invalid-state behaviour, so a progress update
		// touching the stopped player would surface.
		shadowOf(video.mCurrentMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		video.stop();
		// Two seconds of main-looper time let any still scheduled progress updates run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(video.isPlaying());
		video.play();
		settle();
		assertPlaying("v1");
	}

	/** An MV whose media cannot be opened leaves the player without a media player, not crashed. */
	@Test
	public void mvThatCannotBeOpenedLeavesThePlayerUp() throws Exception {
		// Opening v2 fails; stepping next from v1 leaves no media player but the activity still
		// running.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Host.server().url() + "/media/mv/v2.mp4"), new IOException("gone"));
		start("1", "3", "t1");
		click(bar, R.id.video_c1_next);
		assertNull(video.mCurrentMediaPlayer);
		assertFalse(player.isFinishing());
	}

	private void favRow(int position) throws Exception {
		ListView rows = panel.findViewById(R.id.video_list);
		// Selects the row, then clicks the star inside the selected row's view.
		rows.setSelection(position);
		settle();
		rows.getSelectedView().findViewById(R.id.item_fav).performClick();
		settle();
	}

	private void start(String showList, String targetType, String sourceId) throws Exception {
		// sourceType 6 and title MV are fixed; showList, targetType and sourceId choose the list,
		// and targetType may be null.
		Intent intent = new Intent().putExtra("showList", showList).putExtra("targetType", targetType)
				.putExtra("sourceId", sourceId).putExtra("sourceType", "6").putExtra("title", "MV");
		player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		settle();
		video = player.findViewById(R.id.video_player);
		// The control bar and the list panel are private fields, read by reflection.
		bar = ReflectionHelpers.getField(player, "fullDialog");
		panel = ReflectionHelpers.getField(player, "listDialog");
	}

	private void assertPlaying(String id) {
		assertTrue(video.isPlaying());
		assertEquals(id, video.mCurrentMediaPlayer.playlistEntry.getId());
	}

	private static void click(Dialog dialog, int id) throws Exception {
		dialog.findViewById(id).performClick();
		settle();
	}

	private static String rowId(ListView rows, int position) {
		// Builds a fresh row view with no recycled view, so rows off screen can be read as well.
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.item_enty_id)).getText()
				.toString();
	}

	private List<PlayingEntry> favourites() throws Exception {
		return net.getMvFavorList(new ResponseHeadInfo(), "1", "999", "0").getPlayList();
	}

	private String text(int res) {
		return player.getString(res);
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/** Lets background loads and the media player's callbacks post their results (bounded). */
	private static void settle() throws InterruptedException {
		// 40 rounds of idling with 50 ms sleeps, about 2 s of real time, give background threads a
		// chance to post; the bound keeps a test from waiting forever.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
