/*
 * Posts an XML request string to a URL as a UTF-8 form field and hands the reply to a shared
 * XmlMsgFactory for parsing. The caller sets the factory with setXmlMsgFactory before calling
 * SendHttpRequest. The reply text is written into the factory's mXMLRspContent field, and
 * ParsingXmlMsg is then called on that same factory, so those two steps must stay in this order.
 * Each call builds its own DefaultHttpClient and shuts its connection manager down when done.
 */
package tv.huan.music.net;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import tv.huan.music.utils.AppUtil;
import tv.huan.music.xml.factory.XmlMsgFactory;

public class HuanHttpConnection {
	private final static String TAG = "HuanHttpConnection";
	
	/**
	 * Holds the parse target. SendHttpRequest uses it without a null check, so it must be set
	 * before any request is sent.
	 */
	private XmlMsgFactory mXmlMsgFactory; 
	
	public XmlMsgFactory getXmlMsgFactory() {
		return mXmlMsgFactory;
	}
	public void setXmlMsgFactory(XmlMsgFactory mXmlMsgFactory) {
		this.mXmlMsgFactory = mXmlMsgFactory;
	}
	
	/**
	 * Returns true only when the reply status is exactly 200, the body reads to a non-null string
	 * and the factory parses it. A null URL or XML, a protocol or IO error, or any other status
	 * gives false. Other exceptions, such as a malformed URL rejected by HttpPost, are thrown on
	 * to the caller.
	 */
	public boolean SendHttpRequest(String requestUrl, String requestXmlString)throws Exception {
		
		boolean ret = false;
		
		if (null == requestUrl) {
			Log.d(TAG, "Http request url is null!");
			return ret;
		}

		Log.i(TAG, "requestUrl=" + requestUrl);
		
		if (null == requestXmlString) {
			Log.d(TAG, "Http request requestXmlString is null!");
			return ret;
		}
		
		Log.i(TAG, "requestXmlString=" + requestXmlString);

		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(requestUrl);
			if(null == httpPost) {
				Log.d(TAG, "HttpPost object is null!");
				return ret;
			}

			try {
				// set http connect and socket timeouts
				httpclient.getParams().setParameter("http.connection.timeout",
						new Integer(40000));
				httpclient.getParams().setParameter("http.socket.timeout",
						new Integer(40000));

				List<NameValuePair> httpReqParams = new ArrayList<NameValuePair>();
				// The server receives the XML as the single form field xmlString, so the body
				// reads xmlString= followed by the URL-encoded XML.
				httpReqParams.add(new BasicNameValuePair("xmlString",
						requestXmlString));
				httpPost.setEntity(new UrlEncodedFormEntity(httpReqParams,
						HTTP.UTF_8));

			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Set HttpPost Entity Unsupported encoding exception!");
				Log.e(TAG, e.toString());
				return ret;
			}

			HttpResponse httpResponse = httpclient.execute(httpPost);

			// Only 200 passes, so a 204 or a 302 reply is also treated as a failed request.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				
				Log.e(TAG, "Http response status error,Http request fail!");
				return ret;
			}
			
			HttpEntity httpEntity = httpResponse.getEntity();
			// The reply is stored on the factory before parsing because ParsingXmlMsg takes its
			// input from that field, not from an argument.
			mXmlMsgFactory.mXMLRspContent = AppUtil.convertStreamToString(httpEntity
					.getContent());
			
			if (null == mXmlMsgFactory.mXMLRspContent) {
				Log.e(TAG, "HttpPost Response content is null or empty string!");
				return ret;
			}
			
			Log.i(TAG, "Response Content:" + mXmlMsgFactory.mXMLRspContent);

			if (!mXmlMsgFactory.ParsingXmlMsg()) {
				Log.e(TAG, "HParse http response xml content failed!");
				return ret;
			}
			ret = true;
		} catch (ClientProtocolException e) {

			e.printStackTrace();
			Log.e(TAG,"Send http post request massege error, catch client protocol exception!\n");
			Log.e(TAG,e.toString());
			
			return ret;
		} catch (IOException e) {

			Log.e(TAG,"Send http post request massege error, catch IO exception!\n");
			Log.e(TAG,e.toString());
		} finally {
			// Closes this call's connections, whatever the reply.
			httpclient.getConnectionManager().shutdown();
		}

		return ret;
	}
}
