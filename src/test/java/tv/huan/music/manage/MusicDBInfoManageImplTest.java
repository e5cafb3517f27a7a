/*
 * Tests MusicDBInfoManageImpl through the content provider registered in the manifest. The tests
 * cover: the playing list surviving a new manager, update and delete by id, version info storage,
 * recent lists kept newest first and apart by type, an item query combining a URI id with a
 * selection, change notification to observers, and a cursor staying readable after a later insert.
 */
package tv.huan.music.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.VersionInfo;
import tv.huan.music.db.Mp3PlayingListBase;
import tv.huan.music.media.api.PlayerList;

/** The local store, through MusicDBInfoManageImpl and the provider the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class MusicDBInfoManageImplTest {

	/**
	 * The name is the only field a test varies for the same id. The singer and URL derive from the
	 * id, so an update with the same id keeps them.
	 */
	private static PlayingEntry entry(String id, String name) {
		PlayingEntry e = new PlayingEntry();
		e.setId(id);
		e.setName(name);
		e.setSingerName("singer " + id);
		e.setUrl("http://host/" + id + ".mp3");
		e.setIsFavorite("false");
		return e;
	}

	private static List<String> names(List<PlayingEntry> list) {
		List<String> names = new ArrayList<String>();
		for (PlayingEntry e : list) {
			names.add(e.getName());
		}
		return names;
	}

	@Test
	public void playingListSurvivesANewManagerAndIsUpdatedAndDeleted() {
		MusicDBInfoManageImpl db = new MusicDBInfoManageImpl(RuntimeEnvironment.getApplication());
		List<PlayingEntry> list = new ArrayList<PlayingEntry>();
		list.add(entry("1", "one"));
		list.add(entry("2", "two"));
		list.add(entry("3", "three"));
		db.saveAllMp3PlayingList(list);
		// Same id "2" as the saved row, so only the name changes to "two again".
		PlayingEntry two = entry("2", "two again");
		db.updatePlayingListById(two);
		db.removeMp3PlayingListById("3");
		VersionInfo version = new VersionInfo();
		version.setId("7");
		version.setName("bills");
		version.setTarget("Content.Mp3.InterestBill");
		version.setVer("3");
		db.saveVersionInfo(version);

		// A fresh manager reads back what the first one wrote, so these asserts hold only if the
		// data lives in the store rather than in the first manager.
		MusicDBInfoManageImpl again = new MusicDBInfoManageImpl(RuntimeEnvironment.getApplication());
		// Row 2 keeps its place after the update, and row 3 is gone after the delete.
		assertEquals("[one, two again]", names(again.getAllMp3PlayingList()).toString());
		assertEquals("singer 2", again.getMp3PlayingById("2").getSingerName());
		assertNull(again.getMp3PlayingById("3"));
		VersionInfo read = again.getVersInfoById("7");
		assertEquals("Content.Mp3.InterestBill", read.getTarget());
		assertEquals("3", read.getVer());
	}

	@Test
	public void recentListsAreNewestFirstAndKeptApartByType() {
		MusicDBInfoManageImpl db = new MusicDBInfoManageImpl(RuntimeEnvironment.getApplication());
		// Insert order is mp3 1, mv 2, mp3 3. The mp3 list must read 3 before 1, and the mv entry
		// must stay out of it.
		db.saveMp3RecentList(entry("1", "old song"));
		db.saveMvRecentList(entry("2", "a video"));
		db.saveMp3RecentList(entry("3", "new song"));

		PlayerList mp3 = db.getMp3AllRecentList();
		PlayerList mv = db.getMvAllRecentList();
		assertEquals("[new song, old song]", names(mp3.getPlayList()).toString());
		assertEquals("[a video]", names(mv.getPlayList()).toString());

		// Removing mp3 id 1 must leave the mv list's single entry in place.
		db.removeMp3RecentListById("1");
		assertEquals("[new song]", names(db.getMp3AllRecentList().getPlayList()).toString());
		assertEquals(1, db.getMvAllRecentList().getPlayList().size());
	}

	@Test
	public void itemQueryTakesASelectionWithArgs() {
		MusicDBInfoManageImpl db = new MusicDBInfoManageImpl(RuntimeEnvironment.getApplication());
		db.saveMp3PlayingList(entry("2", "two"));
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ContentUris.withAppendedId(Mp3PlayingListBase.CONTENT_URI, 2), null, "name=?", new String[]{"two"}, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void anUpdateNotifiesObserversOfTheList() {
		MusicDBInfoManageImpl db = new MusicDBInfoManageImpl(RuntimeEnvironment.getApplication());
		db.saveMp3PlayingList(entry("1", "one"));
		// Held in an array so the anonymous observer can set it.
		final boolean[] changed = {false};
		// True for descendants, so changes notified on item URIs under the list URI count too.
		RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(Mp3PlayingListBase.CONTENT_URI, true,
				new ContentObserver(null) {
					public void onChange(boolean selfChange) {
						changed[0] = true;
					}
				});
		db.updatePlayingListById(entry("1", "one again"));
		// Checked right after the update, so this relies on the change being delivered before
		// updatePlayingListById returns.
		assertTrue(changed[0]);
	}

	@Test
	public void aCursorStaysReadableAfterAnInsert() {
		MusicDBInfoManageImpl db = new MusicDBInfoManageImpl(RuntimeEnvironment.getApplication());
		db.saveMp3PlayingList(entry("1", "one"));
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The cursor is opened while only row "one" exists. The second insert comes after it, and
		// the first row must still read "one".
		Cursor c = resolver.query(Mp3PlayingListBase.CONTENT_URI, null, null, null, null);
		db.saveMp3PlayingList(entry("2", "two"));
		assertTrue(c.moveToFirst());
		assertEquals("one", c.getString(c.getColumnIndex("name")));
		c.close();
	}
}
