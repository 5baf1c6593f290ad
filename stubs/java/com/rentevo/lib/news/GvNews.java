package com.rentevo.lib.news;

import android.app.Activity;

import com.rentevo.lib.utils.GvUtils;

/**
 * Stand-in for the publisher's cross-promotion news banner service, which cannot be had: it
 * shows no banners and only logs the calls.
 */
public class GvNews {
	public static void addNewsBannerAddressId(Activity _activity, int _addressId, int _type, int _position) {
		GvUtils.log("GvNews stand-in: banner " + _addressId + " (type " + _type + ", position " + _position + ")");
	}

	public static void connect(Activity _activity, String _appId, String _version, String _param, String _resolution) {
		GvUtils.log("GvNews stand-in: connect " + _appId + " " + _version + " " + _resolution);
	}

	public static void showNewsBanner(int _addressId) {
		GvUtils.log("GvNews stand-in: show banner " + _addressId);
	}

	public static void hideNewsBanner(int _addressId) {
		GvUtils.log("GvNews stand-in: hide banner " + _addressId);
	}

	public static void endSession() {
		GvUtils.log("GvNews stand-in: end session");
	}
}
