/*
 * Checks the keyword screen's input rules and holds the launch(), search(), toast() and text()
 * helpers that the other search tests import. search() switches the main screen to the search tab,
 * types a keyword into SearchActivity, presses one of its buttons and returns whichever activity
 * the main screen's local activity manager then holds, so a test can tell from its type where the
 * press led.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchActivityTest {

	/** An empty and an invalid keyword each get their message on the keyword screen; no match shows the no-result view. */
	@Test
	public void keywordChecks() throws Exception {
		MusicMainActivity main = launch();
		// A lone space counts as empty: the screen stays on SearchActivity with the need-keyword
		// message.
		assertTrue(search(main, " ", R.id.search_song_btn) instanceof SearchActivity);
		assertEquals(main.getString(R.string.search_need_enter_keyword_str), toast());
		// A keyword containing < is refused with the invalid-keyword message.
		assertTrue(search(main, "风<", R.id.search_singer_btn) instanceof SearchActivity);
		assertEquals(main.getString(R.string.search_keyword_invalid_str), toast());

		// No match for xyz still moves to the MV results screen, which shows its no-result layout.
		Activity none = search(main, "xyz", R.id.search_video_btn);
		assertTrue(none instanceof SearchVideoActivity);
		assertEquals(View.VISIBLE, none.findViewById(R.id.search_noresult_layout).getVisibility());
	}

	static MusicMainActivity launch() throws Exception {
		Host.server();
		return (MusicMainActivity) StartApp.launch();
	}

	/** Opens the search tab, types the keyword, presses the button and returns the screen now in the pane. */
	static Activity search(MusicMainActivity main, String keyword, int button) throws Exception {
		main.findViewById(R.id.nav_search_btn).performClick();
		StartApp.settle();
		SearchActivity search = (SearchActivity) main.getLocalActivityManager().getActivity("SearchActivity");
		// The keyword field is set directly, bypassing typing.
		search.mKeyword.setText(keyword);
		search.findViewById(button).performClick();
		StartApp.settle();
		// Returns the current pane activity, so a refused keyword yields SearchActivity itself.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static String toast() {
		return text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
