/*
 * Marks an impression as displayed with a PUT to "/<id>". The form-encoded body carries the access
 * token and the two timing values given to the constructor. Nothing goes in the URL, since
 * getQueryString returns null, and the reply is only checked for a readable body.
 */
package com.veldetix.sdk.packet;

import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.util.AFLogger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class AFDisplayPacket extends AFHttpUrlConnectionPacket {
	// NOTE: PUT '/impression/[:id]'
	
	private long impressionRequestTime = 0;
	private long imageDownloadTime = 0;
	private String accessToken = null;
	
	public AFDisplayPacket(String accessToken, String adImpressionId, long impressionRequestTime, long imageDownloadTime) {
		super(AFHttpMethodType.PUT, AFUrl.IMPRESSION.toString() + "/" + adImpressionId);
		
		this.accessToken = accessToken;
		this.impressionRequestTime = impressionRequestTime;
		this.imageDownloadTime = imageDownloadTime;
	}
	
	@Override
	public String getQueryString() {
		return null;
	}
	
	@Override
	public void onSetHeader(HttpURLConnection client) throws ProtocolException { 
		setGeneralHeader(client);
	}
	
	@Override
	public void onSetBody(OutputStream os) throws IOException {
		// Fields are written with the same formatQuery encoding used for URL parameters, which
		// matches the form-urlencoded Content-Type set by setGeneralHeader. Closing the stream
		// ends the request body.
		DataOutputStream out = new DataOutputStream(os);
		
		AFHttpPacket.QueryString query = new AFHttpPacket.QueryString();
		query.put("access_token", this.accessToken);
		query.put("req_time", this.impressionRequestTime);
		query.put("image_time", this.imageDownloadTime);
		
		AFLogger.d(this, "[QueryString]\n" + query.toString());
		
		out.writeBytes(query.formatQuery());
		out.flush();
		out.close();
	}
	
	@Override
	public void onResponse(InputStream is) throws Exception {
		byte[] body = readBytes(is);
		// A null read is the only failure case; the content of the body itself is not inspected.
		if (body == null) {
			throw new AFException(AFExceptionCode.INVALID_ADREQEST_DISPLAYED);
		}
		
		// nothing to do
	}
	
}
