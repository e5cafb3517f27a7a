package tv.huan.music.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the music service (the endpoint MusicNetInfoManageImpl posts the form field xmlString to),
 * for the files its replies link to (placeholder images, .lrc lyrics, media), and for the ad server
 * (AdUtil.getAdsServerPath) with its page-view and click log URLs. A small HTTP server on 127.0.0.1:
 * <pre>
 *   StubServer server = StubServer.start(0);   // 0: any free port
 *   server.pointAppAtThis();                   // sets tv.huan.music.service.url and tv.huan.music.ads.url
 *   ...
 *   server.stop();
 * </pre>
 * Paths: /music3/service.asmx/IPTV3 (form field xmlString), /img/{kind}/{id}.png, /lrc/{mp3 id}.lrc,
 * /media/mp3/{id}.mp3, /media/mv/{id}.mp4, /mvurl/{mv id} (the play url, for needReqFlag true),
 * /ads/a.gif?adstype={slot} and the log URLs /ads/pv/, /ads/pvtpm/, /ads/click/.
 * The catalogue is read from stubs/server/data/catalogue.xml under the working directory.
 */
public class StubServer {

	public static final String SERVICE_URL_PROPERTY = "tv.huan.music.service.url";
	public static final String ADS_URL_PROPERTY = "tv.huan.music.ads.url";
	static final String SERVICE_PATH = "/music3/service.asmx/IPTV3";
	static final String ADS_PATH = "/ads/a.gif";

	private final HttpServer http;
	private final MusicService service;
	private final String base;

	private StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		service = new MusicService(new File("stubs/server/data/catalogue.xml"), base);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		return new StubServer(port);
	}

	/** The server's base address, e.g. http://127.0.0.1:40123 */
	public String url() {
		return base;
	}

	public String serviceUrl() {
		return base + SERVICE_PATH;
	}

	public String adsUrl() {
		return base + ADS_PATH;
	}

	/** Points the app's service and ad URLs at this server through their system properties. */
	public void pointAppAtThis() {
		System.setProperty(SERVICE_URL_PROPERTY, serviceUrl());
		System.setProperty(ADS_URL_PROPERTY, adsUrl());
	}

	/** How many mp3s (and, apart, MVs) a user may keep before adding answers numOverLimit; the catalogue sets 999. */
	public void setFavorLimit(int limit) {
		service.favorLimit = limit;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("music service " + server.serviceUrl() + "\nad server " + server.adsUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
			Map<String, String> params = params(ex);
			if (path.equals(SERVICE_PATH)) {
				String xml = params.get("xmlString");
				if (xml == null) {
					send(ex, 400, "text/plain", "form field xmlString missing".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/xml; charset=utf-8", service.answer(xml).getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/img/") && name.endsWith(".png")) {
				send(ex, 200, "image/png", png(path));
			} else if (path.startsWith("/lrc/") && service.byId("mp3", id) != null) {
				send(ex, 200, "text/plain; charset=utf-8", lyrics(service.byId("mp3", id)).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/media/mp3/") && service.byId("mp3", id) != null) {
				send(ex, 200, "audio/mpeg", mp3());
			} else if (path.startsWith("/media/mv/") && service.byId("mv", id) != null) {
				send(ex, 200, "video/mp4", mp4());
			} else if (path.startsWith("/mvurl/") && service.byId("mv", id) != null) {
				send(ex, 200, "text/plain", (base + "/media/mv/" + id + ".mp4").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(ADS_PATH)) {
				send(ex, 200, "text/xml; charset=utf-8", ad(params).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/ads/pv/") || path.startsWith("/ads/pvtpm/") || path.startsWith("/ads/click/")) {
				if (ex.getRequestHeaders().getFirst("Cookie") == null) {
					ex.getResponseHeaders().add("Set-Cookie", "huanad=" + Long.toHexString(System.nanoTime()) + "; Path=/");
				}
				send(ex, 200, "text/plain", new byte[0]);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Query parameters and, for a POST, url-encoded form fields. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The ad of the slot named by the request's adstype parameter. Log URLs end in '#': the app appends
	 * "^$mz^d=...^r=..." to them, and '^' in a request line makes the JDK's HttpServer answer 400, so that
	 * part stays with the client as the URL's fragment.
	 */
	private String ad(Map<String, String> params) {
		Map<String, String> slot = service.slot(params.get("adstype"));
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		if (slot == null) {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ads><errors type=\"true\"><error><note>no ad for this slot</note>"
					+ "<servertime>" + time + "</servertime></error></errors></ads>\n";
		}
		String code = slot.get("code");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ads><errors type=\"false\"><error><note>ok</note><servertime>"
				+ time + "</servertime></error></errors>\n<spot><pvm>" + base + "/ads/pv/" + code + "#</pvm><pvtpm>" + base
				+ "/ads/pvtpm/" + code + "#</pvtpm></spot>\n<ad><id>" + slot.get("ad") + "</id><name>" + slot.get("name")
				+ "</name></ad>\n<content><type>I</type><url>" + base + "/img/ad/" + slot.get("ad") + ".png</url><clickm>"
				+ base + "/ads/click/" + code + "#</clickm><ldpType>" + slot.get("ldpType") + "</ldpType><ldp>"
				+ slot.get("ldp") + "</ldp></content></ads>\n";
	}

	/** A small solid-colour PNG, its colour taken from the path so every id differs. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Timed lines every four seconds: the title, the singer, then the song's lyrics from the catalogue. */
	private String lyrics(Map<String, String> mp3) {
		String singer = service.byId("singer", mp3.get("singer")).get("name");
		String lines = mp3.get("name") + "/" + singer + (mp3.containsKey("lyrics") ? "/" + mp3.get("lyrics") : "");
		StringBuilder lrc = new StringBuilder("[ti:" + mp3.get("name") + "]\n[ar:" + singer + "]\n");
		String[] split = lines.split("/");
		for (int i = 0; i < split.length; i++) {
			lrc.append(String.format("[%02d:%02d.00]%s\n", (1 + 4 * i) / 60, (1 + 4 * i) % 60, split[i]));
		}
		return lrc.toString();
	}

	/** Ten silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono). */
	private static byte[] mp3() {
		ByteBuffer buf = ByteBuffer.allocate(417 * 10);
		for (int i = 0; i < 10; i++) {
			buf.position(417 * i);
			buf.putInt(0xFFFB90C0);
		}
		return buf.array();
	}

	/** An MP4 with no tracks: an ftyp box and a moov box holding a one-second mvhd. */
	private static byte[] mp4() {
		ByteBuffer buf = ByteBuffer.allocate(20 + 8 + 108);
		buf.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII));
		buf.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
		buf.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000);
		buf.putInt(0x00010000).putShort((short) 0x0100).position(buf.position() + 10);
		buf.putInt(0x00010000).position(buf.position() + 12).putInt(0x00010000).position(buf.position() + 12).putInt(0x40000000);
		buf.position(buf.position() + 24).putInt(1);
		return buf.array();
	}
}
