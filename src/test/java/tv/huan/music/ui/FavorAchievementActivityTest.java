/*
 * Drives the favourites and achievements tab inside a launched MusicMainActivity, calling
 * Host.server() before each launch. State is changed by recording favourites and play logs through
 * the application's MusicNetInfoManage. The tab is then opened again with openTab(), since the
 * counts and medals checked here are the ones present after the tab is reopened. Medals are
 * compared by the drawable resource each view's background was created from. Player starts are
 * read from the tab's shadow.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.host.Host;
import tv.huan.music.manage.MusicNetInfoManage;
import tv.huan.music.stub.StubServer;
import tv.huan.music.ui.view.AchievementCustomDialog;

/**
 * A 1280 by 720 landscape mdpi screen selects the layouts this TV interface is checked against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FavorAchievementActivityTest {
	private MusicMainActivity main;
	/**
	 * Used to change the user's favourites and play logs between two openings of the tab.
	 */
	private MusicNetInfoManage net;

	@Before
	public void setUp() throws Exception {
		Host.server();
		net = OnlineMusicApplication.getInstance().getMusicNetInfoManage();
		// The launched activity is the tab host; openTab clicks its navigation button each time.
		main = (MusicMainActivity) StartApp.launch();
	}

	/** A new user's counts and medals; favourites added show on coming back, and the tiles play them. */
	@Test
	public void tabShowsCountsAndMedalsFromTheService() throws Exception {
		FavorAchievementActivity tab = openTab();
		assertEquals("0", text(tab.findViewById(R.id.music_favor_count)));
		assertEquals("收藏家", text(tab.findViewById(R.id.achie_name_3)));
		assertEquals(R.drawable.medal_none, medal(tab, R.id.achie_medal_3));
		assertFalse(tab.mDialog.isShowing());

		// Each call uses "1" as its last argument; the counts that follow show one song and one MV
		// favourite added.
		net.addOrRemoveMp3Favor(new ResponseHeadInfo(), "m1", "1");
		net.addOrRemoveMVFavor(new ResponseHeadInfo(), "v1", "1");
		// Reopened so the counts are read again after the additions.
		tab = openTab();
		assertEquals("1", text(tab.findViewById(R.id.music_favor_count)));
		assertEquals("1", text(tab.findViewById(R.id.mv_favor_count)));
		// A single favourite lifts the collector achievement from no medal to iron.
		assertEquals(R.drawable.medal_iron, medal(tab, R.id.achie_medal_3));

		tab.findViewById(R.id.music_favor_bgcolor).performClick();
		Intent songs = shadowOf(tab).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), songs.getComponent().getClassName());
		// Both players are started with showList "2".
		assertEquals("2", songs.getStringExtra("showList"));
		tab.findViewById(R.id.mv_favor_bgcolor).performClick();
		Intent mvs = shadowOf(tab).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), mvs.getComponent().getClassName());
		assertEquals("2", mvs.getStringExtra("showList"));
	}

	/** OK on an achievement tile shows its level, introduction, next level and tasks; close dismisses it. */
	@Test
	public void achievementDialogShowsLevelAndTasks() throws Exception {
		net.addOrRemoveMp3Favor(new ResponseHeadInfo(), "m1", "1");
		FavorAchievementActivity tab = openTab();
		tab.findViewById(R.id.collector_achie_bgcolor).performClick();
		// Lets the achievement's load finish before the latest dialog is read.
		StartApp.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AchievementCustomDialog && dialog.isShowing());
		// The loading dialog is closed while the achievement dialog stays open.
		assertFalse(tab.mDialog.isShowing());
		assertEquals("收藏家  铁牌", text(dialog.findViewById(R.id.achievement_name)));
		assertEquals("收藏歌曲和MV即可升级。", text(dialog.findViewById(R.id.achievement_introduction)));
		assertEquals("铜牌", text(dialog.findViewById(R.id.next_lv_name)));
		LinearLayout tasks = (LinearLayout) dialog.findViewById(R.id.need_to_do);
		// Four child views in the task list; the one at index 1 holds the asserted task text.
		assertEquals(4, tasks.getChildCount());
		assertEquals("收藏5首歌曲或MV", text(tasks.getChildAt(1)));

		dialog.findViewById(R.id.button_close).performClick();
		assertFalse(dialog.isShowing());
	}

	/** Each level of an achievement shows its own medal; at the top level the dialog says so instead of a next level. */
	@Test
	public void aMedalPerLevel() throws Exception {
		int[] medals = { R.drawable.medal_none, R.drawable.medal_iron, R.drawable.medal_copper,
				R.drawable.medal_silver, R.drawable.medal_gold };
		// One play log per entry: level n is reached after the first n of these ids are logged, so
		// at level 3 the logs hold v1, v4 and v7.
		String[] mvOfEachTopic = { "v1", "v4", "v7", "v10" };
		FavorAchievementActivity tab = openTab();
		for (int level = 0; level < medals.length; level++) {
			if (level > 0) {
				// Logs the id at index level - 1, then reopens the tab so the medal is read again.
				net.addUserPlayLog(new ResponseHeadInfo(), "2", mvOfEachTopic[level - 1], "0", "0");
				tab = openTab();
			}
			assertEquals("level " + level, medals[level], medal(tab, R.id.achie_medal_2));
		}
		tab.findViewById(R.id.topic_man_achie_bgcolor).performClick();
		StartApp.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// At the top level the max-level text is visible and the midleft block is gone.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.max_level_txt).getVisibility());
		assertTrue(text(dialog.findViewById(R.id.max_level_txt)).length() > 0);
		assertEquals(View.GONE, dialog.findViewById(R.id.midleft).getVisibility());
	}

	/** With no favourites the tiles start no player. */
	@Test
	public void emptyFavouritesTileStartsNoPlayer() throws Exception {
		FavorAchievementActivity tab = openTab();
		tab.findViewById(R.id.music_favor_bgcolor).performClick();
		tab.findViewById(R.id.mv_favor_bgcolor).performClick();
		// A null next started activity means neither click started any player.
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	/** When the service cannot be reached, the loading dialog closes after the tab's load and after an achievement's. */
	@Test
	public void failedLoadsCloseTheLoadingDialog() throws Exception {
		// Points the service URL at a loopback address where no service answers, so the tab's load
		// and the achievement's load both fail.
		System.setProperty(StubServer.SERVICE_URL_PROPERTY, "http://127.0.0.1:1/");
		try {
			FavorAchievementActivity tab = openTab();
			assertFalse(tab.mDialog.isShowing());
			tab.findViewById(R.id.collector_achie_bgcolor).performClick();
			StartApp.settle();
			assertFalse(tab.mDialog.isShowing());
		} finally {
			// Called whether or not the assertions above pass.
			Host.server();
		}
	}

	/**
	 * Each call clicks the navigation button again and returns the activity kept under
	 * "FavorAchievementActivity" in the tab host's LocalActivityManager.
	 */
	private FavorAchievementActivity openTab() throws Exception {
		main.findViewById(R.id.nav_fav_achi_btn).performClick();
		StartApp.settle();
		return (FavorAchievementActivity) main.getLocalActivityManager().getActivity("FavorAchievementActivity");
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static int medal(FavorAchievementActivity tab, int id) {
		// getCreatedFromResId gives the drawable resource the background came from, so it can be
		// compared with R.drawable ids.
		return shadowOf(tab.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
