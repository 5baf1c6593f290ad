/*
 * Static wrapper over android.util.Log that tags every message with TAG. Each level (v, d, i, w,
 * e) has a plain form that writes only while the debug flag is true. It also has an object form
 * that adds the caller's simple class name in brackets and then delegates to the plain form, so
 * the flag is checked in one place per level. e_ex ignores the flag. logCurrentLocation prints up
 * to 15 stack frames when debug is set.
 */
package com.veldetix.sdk.util;

import android.util.Log;

public class AFLogger {
	public static final String TAG = "VeldeTix";
	
	/**
	 * Gate checked by every method except e_ex; while it is false those calls return without
	 * writing anything.
	 */
	private static boolean debug = false;
	
	public static void logCurrentLocation() {
		logCurrentLocation("AdLogger");
	}
	
	public static void logCurrentLocation(String tag) {
		if (debug) {
			// A new Throwable captures the current call stack; its first frame is
			// logCurrentLocation itself, and the listing walks outward to the callers.
			StackTraceElement[] elements = new Throwable().getStackTrace();
			
			int length = elements.length;
			// Caps the output at 15 frames; a shallower stack, e.g. 8 frames, prints all 8.
			for(int i=0; i<Math.min(15, length); i++){
				StackTraceElement e = elements[i];
				Log.d(tag, e.getClassName() + "." + e.getMethodName() + "(at:" + e.getLineNumber() + ")");
			}
		}
	}

	// verbose
	public static void v (String text) {
		if(debug) {
			Log.v(TAG, text);
		}
	}
	
	public static void v (Object object, String text) {
		// A null object gives the prefix "[null]", because string concatenation renders a null
		// reference that way.
		String className = (object == null) ? null : object.getClass().getSimpleName();
		AFLogger.v("[" + className + "]" + text);
	}
	
	// debug
	public static void d(String text) {
		if(debug) {
			Log.d(TAG, text);
		}
	}
	
	public static void d (Object object, String text) {
		String className = (object == null) ? null : object.getClass().getSimpleName();
		AFLogger.d("[" + className + "]" + text);
	}	
	
	// info
	public static void i(String text) {
		if(debug) {
			Log.i(TAG, text);
		}
	}
	
	public static void i (Object object, String text) {
		String className = (object == null) ? null : object.getClass().getSimpleName();
		AFLogger.i("[" + className + "]" + text);
	}	
	
	// warn
	public static void w(String text) {
		if(debug) {
			Log.w(TAG, text);
		}
	}

	public static void w (Object object, String text) {
		String className = (object == null) ? null : object.getClass().getSimpleName();
		AFLogger.w("[" + className + "]" + text);
	}
	
	// error
	public static void e(String text) {
		if(debug) {
			Log.e(TAG, text);
		}
	}
	
	public static void e (Object object, String text) {
		String className = (object == null) ? null : object.getClass().getSimpleName();
		AFLogger.e("[" + className + "]" + text);
	}
	
	/**
	 * Unlike e, this does not check the debug flag and always writes at error level.
	 */
	public static void e_ex(String text) {
		Log.e(TAG, text);
	}
}
