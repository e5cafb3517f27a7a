package tv.huan.music.host;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import tv.huan.music.stub.StubServer;

/** Host part for tests: one stand-in server per sandbox, with the app's URL settings pointed at it. */
public final class Host {
	private static StubServer server;

	private Host() {
	}

	public static synchronized StubServer server() throws Exception {
		// The static field belongs to each sandbox's class loader, so each sandbox starts its own
		// server on a free port.
		if (server == null) {
			server = StubServer.start(0);
			streamContent();
		}
		// Re-pointed on every call, so a test that changed the URL settings doesn't leave them
		// changed for the next one.
		server.pointAppAtThis();
		return server;
	}

	/** As on Android, URLConnection.getContent() answers the response stream; the JDK answers an AWT image source for images. */
	private static void streamContent() {
		try {
			// The factory can be set only once per JVM and URLConnection is shared by all
			// sandboxes, so later sandboxes get an Error and keep the first factory.
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error setInAnEarlierSandbox) {
		}
	}
}
