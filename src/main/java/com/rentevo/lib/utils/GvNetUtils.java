package com.rentevo.lib.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

 public final class GvNetUtils {

	private static final int CONNECT_TIMEOUT = 3000;
	private static final int READ_TIMEOUT = 3000;
	private static String TAG = "GvNetUtils";

	public static String httpPost(String endpoint, Map<String, String> params, String _tag) 
			throws IOException {
		return httpPost(endpoint, params, _tag, CONNECT_TIMEOUT, READ_TIMEOUT);
	}
	
	public static String httpPost(String endpoint, Map<String, String> params, String _tag, int _connectTimeout, int _readTimeout) throws IOException {
		// TAG is static, so a non-null tag changes the log prefix for every later call, including
		// those from other threads.
		if(_tag != null){ TAG = _tag; }
		
		InputStream is = null;
		HttpsURLConnection conn = null;
		URL url;
		String result = null;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}

		StringBuilder bodyBuilder = new StringBuilder();
		// Keys and values are appended as given, without encoding. Callers must encode them first,
		// for example with urlEncode. An empty map sends an empty body.
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			
			bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();

		
		try {
			
			conn = (HttpsURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(_connectTimeout);
			conn.setReadTimeout(_readTimeout);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			
			OutputStream out = new BufferedOutputStream(conn.getOutputStream());
			// Uses the platform default charset even though the header declares UTF-8.
			out.write(body.getBytes());
			out.flush();
			GvUtils.log("+-------------------------------");
			// Logs the full request body, including any parameters it carries.
			GvUtils.log(TAG + " httpPost _params : " + body);
			GvUtils.log("+-------------------------------");
			out.close();
			
			
			int status = conn.getResponseCode();
			GvUtils.log("+-------------------------------");
			GvUtils.log(TAG + " HttpsURLConnection : " + status);
			GvUtils.log("+-------------------------------");

			
			// Any status other than 200 is thrown here and caught below, so callers see null
			// rather than an IOException.
			if (status != 200) {
				throw new IOException("httpPost failed with error code " + status);
			}

			
			is = new BufferedInputStream(conn.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
			    // Each line gets a newline; trim then removes the last one and any outer
			    // whitespace.
			    sb.append(line + "\n");
			}
			result = sb.toString().trim();
			reader.close();
			is.close();
			GvUtils.log("+-------------------------------");
			GvUtils.log(TAG + " result : " + result);
			GvUtils.log("+-------------------------------");
			
			// A body of exactly "404" is treated as failure even with HTTP 200.
			if (result != null && result.equals("404")) {
				throw new IOException("httpPost failed with error code 404");
			}
		} catch (Exception e) {
			GvUtils.log("+-------------------------------");
			GvUtils.log(TAG + " excutePost Exception\t " + e.toString());
			GvUtils.log("+-------------------------------");
			// Every failure after the URL check ends as a null return. Only a malformed URL
			// escapes, as IllegalArgumentException.
			result = null;
			e.printStackTrace();
		}
		finally{
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException ioe) {					
					ioe.printStackTrace();
				}
			}
						
			if(conn != null){
				conn.disconnect();
			}
			GvUtils.log("+-------------------------------");
			GvUtils.log(TAG + " disconnected ");
			GvUtils.log("+-------------------------------");
		}
		return result;
	}
	
	public static String urlEncode(String _str){	
		try{
			// On failure, the input is returned unchanged. Null input is also returned as is after
			// the caught exception.
			_str =  URLEncoder.encode(_str,"UTF-8");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return _str;
	}	
	
}
