/*
 * Runs a keyword search against one of three search endpoints with a single HTTP GET and returns
 * the response body as text. requestUrl checks the address, builds the query through getUrl,
 * connects with ten-second connect and read timeouts, and reads the body as UTF-8 through
 * getString. The connection and stream are always released in clearConnection. Connection and read
 * errors give null instead of throwing.
 */
package tv.huan.music.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 通信连接工具类
 */
public class ConnUtil {

	/** 歌手名检索 */
	public static final String MP3_SINGER_URL = "http://music-search.example/MusicSearchSolr/Mp3SingerSearchServlet";

	/** 歌曲名检索 */
	public static final String MP3_NAME_URL = "http://music-search.example/MusicSearchSolr/Mp3SearchServlet";

	/** mv名字检索 */
	public static final String MV_NAME_URL = "http://music-search.example/MusicSearchSolr/MvSearchServlet";
	/**
	 * 一次请求返回
	 * 
	 * @param url
	 *            请求地址
	 * @param reqParams
	 *            检索关键字
	 * @param page
	 *            页码
	 * @param dataNum
	 *            每页条数
	 * @return 请求返回结果，失败时为 null
	 */
	public static String requestUrl(String url, String reqParams, String page,
			String dataNum) {
		// A bad address gives null before any connection is opened.
		if (!isUrl(url)) {
			return null;
		}
		// Starts as an empty string, so a successful call with no body returns "", while each
		// catch below sets null.
		String rt = "";
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			// getUrl can throw UnsupportedEncodingException, a kind of IOException, which is
			// caught below like any connection error.
			URL myFileUrl = new URL(getUrl(url,reqParams,page,dataNum));
			System.out.println("url="+myFileUrl);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(10 * 1000);
			// 参数读取超时设置
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
			is = conn.getInputStream();
			if (is != null) {
				rt = getString(is);
			}
		}catch(MalformedURLException e){
			e.printStackTrace();
			rt = null;
		} catch (IOException e) {
			e.printStackTrace();
			rt = null;
		} catch (Exception e) {
			e.printStackTrace();
			rt = null;
		} finally {
			// Runs on success and on every failure path, so the connection is disconnected even
			// when connect or getInputStream throws.
			clearConnection(conn, is);
		}
		return rt;
	}

	/**
	 * Empty or blank page and count fall back to page 1 and 5 items, e.g. key "abc" with no page
	 * gives "?key=abc&pi=1&n=5". The key is URL-encoded as UTF-8.
	 */
	private static String getUrl(String url, String key, String pi, String n) throws UnsupportedEncodingException {
		StringBuffer urlBuilder = new StringBuffer(url);
		urlBuilder.append("?key="+URLEncoder.encode(key, "UTF-8"));
		urlBuilder.append("&pi=");
		if (pi == null || "".equals(pi.trim())) {
			urlBuilder.append("1");
		} else {
			urlBuilder.append(pi.trim());
		}
		urlBuilder.append("&n=");
		if (n == null || "".equals(n.trim())) {
			urlBuilder.append("5");
		} else {
			urlBuilder.append(n.trim());
		}
		return urlBuilder.toString();
	}

	private static String getString(InputStream is) {
		String rtString = null;
		if (is == null) {
			return rtString;
		}

		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			// Reads in chunks of 4096 chars until read reports end of stream with -1.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			char[] buffer = new char[1024 * 4];
			int len;
			while ((len = reader.read(buffer)) > 0) {
				sb.append(new String(buffer, 0, len));
			}
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset fails before any reading, so the method falls through and
			// returns an empty string, not null.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return rtString;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A read error mid-stream returns null above, never the text gathered so far.
		return sb.toString();
	}

	/**
	 * Either argument may be null, because requestUrl can fail before both are set. A close
	 * failure is only logged.
	 */
	private static void clearConnection(HttpURLConnection conn, InputStream is) {
		if (null != conn) {
			conn.disconnect();
		}
		if (null != is) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isUrl(String url) {
		boolean flag = true;
		if (url == null || url.equalsIgnoreCase("")) {
			flag = false;
		} else if (!url.contains("http://")) {
			flag = false;
		}

		return flag;
	}
	
	public static void main (String[] args){
	}
}
