package com.rentevo.lib.security;

import android.util.Base64;

/** Base64 with the standard alphabet and padding, on one line. */
public class Base64Nexus2 {
	public static byte[] decode(String _data) {
		// NO_WRAP: decode and encode use a single line with no line breaks.
		return Base64.decode(_data, Base64.NO_WRAP);
	}

	public static String encode(byte[] _data) {
		return Base64.encodeToString(_data, Base64.NO_WRAP);
	}
}
