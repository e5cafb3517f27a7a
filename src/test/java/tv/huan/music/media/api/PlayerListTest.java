/*
 * Checks how PlayerList moves its selection at the two ends of a three-entry list. mode() writes
 * the play mode into the application singleton and then sets the index, so each case fixes both
 * before calling selectNext or selectPrev. In every case here, a true return comes with the index
 * left where it was at an end of the list. A false return comes with a move, a repeat of the same
 * entry, or a random pick.
 */
package tv.huan.music.media.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.PlayingEntry;

/** Next and previous at the ends of a three-song list, by hand (false) and when a song ends (true), in each play mode. */
@RunWith(RobolectricTestRunner.class)
public class PlayerListTest {
	/**
	 * JUnit builds a new test instance for each test method, so every test starts with its own
	 * empty list before setUp fills it.
	 */
	private final PlayerList list = new PlayerList();

	@Before
	public void setUp() {
		for (int i = 0; i < 3; i++) {
			// Three entries give indexes 0 to 2, so 2 is the last one and 0 the first.
			list.addPlaylistEntry(new PlayingEntry());
		}
	}

	private void mode(String mode, int index) {
		OnlineMusicApplication.getInstance().setmPlaymode(mode);
		list.setSelectedIndex(index);
	}

	@Test
	public void byHandNextAndPrevStopAtTheEndsInEveryMode() {
		// The mode string is also the assertion message, so a failure names the mode that broke.
		for (String mode : MyConstants.PLAY_MODE) {
			mode(mode, 2);
			assertTrue(mode, list.selectNext(false));
			assertEquals(mode, 2, list.getSelectedIndex());
			mode(mode, 0);
			assertTrue(mode, list.selectPrev(false));
			assertEquals(mode, 0, list.getSelectedIndex());
			// From index 0 a step forward is not blocked: it returns false and lands on 1.
			assertFalse(mode, list.selectNext(false));
			assertEquals(mode, 1, list.getSelectedIndex());
		}
	}

	@Test
	public void whenASongEndsOrderStopsAtTheLastOneLoopRepeatsRandomPicksAny() {
		mode(OnlineMusicApplication.PLAYMODE_ORDER, 2);
		assertTrue(list.selectNext(true));
		assertEquals(2, list.getSelectedIndex());
		mode(OnlineMusicApplication.PLAYMODE_ORDER, 0);
		assertTrue(list.selectPrev(true));
		assertEquals(0, list.getSelectedIndex());

		mode(OnlineMusicApplication.PLAYMODE_ONELOOP, 2);
		assertFalse(list.selectNext(true));
		assertEquals(2, list.getSelectedIndex());
		mode(OnlineMusicApplication.PLAYMODE_ONELOOP, 0);
		assertFalse(list.selectPrev(true));
		assertEquals(0, list.getSelectedIndex());

		mode(OnlineMusicApplication.PLAYMODE_RANDOM, 2);
		// The pick is random, so twenty rounds check only that the index always stays within 0 to
		// 2 and that neither call reports an end.
		for (int i = 0; i < 20; i++) {
			assertFalse(list.selectNext(true));
			assertFalse(list.selectPrev(true));
			assertTrue(list.getSelectedIndex() >= 0 && list.getSelectedIndex() < 3);
		}
	}
}
