/*
 * Every test starts on the video tab: setUp launches the app, clicks the video button and keeps
 * the tab host and the MusicMvActivity. The key and pickSection helpers settle after their events,
 * so the loads they trigger have finished before the grid is read. Sections are chosen by their
 * position in the pop-up menu grid, with position 0 being the one the tab opens on.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.bean.MusicMv;
import tv.huan.music.bean.MvTopic;
import tv.huan.music.host.Host;
import tv.huan.music.ui.adapter.MvCowItemViewAdapter;
import tv.huan.music.ui.adapter.MvFormerItemViewAdapter;
import tv.huan.music.ui.adapter.MvHotItemViewAdapter;
import tv.huan.music.ui.adapter.MvNewItemViewAdapter;
import tv.huan.music.ui.adapter.MvTopicItemViewAdapter;
import tv.huan.music.ui.view.MvNewItemView;

/** The video tab on the stand-in's catalogue: section grids, the section menu, OK on an MV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicMvActivityTest {
	/**
	 * Kept for key events and for the navigation button click in setUp.
	 */
	private MusicMainActivity main;
	/**
	 * Taken from the tab host under the id "MusicMvActivity" once the tab's first load has
	 * settled.
	 */
	private MusicMvActivity mv;

	@Before
	public void openVideoTab() throws Exception {
		Host.server();
		main = (MusicMainActivity) StartApp.launch();
		main.findViewById(R.id.nav_video_btn).performClick();
		StartApp.settle();
		mv = (MusicMvActivity) main.getLocalActivityManager().getActivity("MusicMvActivity");
	}

	/**
	 * Down then up, then a settle so any load the key starts is done before the caller reads.
	 */
	static void key(Activity activity, int keyCode) throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		StartApp.settle();
	}

	/** MENU (in the grid), then OK on a section of the pop-up menu. */
	static void pickSection(Activity main, int section) throws Exception {
		// Only the MENU key down is sent; the menu is then read from the latest pop-up window the
		// application recorded.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menu_mv_gridview);
		// The section's menu child, position and id are all the section index.
		menu.performItemClick(menu.getChildAt(section), section, section);
		StartApp.settle();
	}

	@Test
	public void sectionGridShowsMvsAndKeepsFocusAcrossSections() throws Exception {
		assertEquals(mv.getString(R.string.mv_menu_text1) + "(6)", mv.titleView.getText().toString());
		assertNotNull(((MvNewItemView) mv.mGridView.getChildAt(0)).mImageView.getDrawable());
		// The first right moves focus from the navigation column into the grid.
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(mv.mGridView.hasFocus());
		pickSection(main, 1);
		assertEquals(mv.getString(R.string.mv_menu_text2) + "(6)", mv.titleView.getText().toString());
		// After a section change the focus stays in the grid instead of going back to the
		// navigation column.
		assertTrue(mv.mGridView.hasFocus());
	}

	@Test
	public void eachSectionLoadsItsList() throws Exception {
		// Adapters in menu order, each paired with the id its first item must have; the fifth
		// section lists topics, so its first item is an MvTopic instead of a MusicMv.
		Class<?>[] adapters = { MvNewItemViewAdapter.class, MvHotItemViewAdapter.class, MvCowItemViewAdapter.class,
				MvFormerItemViewAdapter.class, MvTopicItemViewAdapter.class };
		String[] firstIds = { "v1", "v2", "v3", "v6", "t1" };
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		for (int i = 0; i < adapters.length; i++) { // the tab opens on section 0
			if (i > 0) {
				pickSection(main, i);
			}
			ListAdapter adapter = mv.mGridView.getAdapter();
			Object first = adapter.getItem(0);
			assertEquals(adapters[i], adapter.getClass());
			assertEquals(firstIds[i], first instanceof MvTopic ? ((MvTopic) first).getId() : ((MusicMv) first).getId());
		}
	}

	@Test
	public void okOnMvStartsThePlayer() throws Exception {
		// The first right enters the grid on its first MV; the second moves to the next one, whose
		// id is v4.
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(main, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
		Bundle extras = started.getExtras();
		// Here showList is "0"; the audio tab's player intents use "1".
		assertEquals("0", extras.getString("showList"));
		assertEquals("5", extras.getString("targetType"));
		assertEquals("v4", extras.getString("sourceId"));
		assertEquals("6", extras.getString("sourceType"));
		assertEquals("晴天日记", extras.getString("title"));
	}
}
