/*
 * Sends a page-view tracking request for an ad spot on a background thread. Builder gathers the
 * spot, show time and page URL, and the constructor builds the URL from the spot's pvm address and
 * then starts the thread. The thread sends a GET with the WebView cookies for the server and the
 * SDK User-Agent. It stores any Set-Cookie reply back into the WebView cookie store, and errors
 * are only logged.
 */
package tv.huan.music.advertising;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class AdsUploadPVLog {
	private String mRequestString = null;
	private Context mContext = null;
    private static String head="^$mz^d=";
	private AdsUploadPVLog(Builder builder) {
		// mContext is set before the thread starts, so the runnable sees it when it builds the
		// User-Agent.
		mContext = builder.context;
		if (createRequestString(builder)) {
			new Thread(new Connection()).start();
		}
	}

	class Connection implements Runnable {
		public void run() {
			try {
				CookieManager cookieManager = CookieManager.getInstance();
				// Cookies must be accepted for the Set-Cookie value from the reply to be stored by
				// setCookie below.
				cookieManager.setAcceptCookie(true);
				URL url = new URL(mRequestString);
				String cookieUrl = url.getProtocol() + "://" + url.getAuthority();
				AdsLog.debugLog("alex-->AdsUploadPVLog-->cookieUrl " + cookieUrl);
				String adsCookie = cookieManager.getCookie(cookieUrl);
				AdsLog.debugLog("alex-->AdsUploadPVLog-->adsCookie " + adsCookie);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				if (adsCookie != null) {
					urlConnection.setRequestProperty("Cookie", adsCookie);
				}
				urlConnection.addRequestProperty("User-Agent",
						AdUtil.getUserAgentString(mContext));
				AdsLog.debugLog("alex-->AdsUploadPVLog-->urlConnection " + urlConnection);
				try {
					urlConnection.getInputStream();
					// getHeaderField returns only the last Set-Cookie header when the server sends
					// several.
					String resposeCookies = urlConnection
							.getHeaderField("Set-Cookie");
					if (resposeCookies != null) {
						AdsLog.debugLog("resposeCookies = " + resposeCookies);
						cookieManager.setCookie(cookieUrl, resposeCookies);
					}
				} catch (IOException e) {
					AdsLog.errorLog("IOException " + e.getMessage());
					e.printStackTrace();
				} finally {
					urlConnection.disconnect();
				}
			} catch (MalformedURLException e) {
				AdsLog.errorLog("MalformedURLException " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				AdsLog.errorLog("IOException " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public static class Builder {
		private Context context = null;
		private spot spot = null;
		private String pvurl = null;
        private int showtime ;
		public Builder(Context context,
				spot spot, int showtime,String pvurl) {
			this.spot = spot;
			this.context = context;
			this.showtime=showtime;
            this.pvurl=pvurl;
		}

		public AdsUploadPVLog build() {
			return new AdsUploadPVLog(this);
		}
	}

	private Boolean createRequestString(Builder builder) {
		// Uses the same layout as the click request, with the spot's pvm address as the prefix:
		// pvm "X", showtime 15 and pvurl "Y" give "X^$mz^d=15^r=Y".
		mRequestString=builder.spot.getPvm()+head+builder.showtime+"^r="+builder.pvurl;
		AdsLog.debugLog("alex-->mRequestString--> " + mRequestString);
		return true;
	}
}
