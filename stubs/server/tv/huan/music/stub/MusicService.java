package tv.huan.music.stub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Stands in for the music service behind the one endpoint MusicNetInfoManageImpl posts to: it reads the
 * request XML the app fills from its templates, tells the operation by its reqName, and answers from the
 * catalogue (data/catalogue.xml) in the element names XmlContentHandler reads. Favourites, play logs and
 * login time are kept in memory per user (huanId, else deviceNum).
 */
public class MusicService {

	static final String AUTH_FAILED = "005009";
	static final String BAD_REQUEST = "001001";
	static final String NOT_FOUND = "001002";

	private final Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, User> users = new HashMap<String, User>();
	volatile int favorLimit;
	private final String base;

	static class User {
		final List<String> mp3Favors = new ArrayList<String>();
		final List<String> mvFavors = new ArrayList<String>();
		final List<String[]> playLogs = new ArrayList<String[]>();
		long loginSeconds;
	}

	MusicService(File catalogue, String base) throws Exception {
		this.base = base;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalogue).getDocumentElement();
		favorLimit = Integer.parseInt(root.getAttribute("favorLimit"));
		NodeList nodes = root.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			NamedNodeMap attrs = nodes.item(i).getAttributes();
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int j = 0; j < attrs.getLength(); j++) {
				row.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
			}
			data.computeIfAbsent(nodes.item(i).getNodeName(), k -> new ArrayList<Map<String, String>>()).add(row);
		}
	}

	List<Map<String, String>> all(String kind) {
		return data.getOrDefault(kind, new ArrayList<Map<String, String>>());
	}

	Map<String, String> byId(String kind, String id) {
		for (Map<String, String> row : all(kind)) {
			if (row.get("id") != null && row.get("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	Map<String, String> slot(String code) {
		for (Map<String, String> row : all("slot")) {
			if (row.get("code").equals(code)) {
				return row;
			}
		}
		return null;
	}

	/** Answers one posted xmlString. */
	synchronized String answer(String xmlString) {
		Map<String, String> req = new HashMap<String, String>();
		String op = null;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8)));
			NodeList nodes = doc.getElementsByTagName("*");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				String name = e.getTagName().substring(e.getTagName().indexOf(':') + 1);
				if (op == null && OPERATIONS.contains(name)) {
					op = name;
				}
				if (e.getElementsByTagName("*").getLength() == 0) {
					req.putIfAbsent(name.toLowerCase(), e.getTextContent().trim());
				}
			}
		} catch (Exception e) {
			return reply(null, BAD_REQUEST, null);
		}
		if (req.containsKey("reqname")) {
			op = req.get("reqname");
		}
		if (op == null || !OPERATIONS.contains(op)) {
			return reply(op, BAD_REQUEST, null);
		}
		String device = identity(req.get("devicenum"));
		if (device == null) {
			return reply(op, AUTH_FAILED, null);
		}
		String huanId = identity(req.get("huanid"));
		User user = users.computeIfAbsent(huanId != null ? huanId : device, k -> new User());
		StringBuilder out = new StringBuilder();
		String error = operation(op, req, user, out);
		return reply(op, error, error == null ? out.toString() : null);
	}

	static final Set<String> OPERATIONS = new LinkedHashSet<String>(List.of("getMp3Class", "getIndexRecommList",
			"getBillboardListByType", "getMvTopicList", "getMvSectionList", "getMvListByTopic", "getMvTopicById",
			"getNewAlbumList", "getFavorAchievement", "getUserAchievement", "searchMp3ByKeyword",
			"searchMp3SingerByKeyword", "searchMvByKeyword", "getTargetListToPlayList", "getMp3FavorList",
			"getMvFavorList", "getVersionInfo", "addOrRemoveMp3Favor", "addOrRemoveMvFavor",
			"cloudSearchXmlByKeyword", "addUserPlayLog", "userClientLoginTime"));

	/** A device or user identity: plain letters, digits and -_.: only, so an unfilled placeholder is none. */
	private static String identity(String value) {
		if (value == null || !value.matches("[A-Za-z0-9_.:-]+") || value.equalsIgnoreCase("null")
				|| value.equalsIgnoreCase("unknown")) {
			return null;
		}
		return value;
	}

	/** Writes the records of op into out; returns an error code, or null on success. */
	private String operation(String op, Map<String, String> req, User user, StringBuilder out) {
		String id = req.get("id");
		String type = req.get("type");
		String keyword = req.getOrDefault("keyword", "").toLowerCase();
		switch (op) {
		case "getMp3Class":
			return page(req, all("style"), out, r -> "<class>" + el("id", r.get("id")) + el("name", r.get("name"))
					+ el("imgUrl", img("style", r.get("id"))) + el("type", r.get("type")) + "</class>");
		case "getIndexRecommList":
			return page(req, all("recomm"), out, r -> "<recomm>" + el("targetId", r.get("targetId"))
					+ el("targetType", r.get("targetType")) + el("name", r.get("name"))
					+ el("bigImgUrl", img("recommBig", r.get("targetId")))
					+ el("smallImgUrl", img("recommSmall", r.get("targetId"))) + "</recomm>");
		case "getBillboardListByType":
			return page(req, filter(all("billboard"), r -> r.get("type").equals(type)), out, r -> "<billboard>"
					+ el("id", r.get("id")) + el("name", r.get("name")) + el("color", r.get("color"))
					+ el("imgUrl", img("billboard", r.get("id"))) + "</billboard>");
		case "getMvTopicList":
			return page(req, all("topic"), out, r -> "<topic>" + el("id", r.get("id")) + el("name", r.get("name"))
					+ el("issueDate", r.get("issueDate")) + el("imgUrl", img("topic", r.get("id"))) + "</topic>");
		case "getMvTopicById": {
			Map<String, String> r = byId("topic", id);
			if (r == null) {
				return NOT_FOUND;
			}
			out.append("<topic>" + el("id", r.get("id")) + el("name", r.get("name")) + el("imgUrl", img("topic", id))
					+ el("star", r.get("star")) + el("introduction", r.get("introduction")) + "</topic>");
			return null;
		}
		case "getMvSectionList":
			return page(req, filter(all("mv"), r -> r.get("section").equals(type)), out, r -> "<mv>" + mvHead(r)
					+ el("issueDate", r.get("issueDate")) + el("playCount", r.get("playCount")) + "</mv>");
		case "getMvListByTopic":
			return page(req, filter(all("mv"), r -> r.get("topic").equals(req.get("topicid"))), out,
					r -> "<mv>" + mvHead(r) + el("issueDate", r.get("issueDate")) + "</mv>");
		case "getNewAlbumList": {
			List<Map<String, String>> albums = new ArrayList<Map<String, String>>(all("album"));
			albums.sort(Comparator.comparing((Map<String, String> r) -> r.get("issueDate")).reversed());
			return page(req, albums, out, r -> "<album>" + el("id", r.get("id")) + el("name", r.get("name"))
					+ el("imgUrl", img("album", r.get("id"))) + el("singerName", singerName(r))
					+ el("issueDate", r.get("issueDate")) + "</album>");
		}
		case "searchMp3ByKeyword":
			return page(req, filter(all("mp3"), r -> matches(r, keyword)), out, r -> "<mp3>" + el("id", r.get("id"))
					+ el("name", r.get("name")) + el("url", mp3Url(r)) + el("lrcUrl", lrcUrl(r))
					+ el("singerName", singerName(r)) + el("singerImgUrl", img("singer", r.get("singer")))
					+ el("isFavor", "" + user.mp3Favors.contains(r.get("id"))) + "</mp3>");
		case "searchMp3SingerByKeyword":
			return page(req, filter(all("singer"), r -> r.get("name").toLowerCase().contains(keyword)), out,
					r -> "<singer>" + el("id", r.get("id")) + el("name", r.get("name"))
							+ el("imgUrl", img("singer", r.get("id"))) + "</singer>");
		case "searchMvByKeyword":
			return page(req, filter(all("mv"), r -> matches(r, keyword)), out, r -> "<mv>" + mvHead(r)
					+ el("url", mvUrl(r)) + el("isFavor", "" + user.mvFavors.contains(r.get("id"))) + "</mv>");
		case "cloudSearchXmlByKeyword": {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			if (!"1".equals(type)) {
				found.addAll(filter(all("mp3"), r -> matches(r, keyword)));
			}
			if (!"0".equals(type)) {
				found.addAll(filter(all("mv"), r -> matches(r, keyword)));
			}
			return page(req, found, out, r -> music(r, user));
		}
		case "getTargetListToPlayList": {
			List<Map<String, String>> list = target(type, req.get("targetid"));
			if (list == null) {
				return BAD_REQUEST;
			}
			return page(req, list, out, r -> playEntry("target", r, user));
		}
		case "getMp3FavorList":
			return page(req, favorites(user.mp3Favors, "mp3", req.get("order")), out, r -> playEntry("mp3", r, user));
		case "getMvFavorList":
			return page(req, favorites(user.mvFavors, "mv", req.get("order")), out, r -> playEntry("mv", r, user));
		case "addOrRemoveMp3Favor":
			return favor(user.mp3Favors, "mp3", id, type, out);
		case "addOrRemoveMvFavor":
			return favor(user.mvFavors, "mv", id, type, out);
		case "getFavorAchievement":
			out.append("<favor>" + el("mp3", "" + user.mp3Favors.size()) + el("mv", "" + user.mvFavors.size())
					+ "</favor>");
			for (Map<String, String> a : all("achievement")) {
				int level = level(a, user);
				out.append("<achievementLevel>" + el("name", a.get("name")) + el("level", "" + level)
						+ el("levelName", levelName(level)) + "</achievementLevel>");
			}
			return null;
		case "getUserAchievement": {
			Map<String, String> a = null;
			for (Map<String, String> row : all("achievement")) {
				a = row.get("type").equals(type) ? row : a;
			}
			if (a == null) {
				return NOT_FOUND;
			}
			int level = level(a, user);
			String[] thresholds = a.get("thresholds").split(" ");
			out.append("<info>" + el("type", type) + el("name", a.get("name")) + el("introduction", a.get("introduction"))
					+ el("level", "" + level) + el("levelName", levelName(level))
					+ el("maxLevelFlag", "" + (level == thresholds.length))
					+ el("nextLevelName", level < thresholds.length ? levelName(level + 1) : null) + "</info>");
			for (String t : thresholds) {
				out.append("<task>" + el("description", String.format(a.get("task"), Integer.parseInt(t)))
						+ el("complete", "" + (measure(a, user) >= Integer.parseInt(t))) + "</task>");
			}
			return null;
		}
		case "getVersionInfo":
			for (Map<String, String> r : all("version")) {
				out.append("<version>" + el("name", r.get("name")) + el("target", r.get("target"))
						+ el("ver", r.get("ver")) + "</version>");
			}
			return null;
		case "addUserPlayLog": {
			String targetType = req.get("targettype");
			if (byId("1".equals(targetType) ? "mp3" : "2".equals(targetType) ? "mv" : "", req.get("targetid")) == null) {
				return NOT_FOUND;
			}
			user.playLogs.add(new String[] { targetType, req.get("targetid"), req.get("sourcetype"), req.get("sourceid") });
			return null;
		}
		default: // userClientLoginTime
			String time = req.get("timelen");
			if (time == null || !time.matches("\\d+")) {
				return BAD_REQUEST;
			}
			user.loginSeconds += Long.parseLong(time);
			return null;
		}
	}

	/** The play list of a target: 1/2 billboard, 3 MV topic, 4 singer, 5 one MV, 6 one song, 7 style, 8 album. */
	private List<Map<String, String>> target(String type, String id) {
		switch (type == null ? "" : type) {
		case "1":
		case "2": {
			List<Map<String, String>> songs = new ArrayList<Map<String, String>>();
			Map<String, String> board = byId("billboard", id);
			for (String songId : board == null ? new String[0] : board.get("songs").split(" ")) {
				songs.add(byId("mp3", songId));
			}
			return songs;
		}
		case "3":
			return filter(all("mv"), r -> r.get("topic").equals(id));
		case "4":
			return filter(all("mp3"), r -> r.get("singer").equals(id));
		case "5":
			return filter(all("mv"), r -> r.get("id").equals(id));
		case "6":
			return filter(all("mp3"), r -> r.get("id").equals(id));
		case "7":
			return filter(all("mp3"), r -> r.get("style").equals(id));
		case "8":
			return filter(all("mp3"), r -> r.get("album").equals(id));
		default:
			return null;
		}
	}

	private String favor(List<String> favors, String kind, String id, String type, StringBuilder out) {
		boolean error;
		boolean overLimit = false;
		if (byId(kind, id) == null || !("1".equals(type) || "2".equals(type))) {
			error = true;
		} else if ("2".equals(type)) {
			error = !favors.remove(id);
		} else if (favors.contains(id)) {
			error = false;
		} else {
			overLimit = favors.size() >= favorLimit;
			error = overLimit;
			if (!overLimit) {
				favors.add(id);
			}
		}
		out.append("<optResult>" + el("optError", "" + error) + el("numOverLimit", "" + overLimit) + "</optResult>");
		return null;
	}

	/** Order "0" lists the latest added first, any other value the earliest first. */
	private List<Map<String, String>> favorites(List<String> ids, String kind, String order) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			list.add("0".equals(order) ? 0 : list.size(), byId(kind, id));
		}
		return list;
	}

	private int measure(Map<String, String> achievement, User user) {
		Set<String> topics = new LinkedHashSet<String>();
		int mp3 = 0;
		int mv = 0;
		for (String[] log : user.playLogs) {
			if ("1".equals(log[0])) {
				mp3++;
			} else {
				mv++;
				topics.add(byId("mv", log[1]).get("topic"));
			}
		}
		switch (achievement.get("measure")) {
		case "mp3Plays":
			return mp3;
		case "mvPlays":
			return mv;
		case "topics":
			return topics.size();
		default:
			return user.mp3Favors.size() + user.mvFavors.size();
		}
	}

	private int level(Map<String, String> achievement, User user) {
		int level = 0;
		for (String t : achievement.get("thresholds").split(" ")) {
			level += measure(achievement, user) >= Integer.parseInt(t) ? 1 : 0;
		}
		return level;
	}

	private String levelName(int level) {
		for (Map<String, String> row : all("level")) {
			if (row.get("level").equals("" + level)) {
				return row.get("name");
			}
		}
		return null;
	}

	/** Pages the records by the request's page (from 1) and count; the page block comes after them. */
	private static String page(Map<String, String> req, List<Map<String, String>> rows, StringBuilder out,
			Function<Map<String, String>, String> record) {
		int page = number(req.get("page"), 1);
		int count = number(req.get("count"), 10);
		for (int i = (page - 1) * count; i < Math.min(rows.size(), page * count); i++) {
			out.append(record.apply(rows.get(i)));
		}
		out.append("<page>" + el("total", "" + rows.size()) + el("pageIndex", "" + page)
				+ el("pageCount", "" + (rows.size() + count - 1) / count) + "</page>");
		return null;
	}

	private static int number(String value, int fallback) {
		return value != null && value.matches("0*[1-9]\\d{0,5}") ? Integer.parseInt(value) : fallback;
	}

	private static List<Map<String, String>> filter(List<Map<String, String>> rows, Predicate<Map<String, String>> p) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			if (p.test(row)) {
				list.add(row);
			}
		}
		return list;
	}

	private boolean matches(Map<String, String> song, String keyword) {
		return song.get("name").toLowerCase().contains(keyword) || singerName(song).toLowerCase().contains(keyword);
	}

	/**
	 * The reply: raw XML in an element named after the operation (where the parser starts its list), reqName
	 * first, then the error block, then the records; an error carries no records. No whitespace between
	 * elements.
	 */
	private static String reply(String op, String error, String records) {
		String root = OPERATIONS.contains(op) ? op : "response";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + root + ">" + el("reqName", op) + "<error>"
				+ el("exists", "" + (error != null)) + el("code", error == null ? "0000" : error) + "</error>"
				+ (records == null ? "" : records) + "</" + root + ">\n";
	}

	/** One element; a null or empty value writes none. */
	private static String el(String name, String value) {
		return value == null || value.isEmpty() ? "" : "<" + name + ">" + value + "</" + name + ">";
	}

	private String mvHead(Map<String, String> mv) {
		return el("id", mv.get("id")) + el("name", mv.get("name")) + el("imgUrl", img("mv", mv.get("id")))
				+ el("singerName", singerName(mv));
	}

	private String playEntry(String tag, Map<String, String> r, User user) {
		boolean mv = r.containsKey("topic");
		String favor = "" + (mv ? user.mvFavors : user.mp3Favors).contains(r.get("id"));
		return "<" + tag + ">" + el("id", r.get("id")) + el("name", r.get("name")) + el("isFavorite", favor)
				+ el("url", mv ? mvUrl(r) : mp3Url(r)) + el("lrcUrl", mv ? null : lrcUrl(r))
				+ el("singerImgUrl", img("singer", r.get("singer"))) + el("singerName", singerName(r))
				+ el("albumName", mv ? null : byId("album", r.get("album")).get("name"))
				+ el("needReqFlag", mv ? r.get("needReqFlag") : "false") + "</" + tag + ">";
	}

	private String music(Map<String, String> r, User user) {
		boolean mv = r.containsKey("topic");
		return "<music>" + el("id", r.get("id")) + el("name", r.get("name")) + el("url", mv ? mvUrl(r) : mp3Url(r))
				+ el("singerName", singerName(r))
				+ el("isFavor", "" + (mv ? user.mvFavors : user.mp3Favors).contains(r.get("id")))
				+ el("albumName", mv ? null : byId("album", r.get("album")).get("name")) + el("type", mv ? "1" : "0")
				+ el("lrcUrl", mv ? null : lrcUrl(r)) + el("needReqFlag", mv ? r.get("needReqFlag") : "false")
				+ el("musicImgUrl", mv ? img("mv", r.get("id")) : img("album", r.get("album")))
				+ el("singerImgUrl", img("singer", r.get("singer"))) + "</music>";
	}

	private String singerName(Map<String, String> r) {
		return byId("singer", r.get("singer")).get("name");
	}

	private String img(String kind, String id) {
		return base + "/img/" + kind + "/" + id + ".png";
	}

	private String mp3Url(Map<String, String> mp3) {
		return base + "/media/mp3/" + mp3.get("id") + ".mp3";
	}

	private String lrcUrl(Map<String, String> mp3) {
		return base + "/lrc/" + mp3.get("id") + ".lrc";
	}

	/** An MV that needs a request answers its play url from /mvurl/; the others link the media directly. */
	private String mvUrl(Map<String, String> mv) {
		return "true".equals(mv.get("needReqFlag")) ? base + "/mvurl/" + mv.get("id") : base + "/media/mv/" + mv.get("id") + ".mp4";
	}
}
