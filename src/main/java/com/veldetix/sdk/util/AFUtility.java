/*
 * Reads a string extra from an Intent, returning null when the intent, its extras bundle or the
 * key is absent.
 */
package com.veldetix.sdk.util;

import android.content.Intent;
import android.os.Bundle;

public class AFUtility {

	/** Intentに格納されている文字列を取り出す */
	public static String getStringFromBundle(Intent intent, String key) {
		String ret = null;
		
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				ret = bundle.getString(key);
			}
		}
		
		return ret;
	}
}
