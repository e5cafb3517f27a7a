/*
 * Drives the music player screen under Robolectric against the server from Host.server(), checking
 * what the user sees and what the application's PlayerEngine reports. Each test opens the player
 * through open(), which creates and resumes the activity, builds and starts the MusicPlayerService
 * the activity asked for, makes the window visible and settles. The readers text(), toast() and
 * favIcon() then inspect the views. Play status, playlist and play mode are read back from the
 * engine after each button press.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.host.Host;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.media.api.ScrollForeverTextView;
import tv.huan.music.media.player.PlayerEngine;
import tv.huan.music.service.MusicPlayerService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicPlayerActivityTest {
	/**
	 * The Robolectric application, used to read the intents and services the activities start and
	 * to resolve resource names.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open() once the activity is visible; text(), click() and favIcon() read from it, so
	 * they work only after open().
	 */
	private MusicPlayerActivity player;
	/**
	 * Application-wide player interface, fetched once per test; play status, playlist and play
	 * mode are read through it.
	 */
	private PlayerEngine engine;

	@Before
	public void setUp() throws Exception {
		// Brought up before the engine or any screen is touched, since media addresses below are
		// built from Host.server().url().
		Host.server();
		// The stand-in's media files play for 200 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
		engine = OnlineMusicApplication.getInstance().getMusicPlayerInterface();
	}

	/** Opens the player; the service its onResume asks for is started as the system does, before the list comes back. */
	private ActivityController<MusicPlayerActivity> open(Intent intent) throws Exception {
		// create, start and resume run onResume, which asks for the service; that start request
		// waits in the shadow application until the next line takes it.
		ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent)
				.create().start().resume();
		// Builds the service from the very intent the activity sent and runs onStartCommand with
		// flags 0 and start id 1, as the system would deliver the start.
		Robolectric.buildService(MusicPlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// visible() attaches the window so views get measured and laid out; the progress bar width
		// check depends on this.
		player = controller.visible().get();
		// Lets the list requests started by the activity deliver their results before any
		// assertion.
		StartApp.settle();
		return controller;
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks, then settles, so the result of any request the click starts is already in the views
	 * on return.
	 */
	private void click(int id) throws Exception {
		player.findViewById(id).performClick();
		StartApp.settle();
	}

	/**
	 * Toasts use a custom view; the message is read from the toast_msg child of the latest toast
	 * only.
	 */
	private String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/**
	 * Returns the resource entry name the favourite button's background was created from, such as
	 * fav1_btn_selector or fav2_btn_selector, so the icon state compares as a name.
	 */
	private String favIcon() {
		return app.getResources().getResourceEntryName(
				shadowOf(player.findViewById(R.id.imgbtn_light).getBackground()).getCreatedFromResId());
	}

	/** OK on a home-screen pick: the board's songs play through the service, with time, progress and lyrics. */
	@Test
	public void billboardPlaysThroughTheService() throws Exception {
		// Launches the app and presses the first home pick, which starts the player; that start
		// intent is then opened through open().
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		((MusicHomeActivity) main.getLocalActivityManager().getActivity("MusicHomeActivity")).interesting1.performClick();
		open(shadowOf(app).getNextStartedActivity());
		assertEquals("清晨好心情(5)", text(R.id.title_list));
		assertEquals("晴天日记", text(R.id.music_name));
		assertEquals("苏晴", text(R.id.artist_name));
		// Status 1 is what the engine reports while a song plays; 2 appears after the play button
		// pauses it.
		assertEquals(1, engine.getPlayStatus());

		// Advances the main looper clock by 60 s, so the shadow player reports 60000 of its 200000
		// ms: start 01:00, end 03:20.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		StartApp.settle();
		assertEquals("01:00", text(R.id.music_start_time));
		assertEquals("03:20", text(R.id.music_end_time));
		assertEquals("阳光落在纸上", text(R.id.lrc_txt3));
		// 60 of 200 s played: the bar's front leaves the last 70% of the back uncovered.
		int width = player.findViewById(R.id.appprogressbar_back).getWidth();
		assertTrue(width > 0);
		// Worked: 200 − 60 = 140 s remain, so the right padding is width × 140 / 200; a 400-pixel
		// back gives 280.
		assertEquals(width * 140 / 200, player.findViewById(R.id.appprogressbar_front).getPaddingRight());

		// On the first song, previous stays put and toasts; next then moves to the board's second
		// song.
		click(R.id.imgbtn_pre);
		assertEquals("已经是第一首了", toast());
		click(R.id.imgbtn_next);
		assertEquals("雨后", text(R.id.music_name));
		click(R.id.imgbtn_player);
		assertEquals(2, engine.getPlayStatus());
		click(R.id.imgbtn_player);
		assertEquals(1, engine.getPlayStatus());
		// Each press of the loop button steps the mode; three presses run random, single loop and
		// back to order.
		for (String mode : new String[] { "PLAY_RANDOM", "PLAY_ONELOOP", "PLAY_ORDER" }) {
			click(R.id.imgbtn_loop);
			assertEquals(mode, OnlineMusicApplication.getInstance().getmPlaymode());
		}
		// BACK goes straight to onKeyDown, without key dispatch; the player must finish.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}

	/** The favourite button follows the service's answer: added, removed, refused when the favourites are full. */
	@Test
	public void favouriteToggleFollowsTheAnswer() throws Exception {
		// Opens board b2 directly with showList 1 and targetType 1; its first song is selected.
		open(new Intent(app, MusicPlayerActivity.class).putExtra("showList", "1").putExtra("targetType", "1")
				.putExtra("sourceId", "b2").putExtra("sourceType", "8").putExtra("title", "B2"));
		assertEquals("城市的风", text(R.id.music_name));
		click(R.id.imgbtn_light);
		assertEquals("收藏成功", toast());
		assertEquals("fav2_btn_selector", favIcon());
		// The favourites list now shows one entry; the current button switches back before the
		// song is removed.
		click(R.id.imgbtn_fav);
		assertEquals("收藏列表(1)", text(R.id.title_list));
		click(R.id.imgbtn_current);
		click(R.id.imgbtn_light);
		assertEquals("已取消收藏", toast());
		assertEquals("fav1_btn_selector", favIcon());

		// A limit of zero makes the server refuse the add; the press must show no new toast, keep
		// the unselected icon and leave the entry's flag at false.
		Host.server().setFavorLimit(0);
		// The toast count is compared rather than the latest toast, which still holds the earlier
		// removal message.
		int toasts = ShadowToast.shownToastCount();
		click(R.id.imgbtn_light);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("fav1_btn_selector", favIcon());
		assertEquals("false", engine.getPlaylist().getSelectedEntry().getIsFavorite());
		// With room again the next press adds the song, not removes it.
		Host.server().setFavorLimit(999);
		click(R.id.imgbtn_light);
		assertEquals("收藏成功", toast());
	}

	/** The app leaves the foreground: the player closes through its broadcast, and its picture timer stops with it. */
	@Test
	public void closingInTheBackgroundStopsThePictureTimer() throws Exception {
		ActivityController<MusicPlayerActivity> controller = open(new Intent(app, MusicPlayerActivity.class)
				.putExtra("showList", "1").putExtra("targetType", "1").putExtra("sourceId", "b2")
				.putExtra("sourceType", "8").putExtra("title", "B2"));
		// Read by reflection; the picture timer exists while the player is open.
		assertNotNull(ReflectionHelpers.getField(player, "mTimer"));
		// An empty process list means the app is not listed among running processes when the
		// player stops.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
		controller.pause().stop();
		StartApp.settle();
		assertTrue(player.isFinishing());
		// Destroying the activity must set the timer field back to null.
		controller.destroy();
		assertNull(ReflectionHelpers.getField(player, "mTimer"));
	}

	/** A song started while no music screen is open plays on. */
	@Test
	public void songPlaysWithoutTheMusicScreen() throws Exception {
		// Only the service is created; no activity is built in this test.
		Robolectric.buildService(MusicPlayerService.class).create();
		PlayingEntry song = new PlayingEntry();
		song.setId("m2");
		song.setUrl(Host.server().url() + "/media/mp3/m2.mp3");
		// A one-entry list with index 0 selected, so play() has an entry to start.
		PlayerList list = new PlayerList();
		list.addPlaylistEntry(song);
		list.setSelectedIndex(0);
		engine.openPlaylist(list);
		engine.play();
		StartApp.settle();
		assertEquals(1, engine.getPlayStatus());
	}

	/** A song whose media cannot be opened is reported, not left loading. */
	@Test
	public void songThatCannotBeOpenedIsReported() throws Exception {
		// Registers an IOException for the m1 address, so the shadow media player fails when that
		// data source is set.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Host.server().url() + "/media/mp3/m1.mp3"), new IOException("gone"));
		open(new Intent(app, MusicPlayerActivity.class).putExtra("showList", "1").putExtra("targetType", "1")
				.putExtra("sourceId", "b2").putExtra("sourceType", "8").putExtra("title", "B2"));
		// The failure shows as the data_error string in a toast.
		assertEquals(app.getString(R.string.data_error), toast());
	}

	/** The now-playing title, wider than its view, moves left from frame to frame. */
	@Test
	public void longNowPlayingTitleScrolls() {
		List<Float> xs = new ArrayList<Float>();
		// A Canvas that records the x of every drawText call in order instead of drawing, so no
		// bitmap is needed.
		Canvas canvas = new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				xs.add(x);
			}
		};
		ScrollForeverTextView title = new ScrollForeverTextView(app);
		// 150 copies make the text far wider than the view.
		title.setText("城市的风-苏晴".repeat(150));
		title.init();
		title.onDraw(canvas);
		title.onDraw(canvas);
		// The second frame must draw further left than the first.
		assertTrue(xs.get(1) < xs.get(0));
	}
}
