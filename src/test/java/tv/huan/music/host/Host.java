package tv.huan.music.host;

import tv.huan.music.stub.StubServer;

/** Host part for tests: one stand-in server per sandbox, with the app's URL settings pointed at it. */
public final class Host {
	private static StubServer server;

	private Host() {
	}

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		server.pointAppAtThis();
		return server;
	}
}
