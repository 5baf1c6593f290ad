/*
 * Builds a JSON error report from app, device and locale details plus the caller's log text, and
 * POSTs it as a UTF-8 text/plain body to the given URL. sendFailLog creates a fresh HTTP client
 * with 15-second connect and read timeouts for each call, sends the request, and returns true only
 * when the response carries an entity. Exceptions from the exchange are logged and turned into
 * false. The connection manager is shut down in the finally block, so no connection state is kept
 * between calls.
 */
package jp.quatenex.common.android.notice.log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.commons.HttpClientHelper;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.SimpleHttpClient;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.VersionUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogAPIImpl {
	/**
	 * Static logger, shared by all instances and tagged with this class's label.
	 */
	private static LogObject log = new LogObject("LAN-ErrorLogAPIImpl");
	/**
	 * In milliseconds: 15 * 1000 = 15000, used as both the connection timeout and the socket
	 * timeout.
	 */
	private final int CONNECTION_TIME_OUT = 15 * 1000;

	/**
	 * Posts the error log to the given url.
	 * 
	 * @param url
	 *            hostUrl
	 * @param errorLog
	 *            errorLog
	 * @return true if the server returned a response body
	 */
	public boolean sendFailLog(String url, String errorLog) {
		log.debug("sendFailLog url : " + url);
		boolean result = false;

		HttpClient client = getHttpClient();
		// The JSON is built before the request because its string form becomes the POST body.
		JSONObject params = makeErrorLogJSonParam(errorLog);
		HttpPost post = getHttpPostTextType(url, params.toString());

		HttpResponse response = null;
		try {
			response = client.execute(post);
			HttpEntity resEntity = response.getEntity();

			// Success means any response entity, whatever the HTTP status code, so an error status
			// that returns a body still yields true.
			if (resEntity != null) {
				// EntityUtils.toString reads the whole body here, before the finally block
				// releases the entity.
				log.debug("sendFailLog response:"
						+ EntityUtils.toString(resEntity));
				result = true;
			} else {
				log.debug("sendFailLog response null");
			}

		} catch (UnknownHostException e) {
			log.debug("ErrorLogAPIImpl UnknownHostException", e);
		} catch (ClientProtocolException e) {
			log.debug("ErrorLogAPIImpl ClientProtocolException", e);
		} catch (IOException e) {
			log.debug("ErrorLogAPIImpl IOException", e);
		} catch (Exception e) {
			log.debug("ErrorLogAPIImpl Exception", e);
		} finally {
			// Runs on both success and failure paths so the response entity is released (skipped
			// when execute threw before a response existed) and the connection manager shut down.
			if (null != response) {
				SimpleHttpClient.consumeContent(response.getEntity());
			}
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Each call makes its own connection manager through the helper, so the shutdown in
	 * sendFailLog affects only this client.
	 */
	private HttpClient getHttpClient() {
		final BasicHttpParams bhp = new BasicHttpParams();
		final ClientConnectionManager ccm = HttpClientHelper
				.newMultiClientConnectionManager(bhp);

		HttpClient client = new DefaultHttpClient(ccm, bhp);
		HttpParams httpParam = client.getParams();
		// Both limits use 15000 ms: one for opening the connection and one for waiting on data
		// from the socket.
		HttpConnectionParams.setConnectionTimeout(httpParam, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParam, CONNECTION_TIME_OUT);

		return client;
	}

	private HttpPost getHttpPostTextType(String url, String text) {
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "text/plain");
		post.setHeader("Accept-Charset", "UTF-8");

		try {
			// The body is the UTF-8 encoding of the JSON string, sent as raw bytes.
			post.setEntity(new ByteArrayEntity(text.getBytes("UTF8")));
		} catch (UnsupportedEncodingException e) {

		}
		return post;
	}

	/* 에러 로그 전송용 JSON 파라미터 */
	private static JSONObject makeErrorLogJSonParam(final String errorLog) {

		// Fields are added in order, so a JSONException skips the remaining puts; the object is
		// still logged and returned with the keys set so far.
		JSONObject json = new JSONObject();
		try {
			json.put("appId", LineNoticeConfig.getAppId());
			json.put("moduleVersion", DeviceUtil.getModuleVer());
			// The last argument differs by field: 3 for the app version and 2 for the platform
			// version below.
			json.put("appVersion", VersionUtil.getNormalizedVersion(DeviceUtil
					.getAppVer(), 3));
			json.put("platform", "android");
			json.put(
					"platformVersion",
					VersionUtil.getNormalizedVersion(DeviceUtil
							.getPlatformVer(), 2));
			json.put("device", DeviceUtil.getDevice());
			json.put("market", LineNoticeConfig.getMarketCode());
			json.put("language", LineNoticeConfig.getLanguage());
			json.put("country", LineNoticeConfig.getCountry());
			json.put("userHash", ApiHelper.makeUserHash());
			json.put("log", errorLog);

		} catch (JSONException e) {
			log.error("makeErrorLogJSonParam", e);
		}
		log.debug("makeErrorLogJSonParam : " + json.toString());
		return json;
	}
}
