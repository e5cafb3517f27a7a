/*
 * Drives the voice-search flow under Robolectric: a search broadcast must start
 * SearchAudioService, and the results must reach the VoiceAudioBinderService singleton as a
 * start-play app plus a result list. A start-play broadcast must open the matching player
 * activity. The search tests go through the shared search helper, which calls Host.server() first,
 * while the start-play test builds its results by hand.
 */
package tv.huan.music.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.changhong.system.voice.search.audio.aidls.VoiceAudioSearchMusic;
import com.changhong.system.voice.search.audio.aidls.VoiceStartAudioApp;
import com.changhong.system.voice.search.audio.binder.VoiceAudioBinderService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.music.host.Host;
import tv.huan.music.ui.MusicPlayerActivity;
import tv.huan.music.ui.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VoiceSearchTest {

	/** The assistant's search broadcast starts the search service; its results reach the assistant's binder. */
	private static ArrayList<VoiceAudioSearchMusic> search(String song, String singer) throws Exception {
		Host.server();
		Application app = RuntimeEnvironment.getApplication();
		VoiceAudioBinderService binder = VoiceAudioBinderService.getInstance(app);
		// The binder may still hold an earlier search's start app, so that object is kept to tell
		// when this search has replaced it.
		VoiceStartAudioApp before = binder.getStartApp();

		app.sendBroadcast(new Intent(SearchCommonData.SEARCH_CMD).putExtra("param1", song).putExtra("param2", singer));
		// Idling runs the receiver, but the service it starts is only recorded, so its intent is
		// read back and the service is built and started by hand.
		shadowOf(Looper.getMainLooper()).idle();
		Intent search = shadowOf(app).getNextStartedService();
		assertEquals(SearchAudioService.class.getName(), search.getComponent().getClassName());
		Robolectric.buildService(SearchAudioService.class, search).create().startCommand(0, 1);

		// Polls up to 300 times at 100 ms each, about 30 seconds, and idles each turn so work
		// posted to the main thread runs; it stops once getStartApp returns a new object.
		for (int i = 0; i < 300 && binder.getStartApp() == before; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotSame(before, binder.getStartApp());
		assertEquals(SearchCommonData.ACT_START_PLAY, binder.getStartApp().getAction());
		return binder.getEpgList();
	}

	@Test
	public void aSongNameFindsTheSong() throws Exception {
		VoiceAudioSearchMusic first = search("城市的风", null).get(0);
		assertEquals("m1", first.getId());
		assertEquals(SearchCommonData.PLAY_TYPE[0], first.getStyle());
	}

	@Test
	public void aSingerNameFindsTheSingerAndNeitherGivesTheFirstBoardsSongs() throws Exception {
		VoiceAudioSearchMusic singer = search(null, "林一鸣").get(0);
		assertEquals("s1", singer.getId());
		assertEquals(SearchCommonData.PLAY_TYPE[2], singer.getStyle());

		VoiceAudioSearchMusic song = search(null, null).get(0);
		assertEquals("m4", song.getId());
		assertEquals(SearchCommonData.PLAY_TYPE[0], song.getStyle());
	}

	/** The assistant's start-play broadcast opens the player that the chosen result's style names. */
	@Test
	public void startPlayOpensThePlayerOfTheResultStyle() {
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<VoiceAudioSearchMusic> urls = new ArrayList<VoiceAudioSearchMusic>();
		// Each row holds a style, the expected player and the expected targetType. Style 0 gives
		// the music player with 6, style 1 the video player with 5, and style 2 the music player
		// with 4.
		String[][] expected = {{"0", MusicPlayerActivity.class.getName(), "6"},
				{"1", VideoPlayerActivity.class.getName(), "5"}, {"2", MusicPlayerActivity.class.getName(), "4"}};
		for (String[] e : expected) {
			VoiceAudioSearchMusic result = new VoiceAudioSearchMusic();
			result.setStyle(e[0]);
			result.setId("id" + e[0]);
			urls.add(result);
		}
		for (int i = 0; i < expected.length; i++) {
			Intent startPlay = new Intent(SearchCommonData.ACT_START_PLAY).putExtra("index", i)
					.putParcelableArrayListExtra("urls", urls);
			// the broadcast comes from the assistant's process
			Parcel parcel = Parcel.obtain();
			// The round trip through a Parcel leaves the extras parcelled, as after delivery from
			// another process, so the receiver has to unparcel the result list itself.
			startPlay.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			app.sendBroadcast(Intent.CREATOR.createFromParcel(parcel));
			parcel.recycle();
			shadowOf(Looper.getMainLooper()).idle();

			// Each call takes the next recorded start, so every index checks only the activity its
			// own broadcast opened.
			Intent play = shadowOf(app).getNextStartedActivity();
			assertEquals(expected[i][1], play.getComponent().getClassName());
			assertEquals(expected[i][2], play.getStringExtra("targetType"));
			assertEquals("id" + expected[i][0], play.getStringExtra("sourceId"));
		}
	}
}
