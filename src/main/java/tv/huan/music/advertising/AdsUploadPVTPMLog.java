/*
 * Sends a page-view tracking request to the spot's pvtpm address, following the same steps as
 * AdsUploadPVLog. build() composes the URL and starts a background thread. The thread sends a GET
 * with the WebView cookies for the server and the SDK User-Agent, saves any Set-Cookie reply into
 * the WebView cookie store, and only logs failures.
 */
package tv.huan.music.advertising;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class AdsUploadPVTPMLog {
    private String mRequestString = null;
    private Context mContext = null;
    private static String head="^$mz^d=";
    private AdsUploadPVTPMLog(Builder builder) {
        // Assigned before the thread starts, so the runnable can pass it to getUserAgentString.
        mContext = builder.context;
        if (createRequestString(builder)) {
            new Thread(new Connection()).start();
        }
    }

    class Connection implements Runnable {
        public void run() {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                URL url = new URL(mRequestString);
                // Cookie lookups and saves both use scheme plus authority, so a cookie stored
                // after one request is sent with the next request to the same server.
                String cookieUrl = url.getProtocol() + "://" + url.getAuthority();
                // These debug lines use the same labels as AdsUploadPVLog.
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
                    // Opening the input stream sends the request; an error status makes it throw
                    // IOException, which skips the cookie handling, so no cookies are stored for a
                    // failed request.
                    urlConnection.getInputStream();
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

    /**
     * The fields are kept as given, but spot must be non-null, because createRequestString calls
     * getPvtpm on it during build().
     */
    public static class Builder {
        private Context context = null;
        private spot spot = null;
        private String pvurl = null;
        private int showtime ;
        public Builder(Context context,
                       spot spot, int showtime, String pvurl) {
            this.spot = spot;
            this.context = context;
            this.showtime=showtime;
            this.pvurl=pvurl;
        }

        public AdsUploadPVTPMLog build() {
            return new AdsUploadPVTPMLog(this);
        }
    }

    private Boolean createRequestString(Builder builder) {
        // pvtpm "X", showtime 15 and pvurl "Y" give "X^$mz^d=15^r=Y". A null pvtpm yields
        // "null^$mz^d=…", which new URL rejects as malformed, so nothing is sent.
        mRequestString=builder.spot.getPvtpm()+head+builder.showtime+"^r="+builder.pvurl;
        AdsLog.debugLog("alex-->mRequestString--> " + mRequestString);
        return true;
    }
}
