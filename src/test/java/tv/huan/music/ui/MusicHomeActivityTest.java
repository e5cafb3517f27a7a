/*
 * Each test launches the whole app and takes the home tab from MusicMainActivity's
 * LocalActivityManager. setUp and tearDown both call Host.server(), so changes a test makes to the
 * service URL system property get Host.server() called again after them. Tests set their
 * conditions before launch: the connectivity shadow, the device auth map or the stored database
 * rows. This way the home tab's first load already sees them. Results are read from the latest
 * shown dialog, the last toast, started intents, focus and log output.
 */
package tv.huan.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.huan.music.ui.SearchActivityTest.toast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import tv.huan.music.R;
import tv.huan.music.StartApp;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.bean.VersionInfo;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.host.Host;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.stub.StubServer;
import tv.huan.music.utils.StrFormatUtil;
import tv.huan.music.ui.view.ErrorDialog;
import tv.huan.music.ui.view.MusicDialog;

/** The start: the tab host with the home tab filled from the stand-in, its quit dialog and its network check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicHomeActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.server();
	}

	@After
	public void tearDown() throws Exception {
		Host.server();
	}

	/**
	 * The home tab is registered in the tab host under the id "MusicHomeActivity".
	 */
	private static MusicHomeActivity home(MusicMainActivity main) {
		return (MusicHomeActivity) main.getLocalActivityManager().getActivity("MusicHomeActivity");
	}

	@Test
	public void homeShowsBillboardsRecommendationsAndAdsFromTheStandIn() throws Exception {
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		MusicHomeActivity home = home(main);

		// Gathers the text of every TextView in the home window, so the interest tile names are
		// found wherever the layout puts them.
		List<String> texts = new ArrayList<String>();
		collectTexts(home.getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("清晨", "好心情", "下班", "深夜")));
		// recommendation and ad pictures are fetched and kept under their icon names
		assertNotNull(home.recommend1.getDrawable());
		// The ad manager reports its error state as the string "false" when its load worked.
		assertEquals("false", home.adManager1.getError());
		String adUrl = home.adManager1.getAdsUrl();
		// The cache key is derived from the ad URL by StrFormatUtil.getIconName, the same
		// derivation the test uses to look it up.
		assertNotNull(MusicBitmapCache.getBitmapFromCache(StrFormatUtil.getIconName(adUrl)));

		// DPAD down moves along the navigation column
		main.findViewById(R.id.nav_home_btn).requestFocus();
		// Down then up, as a real remote key press delivers them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(main.findViewById(R.id.nav_video_btn).hasFocus());
	}

	@Test
	public void backOnHomeAsksBeforeQuitting() throws Exception {
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		MusicHomeActivity home = home(main);

		home.onBackPressed();
		MusicDialog dialog = (MusicDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancel closes the dialog and leaves the home tab running.
		dialog.getCancel().performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		// Clicks confirm on the dialog reference taken after the first back press.
		dialog.getPositivism().performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void withoutNetworkHomeShowsItsErrorAndClosesOnOk() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info is set before launch, so the home tab's check sees the device as
		// offline from the start.
		shadowOf(cm).setActiveNetworkInfo(null);
		MusicMainActivity main = (MusicMainActivity) StartApp.launch();
		MusicHomeActivity home = home(main);

		ErrorDialog dialog = (ErrorDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.network_error), dialog.message.getText().toString());
		dialog.getPositivism().performClick();
		assertTrue(home.isFinishing());
	}

	/** Confirming the quit dialog closes the tab host once: one login time upload. */
	@Test
	public void quitDialogClosesTheTabHostOnce() throws Exception {
		// Built directly rather than through StartApp.launch(), so the controller can later take
		// the tab host through pause, stop and destroy.
		ActivityController<MusicMainActivity> controller = Robolectric.buildActivity(MusicMainActivity.class).setup();
		StartApp.settle();
		controller.get().onBackPressed();
		((MusicDialog) ShadowDialog.getLatestDialog()).getPositivism().performClick();
		assertTrue(controller.get().isFinishing());
		// Runs the rest of the lifecycle after the confirm has finished the activity, then settles
		// so any upload done on the way out completes.
		controller.pause().stop().destroy();
		StartApp.settle();
		int uploads = 0;
		// Counts log lines under the MusicMainActivity tag that read exactly "addLongTime
		// success", with two spaces; one match means a single upload.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MusicMainActivity")) {
			uploads += item.msg.equals("addLongTime  success") ? 1 : 0;
		}
		assertEquals(1, uploads);
	}

	/** The service refuses the recommendations (its auth error): the arrow keys still move on the page. */
	@Test
	public void refusedRecommendationsLeaveTheKeysWorking() throws Exception {
		// Set before launch, so the home tab's first requests carry this device number.
		OnlineMusicApplication.getInstance().getDeviceAuthMap().put("deviceNum", "unknown");
		MusicHomeActivity home = home((MusicMainActivity) StartApp.launch());
		ErrorDialog dialog = (ErrorDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.net_ret_user_auth_fail), dialog.message.getText().toString());
		// A true return means the home tab handled the key even though its recommendations were
		// refused.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
	}

	/** The service cannot be reached: the page says no data and its loading cover goes. */
	@Test
	public void unreachableServiceTakesTheLoadingCoverOff() throws Exception {
		// A loopback address where no service answers; tearDown calls Host.server() after this
		// test.
		System.setProperty(StubServer.SERVICE_URL_PROPERTY, "http://127.0.0.1:1/");
		MusicHomeActivity home = home((MusicMainActivity) StartApp.launch());
		// toast() is the helper shared from SearchActivityTest.
		assertEquals(home.getString(R.string.no_data), toast());
		assertFalse(home.mDialog.isShowing());
	}

	/** A stored interest tile without an id (its version still current) answers no data when clicked. */
	@Test
	public void interestTileWithoutIdSaysNoData() throws Exception {
		MusicDBInfoManageImpl db = new MusicDBInfoManageImpl(RuntimeEnvironment.getApplication());
		// The tile gets a name but no id, which is the case under test.
		InterestingBillBoard tile = new InterestingBillBoard();
		tile.setName("清晨;好心情");
		db.saveAllInterest(java.util.Arrays.asList(tile));
		// Saved with target Content.Mp3.InterestBill, so the stored interest list is the one the
		// home tab shows at launch.
		VersionInfo version = new VersionInfo();
		version.setId("1");
		version.setTarget("Content.Mp3.InterestBill");
		version.setVer("3"); // the stand-in's version of the interest list
		db.saveVersionInfo(version);
		MusicHomeActivity home = home((MusicMainActivity) StartApp.launch());
		home.interesting1.performClick();
		StartApp.settle();
		assertEquals(home.getString(R.string.no_data), toast());
		// The click must start no activity at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Depth first: a TextView's own text is added, then any children are visited in order.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
