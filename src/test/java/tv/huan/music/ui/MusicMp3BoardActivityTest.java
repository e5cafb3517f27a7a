/*
 * Opens the billboard screen through the audio tab's helpers by choosing a type "2" style. It
 * checks the chart grid above, the interest grid below and the intents their tiles start. A second
 * case takes a chart row from the adapter and hands the same view back for the placeholder before
 * the chart's picture arrives. It then checks that the row ends up with no image.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.host.Host;

/** Billboards: the stand-in's 4 charts and a placeholder above, 8 interest boards below; OK plays a board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicMp3BoardActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.server();
	}

	@Test
	public void boardsShowAndOkPlaysOne() throws Exception {
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		MusicMp3ActivityTest.chooseStyle(MusicMp3ActivityTest.openAudioTab(main), "2");
		MusicMp3BoardActivity board = (MusicMp3BoardActivity) main.getLocalActivityManager().getActivity("MusicMp3BoardActivity");
		// Five children: the four charts and the placeholder tile after them.
		assertEquals(5, board.recomGridView.getChildCount());
		// the chart's picture from the stand-in (160 wide), not the 32-pixel default icon
		ImageView chart = (ImageView) board.recomGridView.getChildAt(0).findViewById(R.id.music_mp3_billboard_list_image);
		assertEquals(160, ((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth());
		assertEquals(8, board.interestGridView.getChildCount());
		assertEquals("好心情", ((TextView) board.interestGridView.getChildAt(0).findViewById(R.id.mp3_billboard_tv_1)).getText().toString());

		// The first chart starts the player with target type 1, source type 8 and the chart's own
		// id and title.
		board.recomGridView.performItemClick(board.recomGridView.getChildAt(0), 0, 0);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("targetType"));
		assertEquals("b10", play.getStringExtra("sourceId"));
		assertEquals("8", play.getStringExtra("sourceType"));
		assertEquals("新歌榜", play.getStringExtra("title"));

		board.interestGridView.performItemClick(board.interestGridView.getChildAt(0), 0, 0);
		// The started intent's title for the first interest tile is "清晨好心情".
		assertEquals("清晨好心情", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("title"));
		// the placeholder tile plays nothing
		board.recomGridView.performItemClick(board.recomGridView.getChildAt(4), 4, 4);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aChartRowRecycledBeforeItsDownloadEndsKeepsNoImageOfIt() throws Exception {
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		MusicMp3ActivityTest.chooseStyle(MusicMp3ActivityTest.openAudioTab(main), "2");
		GridView grid = ((MusicMp3BoardActivity) main.getLocalActivityManager().getActivity("MusicMp3BoardActivity")).recomGridView;
		// A new row for chart 0, which starts the download of that chart's picture.
		View row = grid.getAdapter().getView(0, null, grid);
		// recycled for the placeholder while the chart's picture still downloads
		grid.getAdapter().getView(4, row, grid);
		// Lets the download finish; the row now shows position 4, so the chart's picture must not
		// be set on it.
		StartApp.settle();
		assertNull(((ImageView) row.findViewById(R.id.music_mp3_billboard_list_image)).getDrawable());
	}
}
