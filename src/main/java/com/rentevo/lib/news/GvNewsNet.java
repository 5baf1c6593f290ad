/*
 * Runs one HTTPS POST off the main thread and hands the reply to GvNewsDataManager. The command
 * string in params[0] picks the endpoint and the payload builder: a connect payload or a
 * data-request payload from GvNewsDataManager. excuteCmd does the network exchange and returns the
 * trimmed body, or null on any failure. onPostExecute then passes that result, null included, to
 * GvNewsDataManager.setNewsData on the UI thread. A command matching neither constant also yields
 * null and still reaches setNewsData.
 */
package com.rentevo.lib.news;

import android.os.AsyncTask;

import com.rentevo.lib.utils.GvUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * @class GvNewsNet
 * News Data Request 및 Connect 패킷전송을 위한 AsyncTask
 * HTTPS 만 지원.
 */
public class GvNewsNet extends AsyncTask<String, String, String>{

    /**
     * connect 요청을 처리한다.
     */
    public static final String NEWS_CONNECT = "NEWS_CONNECT";
    /**
     * 뉴스데이터 리퀘스트 요청한다.
     */
    public static final String NEWS_DATA_REQUEST = "NEWS_DATA_REQUEST";
    
	/** 패킷전송을 위한 URL. */
	private final String NEWS_CONNECT_URL = "https://news.publisher.example/connect.html";
	/**
	 * The two endpoints are fixed HTTPS addresses, matching the HttpsURLConnection cast in
	 * excuteCmd.
	 */
	private final String NEWS_DATA_REQUEST_URL = "https://news.publisher.example/index.html";
		
    /**
     * Constructor
     */
    public GvNewsNet() {}               
    
    /**
     * Runs on the worker thread and reads only params[0], so execute must be given at least one
     * non-null argument or equals throws.
     */
    @Override
    protected String doInBackground(String... params) {
        String rtn = null;
        
        if (params[0].equals(NEWS_CONNECT)) {
        	GvUtils.log("+-------------------------------");
            GvUtils.log("|GvNewsNet: Connect ");
            GvUtils.log("+-------------------------------");
            rtn = excuteCmd(NEWS_CONNECT_URL, GvNewsDataManager.shared().makeConnectParam());
            // The stored "totalImpressions" value is removed only after a connect gets a non-null
            // response, so a failed connect leaves it in place for the next attempt.
            if (rtn != null) {
            	GvNewsDataManager.shared().removeStringData("totalImpressions");
            }
        } else if(params[0].equals(NEWS_DATA_REQUEST)) {
        	GvUtils.log("+-------------------------------");
            GvUtils.log("|GvNewsNet: Request Data ");
            GvUtils.log("+-------------------------------");
            rtn = excuteCmd(NEWS_DATA_REQUEST_URL, GvNewsDataManager.shared().makeRequestParam());
        }
        return rtn;
    } 
    
    
    /**
     * 주어진 URL로 데이터를 POST 전송하고 응답 문자열을 반환한다.
     * HttpsURLConnection, BufferedOutputStream, BufferedReader, InputStreamReader를 사용해 connection.
     * @param serverUrl 요청 URL
     * @param data_str 전송할 파라미터
     * @return 응답 문자열, 실패시 null
     */
	public String excuteCmd(String serverUrl, String data_str) {
		
		// Both references are declared outside the try so the finally block can close the stream
		// and disconnect on success and failure alike.
		HttpsURLConnection conn = null;
		BufferedInputStream in = null;
        try {
            URL url = new URL(serverUrl);
            conn = (HttpsURLConnection) url.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);            
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            // The body must be written and the stream closed before getResponseCode, because that
            // call sends the request and ends the output phase.
            BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(data_str.getBytes("UTF-8"));
            // clean up
            os.flush();
            GvUtils.log("+-------------------------------");
            GvUtils.log("|GvNewsNet: _params : " + data_str);
            GvUtils.log("+-------------------------------");
            os.close();
            // The status is only logged; for error statuses getInputStream throws, so the method
            // falls into the catch and returns null.
            int status = conn.getResponseCode();
            GvUtils.log("+-------------------------------");
            GvUtils.log("|GvNewsNet:HttpsURLConnection : "+ status);
            GvUtils.log("+-------------------------------");
            // Get Response      
            in = new BufferedInputStream(conn.getInputStream());
            // InputStreamReader is given no charset, so the reply is decoded with the platform
            // default rather than UTF-8.
            BufferedReader r = new BufferedReader(new InputStreamReader(in), 1024 * 8);
            StringBuffer response = new StringBuffer();
            
            String line = null;
            // readLine strips line endings, and each line is re-ended with "\n". The final trim
            // then drops the last newline, so "a\r\nb\r\n" becomes "a\nb".
            while ((line = r.readLine()) != null) {
            	response.append(line + "\n");
            }
            r.close();
            in.close();
            return response.toString().trim();
        } catch (Exception e) {
        	GvUtils.log("+-------------------------------");
        	GvUtils.log("|GvNewsNet:excutePost Exception\t " + e.toString());
        	GvUtils.log("+-------------------------------");
        	e.printStackTrace();
            return null;
        } finally {
        	if(in != null) {
        		try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if (conn != null) {
        		conn.disconnect();
        	}
        }
	}
           
   
    /**
     * Runs on the UI thread after doInBackground and forwards the result unchanged.
     */
    @Override
    protected void onPostExecute(String result) {
    	GvUtils.log("+-------------------------------");
    	GvUtils.log("|GvNewsNet:onPostExecute result: " + result);
    	GvUtils.log("+-------------------------------");
    	
    	GvNewsDataManager.shared().setNewsData(result);
    }

}
