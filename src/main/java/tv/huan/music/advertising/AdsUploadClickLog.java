/*
 * Fires a click-tracking request for an ad. Builder gathers the content, show time and page URL,
 * and build() runs the constructor, which composes the request URL and at once starts a background
 * thread to send it. The thread issues a GET carrying the WebView cookies for the target server
 * and the SDK User-Agent, then disconnects without reading the body. Failures are only logged, and
 * nothing is returned to the caller.
 */
package tv.huan.music.advertising;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class AdsUploadClickLog {
    private String mRequestString = null;
    private Context mContext = null;
    private static String head = "^$mz^d=";
    Content content;

    /**
     * createRequestString always returns true, so every build() starts a new thread.
     */
    private AdsUploadClickLog(Builder builder) {
        if (createRequestString(builder)) {
            new Thread(new Connection()).start();
        }
    }

    class Connection implements Runnable {
        public void run() {
            try {
                URL url = new URL(mRequestString);
                // Cookies are looked up by scheme and authority only, so every path on the ad
                // server shares one cookie set.
                String cookieUrl = url.getProtocol() + "://" + url.getAuthority();
                CookieManager cookieManager = CookieManager.getInstance();
                String adsCookie = cookieManager.getCookie(cookieUrl);

                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                if (adsCookie != null) {
                    urlConnection.setRequestProperty("Cookie", adsCookie);
                }
                urlConnection.addRequestProperty("User-Agent",
                        AdUtil.getUserAgentString(mContext));

                try {
                    // Opening the input stream is what sends the request, and HttpURLConnection
                    // throws IOException here for error status codes. Unlike the PV uploaders,
                    // this class does not save response cookies.
                    urlConnection.getInputStream();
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
        private Content content = null;
        private String pvurl = null;
        private int showtime ;

        public Builder(Context context, Content content, int showtime, String pvurl) {
            this.content = content;
            this.context = context;
            this.showtime = showtime;
            this.pvurl = pvurl;
        }

        public AdsUploadClickLog build() {
            return new AdsUploadClickLog(this);
        }
    }

    /**
     * Joins clickm, the marker, the show time and the page URL, so clickm "X", showtime 15 and
     * pvurl "Y" give "X^$mz^d=15^r=Y". A null part is appended as "null", and a result without a
     * known scheme makes new URL throw MalformedURLException inside the thread.
     */
    private Boolean createRequestString(Builder builder) {
        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append(builder.content.getClickm());
        stringBuilder.append(head);
        stringBuilder.append(builder.showtime);
        stringBuilder.append("^r=");
        stringBuilder.append(builder.pvurl);
        mRequestString = stringBuilder.toString();
        return true;
    }
}
