/*
 * Static helpers for the ad SDK: parse an ad-response XML string into AdsInformation, read a
 * package name from an APK archive, build the User-Agent sent by the upload classes, stamp the
 * current time and resolve the ad server URL. The server path is read from assets once, kept in a
 * static field and reused on later calls.
 */
package tv.huan.music.advertising;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class AdUtil {
	private static String mUserAgentString = null;
	private static String mAdsServerPath = null;
	private static String mAdsUrl = "http://ads.adserver.example/a.gif";

	private AdUtil() {

	}

	/**
	 * Parse errors are only logged, so the caller still gets the handler's AdsInformation instead
	 * of null or an exception.
	 */
	public static final AdsInformation parseXML(String input) {
		AdsXMLHandler handler = new AdsXMLHandler();
		try {
			Xml.parse(input, handler);
		} catch (SAXException e) {
			AdsLog.errorLog("parseXML = " + e.getMessage());
		}
		return handler.getAdsInformation();
	}

	public static final String readPackageNameFromApkFile(Context context,
			String filePath) {
		PackageManager packageManager = context.getPackageManager();
		// getPackageArchiveInfo yields null when the file is missing or is not a parsable APK, and
		// that null is passed on.
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
				filePath, 0);
		if (packageInfo == null) {
			return null;
		}

		return packageInfo.packageName;
	}

	/**
	 * The context argument is not used; the string is rebuilt on every call as the web user agent
	 * followed directly by the Huan user agent, with no separator between them.
	 */
	public static final String getUserAgentString(Context context) {
		StringBuffer UserAgent = new StringBuffer();
		UserAgent.append(AdManager.WebUserAgent());
		UserAgent.append(AdManager.HuanUserAgent());
		mUserAgentString = UserAgent.toString();

		Log.i("mUserAgentString", "mUserAgentString==" + mUserAgentString);
		return mUserAgentString;
	}

	public static final String getCurrentTime() {
		// "HH" is the 24-hour clock, so 1 PM formats as 13, e.g. 20240101130000.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(new Date());
	}

	/**
	 * Reads the ad server URL from the "AdServerUrl" entry of assets/config.xml,
	 * falling back to the default URL when it is missing or set to "false".
	 */
	public static final String getAdsServerPath(Context context) {
		// Only the first lookup reads the assets; once a value is cached, including the default
		// set below, later calls skip the file.
		if (mAdsServerPath == null) {
			final String ServerFileName = "config.xml";
			InputStream is = null;
			try {
				is = context.getAssets().open(ServerFileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			Log.i("getAdsServerPath", (is != null) + "");
			if (is != null) {
				DocumentBuilderFactory domfac = DocumentBuilderFactory
						.newInstance();
				try {
					DocumentBuilder dombuilder = domfac.newDocumentBuilder();
					Document doc = dombuilder.parse(is);

					NodeList list = doc.getElementsByTagName("string");
					// The first string element whose name attribute matches AdServerUrl, ignoring
					// case, wins; if none matches, the field stays null and the fallback below
					// applies.
					for (int i = 0; i < list.getLength(); i++) {
						Element elem = (Element) list.item(i);
						if (elem.getAttribute("name").equalsIgnoreCase(
								"AdServerUrl")) {
							mAdsServerPath = elem.getTextContent();
							break;
						}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				mAdsServerPath = null;
				Log.i("", "mAdsServerPath is null");
			}
		}
		// A missing entry, or one whose trimmed text is "false", becomes the default URL, which is
		// then cached too.
		if (mAdsServerPath == null
				|| String.valueOf(false).equals(mAdsServerPath.trim())) {
			mAdsServerPath = mAdsUrl;
		}

		Log.i("mAdsServerPath", mAdsServerPath);
		// The system property tv.huan.music.ads.url, when set, points the requests at another server.
		return System.getProperty("tv.huan.music.ads.url", mAdsServerPath);
	}

}
