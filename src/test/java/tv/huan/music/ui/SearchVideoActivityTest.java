/*
 * Tests MV search: the title counts 3 MVs for the keyword, a row's play button starts
 * VideoPlayerActivity with targetType 5 and the MV's id, and the same row's star adds the MV to
 * the server's favourite MVs, checked by the toast and by asking the net manager for the favourite
 * total.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.huan.music.ui.SearchActivityTest.text;
import static tv.huan.music.ui.SearchActivityTest.toast;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.ResponseHeadInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchVideoActivityTest {

	/** MVs show, one plays, and its star adds it to the favourite MVs. */
	@Test
	public void mvSearchPlaysAnMvAndAddsAFavourite() throws Exception {
		MusicMainActivity main = SearchActivityTest.launch();
		SearchVideoActivity mvs = (SearchVideoActivity) SearchActivityTest.search(main, "风", R.id.search_video_btn);
		assertEquals("搜索“风”，找到3个MV", text(mvs.findViewById(R.id.main_left_title)));
		View row = mvs.mResultListView.getChildAt(0);
		row.findViewById(R.id.item_play_btn).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("5", play.getStringExtra("targetType"));
		assertEquals("v1", play.getStringExtra("sourceId"));

		row.findViewById(R.id.item_fav).performClick();
		StartApp.settle();
		assertEquals(main.getString(R.string.add_fav_success), toast());
		ResponseHeadInfo rsp = new ResponseHeadInfo();
		// Reads the server's favourite MVs; one add gives a total of 1.
		OnlineMusicApplication.getInstance().getMusicNetInfoManage().getMvFavorList(rsp, "1", "20", "0");
		assertEquals("1", rsp.getRecordTotal());
	}
}
