/*
 * Tells the server that an ad impression earned its reward by sending a PUT to
 * impression/<id>/rewarded with the reward token as the only body field. The JSON reply is parsed,
 * and its valid flag is stored in a fresh AdInfo. getAdInfo returns null until onResponse has
 * completed without throwing.
 */
package com.veldetix.sdk.packet;

import com.veldetix.ads.AdInfo;
import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.util.AFLogger;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class AFRewardPacket extends AFHttpUrlConnectionPacket {

	private String rewardToken = null;
	private AdInfo adInfo = null;

	public AFRewardPacket(String adImpressionId, String rewardToken) {
		super(AFHttpPacket.AFHttpMethodType.PUT, AFUrl.IMPRESSION.toString() + "/" + adImpressionId + "/rewarded");
		this.rewardToken = rewardToken;
	}

	@Override
	public void onSetHeader(HttpURLConnection httpClient) throws ProtocolException {
		setGeneralHeader(httpClient);
	}

	@Override
	public void onSetBody(OutputStream os) throws IOException {
		DataOutputStream out = new DataOutputStream(os);

		QueryString qs = new QueryString();
		// The token is passed as given, without the DefaultToUtf8.encode step the other packets
		// apply.
		qs.put("token", rewardToken);
		AFLogger.d(this, "[QueryString]\n" + qs.toString());

		out.writeBytes(qs.formatQuery());
		out.flush();
		out.close();
	}

	@Override
	public void onResponse(InputStream is) throws Exception {
		byte[] ret = readBytes(is);
		if(ret == null)
			throw new AFException(AFExceptionCode.INVALID_ADREQUEST_REWARDED);

		String strResponse = new String(ret, "UTF-8");
		AFLogger.d(this, "[Response]\n" + strResponse);
		Gson gson = new Gson();
		// Gson yields null for an empty reply, which is reported with the same code as a missing
		// body.
		RewardJson jsonReward = gson.fromJson(strResponse, RewardJson.class);
		if(jsonReward == null)
			throw new AFException(AFExceptionCode.INVALID_ADREQUEST_REWARDED);
		// An error object in the reply takes precedence, and its type and message become the
		// exception.
		if(jsonReward.error != null)
			throw new AFException(jsonReward.error.type, jsonReward.error.message);

		this.adInfo = new AdInfo();
		// Only the reward's valid flag is copied from the reply.
		adInfo.reward.valid = jsonReward.reward.valid;
	}

	@Override
	public String getQueryString() {
		return null;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}

	/**
	 * Mirrors the reply shape {"reward":{"valid":...},"error":{"type":...,"message":...}}, and
	 * Gson fills the fields by name.
	 */
	class RewardJson {
		Reward reward = null;
		Error error = null;
		
		class Reward {
			boolean valid = false;
		}
		
		private class Error {
			private int type;
			private String message;
		}
	}

}
