/*
 * Tests song search results: what a row shows, where its play and star buttons lead, keyword
 * highlighting and paging. setUp launches the main screen and each test reaches the song results
 * through SearchActivityTest.search(). favouriteSongs() asks the net manager for the favourite
 * total the server holds. The paging test holds AsyncTask work in held so the page load can run
 * between the list's measure and layout.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.huan.music.ui.SearchActivityTest.text;
import static tv.huan.music.ui.SearchActivityTest.toast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.ResponseHeadInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchAudioActivityTest {
	private MusicMainActivity main;
	/**
	 * Runnables captured from AsyncTask's executor once pagingStopsAtTheLastPage overrides it;
	 * layOutMidLoad drains them in order.
	 */
	private final List<Runnable> held = new ArrayList<Runnable>();

	@Before
	public void setUp() throws Exception {
		main = SearchActivityTest.launch();
	}

	/** Songs show and one plays; the switch button goes to the MV results and back. */
	@Test
	public void songSearchPlaysASongAndSwitchesToMvsAndBack() throws Exception {
		SearchAudioActivity songs = songs("风");
		assertEquals("搜索“风”，找到3首歌曲", text(songs.findViewById(R.id.main_left_title)));
		View row = songs.mResultListView.getChildAt(0);
		assertEquals("01. 城市的风 — 林一鸣", text(row.findViewById(R.id.videoAudioNameText)));
		// The play button starts MusicPlayerActivity with targetType 6 and the song's id m1.
		row.findViewById(R.id.item_play_btn).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("6", play.getStringExtra("targetType"));
		assertEquals("m1", play.getStringExtra("sourceId"));

		// The switch leads to the MV results for the same keyword, 3 rows; pressing it there comes
		// back to songs.
		SearchVideoActivity mvs = (SearchVideoActivity) pressSwitch(songs);
		assertEquals(3, mvs.mResultListView.getCount());
		assertTrue(pressSwitch(mvs) instanceof SearchAudioActivity);
	}

	/** A song result's star adds it to the favourites and, pressed again, removes it. */
	@Test
	public void starAddsAndRemovesAFavourite() throws Exception {
		View star = songs("风").mResultListView.getChildAt(0).findViewById(R.id.item_fav);
		star.performClick();
		StartApp.settle();
		assertEquals(main.getString(R.string.add_fav_success), toast());
		// The server's total goes to 1 after the add and back to 0 after the removal.
		assertEquals("1", favouriteSongs());
		star.performClick();
		StartApp.settle();
		assertEquals(main.getString(R.string.del_fav_success), toast());
		assertEquals("0", favouriteSongs());
	}

	/** Every occurrence of the keyword in a result is highlighted. */
	@Test
	public void keywordIsHighlightedWhereverItOccurs() throws Exception {
		CharSequence row = ((TextView) songs("夜航").mResultListView.getChildAt(0)
				.findViewById(R.id.videoAudioNameText)).getText();
		assertEquals("01. 夜航 — 夜航乐队", row.toString());
		Spanned spans = (Spanned) row;
		// Worked: the prefix "01. " takes indexes 0–3, so the first keyword starts at 4 and spans
		// 4–5; space, dash and space fill 6–8, so the second starts at 9.
		ForegroundColorSpan[] found = spans.getSpans(0, row.length(), ForegroundColorSpan.class);
		int[] starts = new int[found.length];
		for (int i = 0; i < found.length; i++) {
			starts[i] = spans.getSpanStart(found[i]);
		}
		assertArrayEquals(new int[] { 4, 9 }, starts);
	}

	/**
	 * A long result pages on at the last loaded row, with the list laid out while the page loads,
	 * and at the last page asks for no more.
	 */
	@Test
	public void pagingStopsAtTheLastPage() throws Exception {
		SearchAudioActivity songs = songs("合唱");
		ListView list = songs.mResultListView;
		// The first page holds 50 rows.
		assertEquals(50, list.getCount());
		// From here AsyncTask work is collected in held instead of run, so the page load can be
		// placed inside a layout pass.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// Selecting row 49, the last loaded one, requests the next page.
		list.setSelection(49);
		layOutMidLoad(list);
		// The last page adds 5 rows: 50 + 5 = 55.
		assertEquals(55, list.getCount());
		// Selecting row 54 on the last page must request nothing: the count stays 55, no toast,
		// the no-result view stays gone and the loading dialog is closed.
		list.setSelection(54);
		StartApp.settle();
		assertEquals(55, list.getCount());
		assertNull(ShadowToast.getLatestToast());
		assertEquals(View.GONE, songs.findViewById(R.id.search_noresult_layout).getVisibility());
		assertFalse(songs.mDialog.isShowing());
	}

	/**
	 * Lets the main thread start the held loads, then runs them between the list's measure and
	 * layout, as a background thread may land inside a frame on a device; then lets the results
	 * arrive.
	 */
	private void layOutMidLoad(View view) throws InterruptedException {
		// Runs main-thread work so the selection's load is handed to the executor and lands in
		// held.
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the executor override, so tasks started after this point run normally.
		ShadowPausedAsyncTask.reset();
		view.requestLayout();
		// Measures at the view's current size, leaving the layout pending.
		view.measure(MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.EXACTLY));
		// Runs the held tasks on this thread between measure and layout.
		while (!held.isEmpty()) {
			held.remove(0).run();
		}
		// Completes the layout at the same bounds, after the data has changed.
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		StartApp.settle();
	}

	private SearchAudioActivity songs(String keyword) throws Exception {
		return (SearchAudioActivity) SearchActivityTest.search(main, keyword, R.id.search_song_btn);
	}

	private Activity pressSwitch(Activity results) throws Exception {
		// The switch button must be visible before it is pressed.
		assertEquals(View.VISIBLE, results.findViewById(R.id.search_audio_btn).getVisibility());
		results.findViewById(R.id.search_audio_btn).performClick();
		StartApp.settle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static String favouriteSongs() throws Exception {
		ResponseHeadInfo rsp = new ResponseHeadInfo();
		// Fills rsp from the server; the total is read back as a string.
		OnlineMusicApplication.getInstance().getMusicNetInfoManage().getMp3FavorList(rsp, "1", "20", "0");
		return rsp.getRecordTotal();
	}
}
