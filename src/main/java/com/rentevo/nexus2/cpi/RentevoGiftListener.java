package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

/**
 * Gets the gift result as JSON, or an error code on failure.
 */
public interface RentevoGiftListener {
	public void onGetGift(JSONObject rtnjson);
	public void onGetGiftFailed(String errorCode);
}
