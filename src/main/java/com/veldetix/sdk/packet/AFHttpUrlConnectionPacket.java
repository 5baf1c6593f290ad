/*
 * Base for packets sent over HttpURLConnection. Subclasses supply headers, body and response
 * handling through the three abstract hooks, and setGeneralHeader gives them the shared request
 * setup.
 */
package com.veldetix.sdk.packet;

import com.veldetix.sdk.etc.AFGlobal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

abstract class AFHttpUrlConnectionPacket extends AFHttpPacket {
	public AFHttpUrlConnectionPacket(AFHttpMethodType type, String url) {
		super(type, url);
	}
	
	@Override
	public AFHttpClientType getHttpClientType() {
		return AFHttpClientType.HTTP_URL_CONNECTION;
	}
	
	protected void setGeneralHeader(HttpURLConnection client) throws ProtocolException {
		// setDefaultUseCaches changes the default for every later URLConnection in the process,
		// not only this one.
		client.setDefaultUseCaches(true);
		client.setDoInput(true);
		// Output is enabled only for non-GET methods, so POST and PUT packets can write a body in
		// onSetBody.
		client.setDoOutput(this.getHttpMethodType() == null ? false : this.getHttpMethodType() == AFHttpMethodType.GET ? false : true);
		client.setRequestMethod(this.getHttpMethodType().toString());
		client.setConnectTimeout((int) this.getTimeout());
		
		client.setRequestProperty("Accept-Encoding", "gzip");
		client.setRequestProperty("User-agent", AFGlobal.USER_AGENT);
		client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
	}
	
	public abstract void onSetHeader(HttpURLConnection client) throws ProtocolException;
	public abstract void onSetBody(OutputStream os) throws IOException;
	public abstract void onResponse(InputStream is) throws Exception;
}
