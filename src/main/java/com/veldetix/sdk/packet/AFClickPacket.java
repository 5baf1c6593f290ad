/*
 * Reports a click on an impression with a GET to "/<id>/clicked" that carries only the access
 * token as a query parameter. The reply body is read but not parsed, and only a null result from
 * readBytes counts as failure.
 */
package com.veldetix.sdk.packet;

import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFExceptionCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class AFClickPacket extends AFHttpUrlConnectionPacket {
	// GET '/impression/[:id]/clicked'
	private String accessToken = null;
	
	public AFClickPacket(String accessToken, String adImpressionId) {		
		super(AFHttpMethodType.GET, AFUrl.IMPRESSION.toString() + "/" + adImpressionId + "/" + "clicked");
		this.accessToken = accessToken;
	}
	
	@Override
	public String getQueryString() {
		AFHttpPacket.QueryString query = new AFHttpPacket.QueryString();
		query.put("access_token", this.accessToken);
		return query.formatQuery();
	}

	@Override
	public void onSetHeader(HttpURLConnection client) throws ProtocolException { }
	
	@Override
	public void onSetBody(OutputStream os) throws IOException { }
	
	@Override
	public void onResponse(InputStream is) throws Exception {
		byte[] respData = readBytes(is);
		
		if (respData == null) {
			throw new AFException(AFExceptionCode.INVALID_ADREQEST_CLICKED);
		}
		// nothing to do
	}

}
