package tv.huan.music.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.FavRspInfo;
import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.bean.MusicMp3;
import tv.huan.music.bean.MusicStyle;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.host.Host;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.stub.StubServer;
import tv.huan.music.xml.factory.AddUserFavListMsg;
import tv.huan.music.xml.factory.AddUserPlayLogMsg;
import tv.huan.music.xml.factory.GetBillBoardListMsg;
import tv.huan.music.xml.factory.GetFavorAchievementMsg;
import tv.huan.music.xml.factory.GetMp3FavorListMsg;
import tv.huan.music.xml.factory.GetMusicStyleListMsg;
import tv.huan.music.xml.factory.GetMvDetailByTopicIdMsg;
import tv.huan.music.xml.factory.GetMvFavorListMsg;
import tv.huan.music.xml.factory.GetMvListByTopicIdMsg;
import tv.huan.music.xml.factory.GetMvSectionListMsg;
import tv.huan.music.xml.factory.GetMvTopicListMsg;
import tv.huan.music.xml.factory.GetNewAlmumListMsg;
import tv.huan.music.xml.factory.GetRecommondBoardListMsg;
import tv.huan.music.xml.factory.GetTargetListToPlayListMsg;
import tv.huan.music.xml.factory.GetUserAchievementMsg;
import tv.huan.music.xml.factory.GetVersionInfoMsg;
import tv.huan.music.xml.factory.SearchMp3ByKeywordMsg;
import tv.huan.music.xml.factory.SearchMp3MvByKeywordMsg;
import tv.huan.music.xml.factory.SearchMp3SingerByKeywordMsg;
import tv.huan.music.xml.factory.SearchMvByKeywordMsg;
import tv.huan.music.xml.factory.XmlMsgFactory;

/** The music service client, through the application's MusicNetInfoManage against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MusicNetInfoManageImplTest {
	private MusicNetInfoManage net;

	@Before
	public void setUp() throws Exception {
		Host.server();
		net = OnlineMusicApplication.getInstance().getMusicNetInfoManage();
	}

	@Test
	public void stylesComeInPagesAndABoardPlaysItsSongs() throws Exception {
		// One head object is reused, and each call overwrites its fields.
		ResponseHeadInfo rsp = new ResponseHeadInfo();
		List<MusicStyle> first = net.getMusicStyleList(rsp, "1", "15");
		assertEquals("false", rsp.getIsError());
		assertEquals(15, first.size());
		// Two pages of 15 mean 16 to 30 styles in all. The second page holds the rest: with 20 in
		// all, it holds 5.
		assertEquals("2", rsp.getPageCount());
		List<MusicStyle> second = net.getMusicStyleList(rsp, "2", "15");
		assertEquals(Integer.parseInt(rsp.getRecordTotal()) - 15, second.size());
		assertEquals("2", rsp.getPageIndex());

		List<InterestingBillBoard> boards = net.getBillBoardList(rsp, "1", "1", "20");
		InterestingBillBoard board = boards.get(0);
		assertEquals("清晨;好心情", board.getName());
		PlayerList songs = net.getTargetListToPlayList(rsp, "1", board.getId(), "1", "50");
		assertEquals(5, songs.getPlayList().size());
		PlayingEntry song = songs.getPlayList().get(0);
		assertTrue(song.getUrl().startsWith("http://127.0.0.1"));
		assertTrue(song.getLrcUrl().endsWith(".lrc"));
	}

	@Test
	public void searchFindsMatchingSongsOnly() throws Exception {
		ResponseHeadInfo rsp = new ResponseHeadInfo();
		List<MusicMp3> found = net.getSearchMp3ListByKeyword(rsp, "1", "10", "城市");
		assertEquals("城市的风", found.get(0).getName());
		// A search with no match is not an error; it only gives a record total of "0".
		net.getSearchMp3ListByKeyword(rsp, "1", "10", "nothing like this");
		assertEquals("false", rsp.getIsError());
		assertEquals("0", rsp.getRecordTotal());
	}

	@Test
	public void favouritesChangeWithAddAndRemoveUpToTheLimit() throws Exception {
		ResponseHeadInfo rsp = new ResponseHeadInfo();
		// "1" adds the song to favourites and "2" removes it, as the total of "0" after the
		// removal shows.
		FavRspInfo added = net.addOrRemoveMp3Favor(rsp, "m2", "1");
		assertEquals("false", added.getOptError());
		assertEquals("[m2]", ids(net.getMp3FavorList(rsp, "1", "20", "0")).toString());
		net.addOrRemoveMp3Favor(rsp, "m2", "2");
		net.getMp3FavorList(rsp, "1", "20", "0");
		assertEquals("0", rsp.getRecordTotal());

		// With a limit of 1, m3 takes the only slot, so adding m4 must report the limit as
		// exceeded.
		Host.server().setFavorLimit(1);
		try {
			net.addOrRemoveMp3Favor(rsp, "m3", "1");
			assertEquals("true", net.addOrRemoveMp3Favor(rsp, "m4", "1").getNumOverLimit());
		} finally {
			// The server outlives this test, so the limit and m3 are undone here for the tests
			// that follow.
			Host.server().setFavorLimit(999);
			net.addOrRemoveMp3Favor(rsp, "m3", "2");
		}
	}

	@Test
	public void aRequestWithoutDeviceIdentityGetsTheAuthFailure() throws Exception {
		OnlineMusicApplication app = OnlineMusicApplication.getInstance();
		// The map the app sends with each request is changed in place. An empty deviceNum must
		// bring error 005009 and a total of "0".
		app.getDeviceAuthMap().put("deviceNum", "");
		ResponseHeadInfo rsp = new ResponseHeadInfo();
		net.getMusicStyleList(rsp, "1", "15");
		assertEquals("true", rsp.getIsError());
		assertEquals("005009", rsp.getErrorCode());
		assertEquals("0", rsp.getRecordTotal());
	}

	@Test
	public void aRecordEndingInAnEmptyElementIsKeptAndThePageBlockMayComeFirst() {
		GetMusicStyleListMsg styles = new GetMusicStyleListMsg();
		// The first record ends in the empty element <type></type>, and both records must still be
		// counted.
		styles.mXMLRspContent = "<getMp3Class><reqName>getMp3Class</reqName><class><id>1</id><name>A</name><type></type></class>"
				+ "<class><id>2</id><name>B</name></class></getMp3Class>";
		assertTrue(styles.ParsingXmlMsg());
		assertEquals(2, styles.getMusicStyleList().size());

		GetTargetListToPlayListMsg songs = new GetTargetListToPlayListMsg();
		// The page block comes before the target record and must still be read.
		songs.mXMLRspContent = "<getTargetListToPlayList><reqName>getTargetListToPlayList</reqName>"
				+ "<page><pageCount>3</pageCount></page><target><id>m1</id></target></getTargetListToPlayList>";
		assertTrue(songs.ParsingXmlMsg());
		assertEquals("3", songs.getServerPageInfo().getPageCount());
	}

	@Test
	public void aReplyThatIsNotWellFormedIsNoSuccess() {
		// Each listed factory gets the same reply, cut off inside an open id element, and none may
		// treat it as a success.
		XmlMsgFactory[] msgs = { new AddUserFavListMsg(), new AddUserPlayLogMsg(), new GetBillBoardListMsg(),
				new GetFavorAchievementMsg(), new GetMp3FavorListMsg(), new GetMusicStyleListMsg(),
				new GetMvDetailByTopicIdMsg(), new GetMvFavorListMsg(), new GetMvListByTopicIdMsg(),
				new GetMvSectionListMsg(), new GetMvTopicListMsg(), new GetNewAlmumListMsg(),
				new GetRecommondBoardListMsg(), new GetTargetListToPlayListMsg(), new GetUserAchievementMsg(),
				new GetVersionInfoMsg(), new SearchMp3ByKeywordMsg(), new SearchMp3MvByKeywordMsg(),
				new SearchMp3SingerByKeywordMsg(), new SearchMvByKeywordMsg() };
		for (XmlMsgFactory msg : msgs) {
			msg.mXMLRspContent = "<getMp3Class><reqName>getMp3Class</reqName><class><id>1";
			// The class name is the assert message, so a failure names the factory.
			assertFalse(msg.getClass().getSimpleName(), msg.ParsingXmlMsg());
		}
	}

	@Test
	public void aFailedRequestIsAnErrorNotASuccess() throws Exception {
		// Sends requests to a path with no service. The call must throw rather than return a
		// result.
		System.setProperty(StubServer.SERVICE_URL_PROPERTY, Host.server().url() + "/no/such/service");
		try {
			assertThrows(Exception.class, () -> net.addOrRemoveMp3Favor(new ResponseHeadInfo(), "m2", "1"));
		} finally {
			// Restores the normal service URL for later tests.
			Host.server().pointAppAtThis();
		}
	}

	private static List<String> ids(PlayerList list) {
		List<String> ids = new ArrayList<String>();
		for (PlayingEntry e : list.getPlayList()) {
			ids.add(e.getId());
		}
		return ids;
	}
}
