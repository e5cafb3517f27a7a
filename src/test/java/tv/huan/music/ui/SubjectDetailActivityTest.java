/*
 * Tests the topic detail screen shown in the main screen's pane, reached from the MV tab and from
 * a home topic board. assertShown() compares the ViewFlipper's current child with the decor view
 * of the named local activity, which tells which screen the pane shows. Navigation uses key() and
 * pickSection() from MusicMvActivityTest, and each test starts from a freshly launched main
 * screen.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static tv.huan.music.ui.MusicMvActivityTest.key;
import static tv.huan.music.ui.MusicMvActivityTest.pickSection;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.bean.MusicMv;
import tv.huan.music.host.Host;

/** A topic's detail, opened from the MV tab and from a home topic board; BACK returns where it came from. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SubjectDetailActivityTest {
	private MusicMainActivity main;

	@Before
	public void launch() throws Exception {
		Host.server();
		main = (MusicMainActivity) StartApp.launch();
	}

	private SubjectDetailActivity detail() {
		// Looked up by its id in the main screen's local activity manager.
		return (SubjectDetailActivity) main.getLocalActivityManager().getActivity("SubjectDetailActivity");
	}

	private void assertShown(String id) {
		ViewFlipper container = (ViewFlipper) main.findViewById(R.id.containerBody);
		assertSame(main.getLocalActivityManager().getActivity(id).getWindow().getDecorView(), container.getCurrentView());
	}

	private void openTopicFromMvTab() throws Exception {
		// Opens the MV tab, moves right, picks section 4, then OK opens the topic shown there.
		main.findViewById(R.id.nav_video_btn).performClick();
		StartApp.settle();
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		pickSection(main, 4);
		key(main, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void topicFromMvTabShowsItsDetailAndBackReturnsToTheTab() throws Exception {
		openTopicFromMvTab();
		assertShown("SubjectDetailActivity");
		assertNotNull(((ImageView) detail().findViewById(R.id.mv_topic_image)).getDrawable());
		assertEquals("城市里的民谣歌手用吉他讲述日常。", ((TextView) detail().findViewById(R.id.mvtopic_txtview)).getText().toString());
		assertEquals(5, detail().mGridView.getCount());
		// Right moves from the first MV to the second; OK starts the player with topic t1 and
		// zero-based position 1.
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(main, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("t1", started.getStringExtra("sourceId"));
		assertEquals(1, started.getIntExtra("mvPosition", -1));
		key(main, KeyEvent.KEYCODE_BACK);
		assertShown("MusicMvActivity");
	}

	@Test
	public void aRecycledRowKeepsNoCoverOfTheMvBefore() throws Exception {
		openTopicFromMvTab();
		GridView grid = detail().mGridView;
		View row = grid.getChildAt(0);
		// the next MV has no image address
		((MusicMv) grid.getAdapter().getItem(1)).setImgUrl("");
		// Binds item 1 into row 0's view, as recycling does; the cover must be cleared rather than
		// kept from item 0.
		grid.getAdapter().getView(1, row, grid);
		assertNull(((ImageView) row.findViewById(R.id.mvtopicimage)).getDrawable());
	}

	@Test
	public void topicBoardFromHomeBackReturnsHome() throws Exception {
		// From home, right then OK opens a topic board; its title joins the subject string and the
		// board name.
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(main, KeyEvent.KEYCODE_DPAD_CENTER);
		assertShown("SubjectDetailActivity");
		assertEquals(main.getString(R.string.music_subject_title) + " — 摇滚现场",
				((TextView) detail().findViewById(R.id.main_left_title)).getText().toString());
		key(main, KeyEvent.KEYCODE_BACK);
		assertShown("MusicHomeActivity");
	}
}
