package tv.huan.music.advertising;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import tv.huan.music.utils.AppUtil;

/**
 * Requests the ad of one slot on a background thread and keeps the parsed reply. A screen with a
 * public Handler field myHandler (the home screen) then gets message 4 whose data holds the slot
 * tag ("AdsType") and whether a reply was read ("isready"); the player screen reads getAdsUrl()
 * itself.
 */
public class AdManager {
	/**
	 * Message what value the home screen's myHandler tells ad replies by.
	 */
	private static final int MSG_ADS = 4;
	/** An image slot has no play length, so its page views report 0. */
	private static final int SHOWTIME = 0;

	private Context mContext;
	private String mAdsType;
	private String mNumber;
	private String mContentId;
	private String mPvurl;
	/**
	 * Written on the request thread and read on the UI thread, hence volatile. Null until a reply
	 * is parsed; stays null when the request throws IOException.
	 */
	private volatile AdsInformation mAdsInformation = null;

	/**
	 * The two optional arguments are null at every call site and are not sent.
	 */
	public AdManager(Context context, String adsType, String number,
			String option1, String option2, String contentId, String pvurl) {
		mContext = context;
		mAdsType = adsType;
		mNumber = number;
		mContentId = contentId;
		mPvurl = pvurl;
	}

	public static String WebUserAgent() {
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
				+ Build.MODEL + ")";
	}

	public static String HuanUserAgent() {
		return " HuanOnlineMusic";
	}

	/**
	 * Each call starts its own thread. The screen is told even when nothing was read, with isready
	 * false.
	 */
	public void sendRequest(AdRequest adRequest) {
		new Thread(new Runnable() {
			public void run() {
				try {
					mAdsInformation = AdUtil.parseXML(request());
				} catch (IOException e) {
					AdsLog.errorLog("IOException " + e.getMessage());
				}
				notifyScreen(mAdsInformation != null);
			}
		}).start();
	}

	/** "false" when the reply reports no error; "true" also when no reply was read. */
	public String getError() {
		// Read the field once so the null check and the use see the same reply.
		AdsInformation info = mAdsInformation;
		return String.valueOf(info == null || info.getErrors().getType());
	}

	/** The image resource URL of the reply, or null when there is no image ad. */
	public String getAdsUrl() {
		AdsInformation info = mAdsInformation;
		if (info == null
				|| !ResourceType.IMG.equalsIgnoreCase(info.getContent().getType())) {
			return null;
		}
		return info.getContent().getUrl();
	}

	/**
	 * Needs a parsed reply: call it only after isready came true.
	 */
	public void uploadPVLog() {
		spot spot = mAdsInformation.getSpot();
		new AdsUploadPVLog.Builder(mContext, spot, SHOWTIME, mPvurl).build();
		// The second log goes out only when the reply named a non-empty pvtpm.
		if (spot.getPvtpm() != null && spot.getPvtpm().length() > 0) {
			new AdsUploadPVTPMLog.Builder(mContext, spot, SHOWTIME, mPvurl).build();
		}
	}

	private String request() throws IOException {
		String path = AdUtil.getAdsServerPath(mContext);
		StringBuffer request = new StringBuffer(path);
		request.append(path.indexOf('?') < 0 ? "?" : "&");
		request.append("adstype=").append(encode(mAdsType));
		request.append("&num=").append(encode(mNumber));
		request.append("&contentid=").append(encode(mContentId));
		AdsLog.debugLog("ad request " + request);

		URL url = new URL(request.toString());
		String cookieUrl = url.getProtocol() + "://" + url.getAuthority();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String adsCookie = cookieManager.getCookie(cookieUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		if (adsCookie != null) {
			urlConnection.setRequestProperty("Cookie", adsCookie);
		}
		urlConnection.addRequestProperty("User-Agent",
				AdUtil.getUserAgentString(mContext));
		try {
			InputStream is = urlConnection.getInputStream();
			// Reply cookies are stored so the next ad request sends them back.
			String resposeCookies = urlConnection.getHeaderField("Set-Cookie");
			if (resposeCookies != null) {
				cookieManager.setCookie(cookieUrl, resposeCookies);
			}
			String reply = AppUtil.convertStreamToString(is);
			// A null reply goes the IOException way: it is logged and the screen gets isready
			// false.
			if (reply == null) {
				throw new IOException("ad reply can't be read");
			}
			return reply;
		} finally {
			// Runs whether reading succeeded or not.
			urlConnection.disconnect();
		}
	}

	private static String encode(String value) throws IOException {
		// A null value becomes an empty parameter, e.g. "num=".
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private void notifyScreen(boolean isready) {
		try {
			// Any context with a public Handler field myHandler is told; the field is looked up by
			// reflection on every reply.
			Handler handler = (Handler) mContext.getClass()
					.getField("myHandler").get(mContext);
			Message msg = handler.obtainMessage(MSG_ADS);
			Bundle data = new Bundle();
			data.putString("AdsType", mAdsType);
			data.putBoolean("isready", isready);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (NoSuchFieldException e) {
			// a screen without myHandler reads the reply when it needs it
		} catch (Exception e) {
			// myHandler is cleared once the home screen quits
			AdsLog.errorLog(e.toString());
		}
	}
}
