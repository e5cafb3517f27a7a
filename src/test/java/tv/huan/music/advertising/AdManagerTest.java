/*
 * Tests the ad client against a small HTTP server started on a free local port. serve() points the
 * tv.huan.music.ads.url property at that server and records each request path. request() sends an
 * ad request, then idles the main looper until the Home handler has caught the reply Bundle. The
 * tests check the query string, the error flag, the ad URL, and the hour field of the time stamp.
 */
package tv.huan.music.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.huan.music.host.ShadowXml;

/** The ad client against a small HTTP server of the test's own; it needs nothing of the app class, so a plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowXml.class)
public class AdManagerTest {
	/**
	 * The slot id is sent as adstype, and the reply Bundle's "AdsType" must echo it back.
	 */
	private static final String SLOT = "DPP-ANDROID-HUAN-YYSQ-ANGG1";

	/** Reached the way the home screen is: through its public myHandler. */
	public static class Home extends ContextWrapper {
		public Handler myHandler;
		/**
		 * Stays null until a message with what 4 arrives. request() polls this field, so a test
		 * must reset it to null before sending a second request.
		 */
		Bundle data;

		Home() {
			super(RuntimeEnvironment.getApplication());
			// Only messages with what 4 keep their data. The callback returns true in every case,
			// so each message counts as handled.
			myHandler = new Handler(Looper.getMainLooper(), msg -> {
				if (msg.what == 4) {
					data = msg.getData();
				}
				return true;
			});
		}
	}

	private HttpServer server;
	/**
	 * Written by the test thread and read on the server's handler thread, hence volatile.
	 */
	private volatile String reply;
	/**
	 * The server thread adds to this list while the test thread reads it, hence a copy-on-write
	 * list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();

	private String serve() throws Exception {
		// Port 0 lets the system pick a free port. The real port is read back from getAddress()
		// below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = reply.getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the character count, so the client reads
			// exactly the body that was written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// tearDown clears this property so later tests do not reach a stopped server.
		System.setProperty("tv.huan.music.ads.url", base + "/ads");
		return base;
	}

	@After
	public void tearDown() {
		System.clearProperty("tv.huan.music.ads.url");
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Polls at most 200 times at 25 ms, about 5 s, idling the main looper each time so the posted
	 * reply gets handled. Returns null if no reply arrived in time.
	 */
	private static Bundle request(Home home, AdManager adManager) throws InterruptedException {
		adManager.sendRequest(new AdRequest());
		for (int i = 0; i < 200 && home.data == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return home.data;
	}

	@Test
	public void imageAdIsRequestedForItsSlotAndRead() throws Exception {
		String base = serve();
		reply = "<ads><errors type=\"false\"/>"
				+ "<spot><pvm>" + base + "/pv?s=1</pvm><pvtpm></pvtpm></spot>"
				+ "<ad><content><clickm>" + base + "/click</clickm><type>I</type>"
				+ "<url>" + base + "/img/ad1.png</url></content></ad></ads>";
		Home home = new Home();
		AdManager adManager = new AdManager(home, SLOT, "1", null, null,
				"xi'an|HuanOnlineMusic", PvUrl.Home);

		Bundle data = request(home, adManager);
		assertEquals(SLOT, data.getString("AdsType"));
		assertTrue(data.getBoolean("isready"));
		// The contentid is URL-encoded: "xi'an|HuanOnlineMusic" becomes xi%27an%7CHuanOnlineMusic,
		// with ' as %27 and | as %7C. num=1 is the constructor's "1".
		assertEquals("/ads?adstype=" + SLOT + "&num=1&contentid=xi%27an%7CHuanOnlineMusic",
				requests.get(0));
		assertEquals("false", adManager.getError());
		assertEquals(base + "/img/ad1.png", adManager.getAdsUrl());
	}

	@Test
	public void errorReplyAndUnreachableServerAreReportedAsErrors() throws Exception {
		serve();
		reply = "<ads><errors type=\"true\"><error><note>no ad</note></error></errors></ads>";
		Home home = new Home();
		AdManager adManager = new AdManager(home, SLOT, "1", null, null, "x", PvUrl.Home);
		// An errors type="true" reply is still a reply, so isready is true. The error flag reads
		// "true" and there is no ad URL.
		assertTrue(request(home, adManager).getBoolean("isready"));
		assertEquals("true", adManager.getError());
		assertNull(adManager.getAdsUrl());

		// With the server stopped, the next request cannot connect. It must report isready false
		// and an error other than "false".
		server.stop(0);
		home.data = null;
		AdManager unreachable = new AdManager(home, SLOT, "1", null, null, "x", PvUrl.Home);
		assertFalse(request(home, unreachable).getBoolean("isready"));
		assertFalse("false".equals(unreachable.getError()));
	}

	@Test
	public void theTimeStampKeepsAfternoonHours() {
		TimeZone zone = TimeZone.getDefault();
		// A zone where it is 15:30 now.
		TimeZone.setDefault(new SimpleTimeZone((int) (55800000L - System.currentTimeMillis() % 86400000L), "PM"));
		try {
			// Characters 8 and 9 must read "15", so the hour field must use the 24-hour clock
			// rather than show "03".
			assertEquals("15", AdUtil.getCurrentTime().substring(8, 10));
		} finally {
			// Restores the real default zone so other tests run unaffected.
			TimeZone.setDefault(zone);
		}
	}
}
