/*
 * Tests singer search: a grid cell shows the singer's name and picture, clicking it starts the
 * music player for that singer, a recycled cell loses the earlier picture, and the last loaded
 * cell pages on. Each test launches the main screen and searches through SearchActivityTest's
 * helpers.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.huan.music.ui.SearchActivityTest.text;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.bean.Singer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchSingerActivityTest {

	/** Singers show with their pictures, and OK on one plays that singer's songs. */
	@Test
	public void singerSearchPlaysTheSingersSongs() throws Exception {
		MusicMainActivity main = SearchActivityTest.launch();
		SearchSingerActivity singers = (SearchSingerActivity) SearchActivityTest.search(main, "林", R.id.search_singer_btn);
		assertEquals("搜索“林”，找到1位歌手", text(singers.findViewById(R.id.main_left_title)));
		GridView grid = singers.mResultGridView;
		View cell = grid.getChildAt(0);
		assertEquals("林一鸣", text(cell.findViewById(R.id.search_singer_name)));
		// The picture has loaded by the time search() has settled.
		assertNotNull(((ImageView) cell.findViewById(R.id.search_singer_image)).getDrawable());

		// Item click at position 0 starts the player with targetType 4 and the singer's id s1.
		grid.performItemClick(cell, 0, 0);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("4", play.getStringExtra("targetType"));
		assertEquals("s1", play.getStringExtra("sourceId"));
	}

	/** A row that showed a singer's picture, bound to a singer without one, shows the default icon. */
	@Test
	public void aRecycledRowKeepsNoPictureOfTheSingerBefore() throws Exception {
		MusicMainActivity main = SearchActivityTest.launch();
		SearchSingerActivity singers = (SearchSingerActivity) SearchActivityTest.search(main, "林", R.id.search_singer_btn);
		GridView grid = singers.mResultGridView;
		View cell = grid.getChildAt(0);
		Singer noPicture = new Singer();
		noPicture.setName("无图");
		// Appends a singer with a name but no picture, as position 1.
		singers.mSearchResultList.add(noPicture);
		// Binds position 1 into the existing cell, as the grid does when it recycles a view; the
		// image must then be empty.
		grid.getAdapter().getView(1, cell, grid);
		assertNull(((ImageView) cell.findViewById(R.id.search_singer_image)).getDrawable());
	}

	/** Selecting the last loaded row loads the next page once. */
	@Test
	public void lastRowLoadsTheNextPageOnce() throws Exception {
		MusicMainActivity main = SearchActivityTest.launch();
		SearchSingerActivity singers = (SearchSingerActivity) SearchActivityTest.search(main, "合唱", R.id.search_singer_btn);
		GridView grid = singers.mResultGridView;
		assertEquals(50, grid.getCount());
		// Selecting the last of 50 loads the next page, which adds one singer: 51.
		grid.setSelection(49);
		StartApp.settle();
		assertEquals(51, grid.getCount());
	}
}
