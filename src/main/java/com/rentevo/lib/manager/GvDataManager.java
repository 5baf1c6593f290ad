/*
 * Provides a lazily created singleton that gathers device-local storage helpers and shared
 * preference key names. The push-consent choice is stored as a two-byte file named "cdm". Whether
 * a registration or unregistration has been sent is kept as booleans in the "MyPrefsFile"
 * SharedPreferences. PNG images are loaded from the classpath under "/assets/" as plain or
 * nine-patch drawables. Calling release drops the instance, so the next call to shared() builds a
 * fresh one.
 */
package com.rentevo.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.rentevo.lib.utils.GvUtils;

import java.io.IOException;
import java.io.InputStream;

public class GvDataManager {
	private static GvDataManager _instance = null;

	public static final String STR_PHONE_NUMBER = "phoneNumber";
	public static final String STR_AUTH_NEED_CONFIRM = "auth_need_confirm";
	public static final String STR_IS_ROOTING = "isRooting";
	public static final String STR_ACCEPT_TERMS = "accept_terms";
	public static final String STR_C2DM_CHECKED = "c2dmAccept";
	public static final String STR_PROFILED = "profiled";
	public static final String STR_VERSION = "profilVersion";
	public static final String STR_CURRENT_AUTH_VERSION = "current_auth_version";
	public static final String STR_CARRIER = "carrier";

	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String PREFS_SAVE_NAME = "gameSave";
	public static final String PREFS_TORCHWOOD = "checkerData";

	private static String RES_FILE_PATH = "/assets/";

	/**
	 * The instance is created on first use. After release() it is recreated, but it holds no
	 * fields, so no state is lost.
	 */
	public static GvDataManager shared() {
		if (_instance == null) {
			_instance = new GvDataManager();
		}
		return _instance;
	}

	public SharedPreferences getSharedPreference(Context _context, String _name) {
		return _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
	}

	public SharedPreferences.Editor getSharedPreferenceEditor(Context _context, String _name) {
		SharedPreferences settings = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
		return settings.edit();
	}

	public void setUserAcceptC2dm(Context context, boolean _isAccept) {
		// Two equal bytes are written so that the reader's length-greater-than-one check passes;
		// only the first byte is compared when reading.
		byte[] boo = new byte[2];

		if (_isAccept) {
			boo[0] = 1;
			boo[1] = 1;
		} else {
			boo[0] = 0;
			boo[1] = 0;
		}
		
		GvUtils.saveDataToFile(context, "cdm", boo);
	}

	public boolean isUserAcceptC2dm(Context context) {
		boolean isAccept = true;
		byte[] boo = null;
		boo = GvUtils.readDataFromFile(context, "cdm");	
		// A missing or one-byte file counts as consent: acceptance is written back and true is
		// returned, so push is on by default.
		if (boo == null || boo.length <= 1) {
			setUserAcceptC2dm(context, isAccept);
		} else {
			isAccept = (boo[0] == 1);
		}
		
		return isAccept;
	}

	public void setRegisrationIdSent(Context context, boolean _isSent) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putBoolean("regiSent", _isSent);
		// commit() writes synchronously, so the flag is on disk before the method returns.
		prefEditor.commit();
	}
	
	public boolean isRegisrationIdSent(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		return settings.getBoolean("regiSent", false);
	}
	
	public void setUnRegisrationSent(Context context, boolean _isSent) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putBoolean("unregiSent", _isSent);
		prefEditor.commit();
	}
	
	public boolean isUnregisrationSent(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		return settings.getBoolean("unregiSent", false);
	}

	public Drawable getDrawable(String _name) {
		// Loads through the class loader's resource path, not through the Android AssetManager;
		// for example, "icon" maps to "/assets/icon.png".
		InputStream is = getClass().getResourceAsStream(RES_FILE_PATH + _name + ".png");
		Drawable drawable = Drawable.createFromStream(is, _name);
		close(is);
		return drawable;
	}

	public Drawable getNinePatchDrable(Context context, String _name) {
		InputStream is = getClass().getResourceAsStream(RES_FILE_PATH + _name + ".png");
		// getNinePatchChunk returns null unless the PNG carries a compiled nine-patch chunk; such
		// an image is returned as a plain bitmap drawable.
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		close(is);
		byte[] chunk = bitmap.getNinePatchChunk();

		if (!NinePatch.isNinePatchChunk(chunk)) {
			return new BitmapDrawable(context.getResources(), bitmap);
		}

		Resources res = context.getResources();
		// The empty Rect gives the drawable zero padding.
		return new NinePatchDrawable(res, bitmap, chunk, new Rect(), null);
	}

	/**
	 * Errors while closing are ignored, because the image has already been decoded by the time
	 * this runs.
	 */
	private static void close(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
		}
	}

	public void release() {
		_instance = null;
	}
}
