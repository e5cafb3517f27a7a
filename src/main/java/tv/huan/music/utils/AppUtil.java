package tv.huan.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens, the request builder and the reply parser.
 */
public class AppUtil {
	private static final String TAG = "AppUtil";

	/** A template placeholder: ${key}, replaced by the value the request map holds for key. */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)\\}");

	/** Characters a search keyword may not hold: markup and the request template's own syntax. */
	private static final Pattern KEYWORD_INVALID = Pattern.compile("[<>&'\"%\\\\${}#;]");

	private AppUtil() {
	}

	/**
	 * Fills a request template: each ${key} becomes the XML-escaped value of key in the map, or
	 * nothing when the map has no such key. Returns null when there is no template.
	 */
	public static String readSoapFile(InputStream inStream, HashMap<String, String> valuesMap) {
		if (inStream == null) {
			return null;
		}
		String template = convertStreamToString(inStream);
		if (template == null) {
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// A missing key or a null map gives an empty value.
			String value = valuesMap == null ? null : valuesMap.get(m.group(1));
			// quoteReplacement keeps '$' and '\' in a value literal, so "a$1" stays "a$1" instead
			// of being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(escapeXml(value)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return "";
		}
		// '&' goes first so the entities added after it are not escaped again. "<" becomes "&lt;",
		// not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** Reads the whole stream as UTF-8 and closes it; null when it can't be read. */
	public static String convertStreamToString(InputStream is) {
		byte[] bytes = InputStreamTOByte(is);
		if (bytes == null) {
			return null;
		}
		try {
			// Java always supports UTF-8, so this charset never fails.
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Filters a text value of a server reply: trims it and turns back the entity references
	 * that the parser's '&' to '#' rewrite left as "#amp;" and the like.
	 */
	public static String filteString(String str) {
		if (str == null) {
			return null;
		}
		// "#amp;" goes last, so only one level is undone. "#amp;lt;" becomes "&lt;", not "<".
		return str.trim().replace("#lt;", "<").replace("#gt;", ">").replace("#quot;", "\"")
				.replace("#apos;", "'").replace("#amp;", "&");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The text with every occurrence of the keyword, ignoring case, coloured. */
	public static CharSequence keywordHighLight(String text, String keyword) {
		if (text == null) {
			return "";
		}
		SpannableString span = new SpannableString(text);
		// A blank keyword returns the text uncoloured.
		if (keyword == null || keyword.trim().length() == 0) {
			return span;
		}
		String lowerText = text.toLowerCase();
		String lowerKey = keyword.trim().toLowerCase();
		int start = lowerText.indexOf(lowerKey);
		while (start >= 0) {
			span.setSpan(new ForegroundColorSpan(Color.YELLOW), start, start + lowerKey.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The search resumes after each match, so overlaps are skipped. "aaa" with keyword
			// "aa" colours only the first two letters.
			start = lowerText.indexOf(lowerKey, start + lowerKey.length());
		}
		return span;
	}

	/** A keyword is valid when it holds no markup or template characters. */
	public static boolean validateKeyword(String keyword) {
		// A null keyword is invalid and an empty one is valid.
		return keyword != null && !KEYWORD_INVALID.matcher(keyword).find();
	}

	/** Downloads an image; null when it can't be had. */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return InputStreamToBitmap(conn.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, "downloadBitmap failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap InputStreamToBitmap(InputStream is) throws IOException {
		byte[] bytes = InputStreamTOByte(is);
		if (bytes == null) {
			throw new IOException("stream can't be read");
		}
		// decodeByteArray returns null for bytes that are not an image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Reads the whole stream and closes it; null when it can't be read. */
	public static byte[] InputStreamTOByte(InputStream is) {
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "read stream failed: " + e);
			return null;
		} finally {
			try {
				// The stream is closed on every path, so callers must not read it again.
				is.close();
			} catch (IOException e) {
				// nothing more to read
			}
		}
	}
}
