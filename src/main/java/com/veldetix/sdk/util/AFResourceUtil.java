/*
 * Reads custom view attributes of the host app without compile-time access to its R class. The
 * generated R$styleable class is loaded by reflection from the context's package name, and
 * attribute indices are looked up by field name. The XML helpers each resolve an index this way
 * and then read the given TypedArray, turning failures into null, -1 or a default. Two small
 * helpers decode an asset bitmap and take the last path segment of a URL.
 */
package com.veldetix.sdk.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.veldetix.sdk.view.AFBannerView;

import java.io.InputStream;
import java.lang.reflect.Field;

public class AFResourceUtil {
	
	/**
	 * Returns the int[] field with the given name from R$styleable, or null when the class, the
	 * field or the cast fails.
	 */
	public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) { 
		try {
			// Class.forName needs the binary name, so the nested class is written with '$'.
			Class<?> rStyleableClass = Class.forName(context.getPackageName() + ".R$styleable");
			Field[] fields = rStyleableClass.getFields();
			
			for (Field field : fields) { 
				if (field.getName().equals(name)) { 
					// The styleable fields are static, so get takes a null receiver.
					return (int[]) field.get(null); 
				}
			} 
		} catch (Throwable t) {
			// do nothing.
		}
		
		return null; 
	}
	
	/**
	 * Returns -1 for a null or empty argument and for any lookup failure; the callers below pass
	 * this index straight to the TypedArray.
	 */
	public static int getStyleableAttrIndex(Context context, String styleableName, String attributeName) {
		if(context == null || styleableName == null || styleableName.length()==0 ||
				attributeName == null || attributeName.length()==0) {
			return -1;
		}
		
		// Attribute indices are generated as "<styleable>_<attribute>" fields. For example,
		// "veldetix" and "default_image" give "veldetix_default_image".
		String targetName = styleableName + "_" + attributeName;
		
		try {
			Class<?> rStyleableClass = Class.forName(context.getPackageName() + ".R$styleable");
			Field[] fields = rStyleableClass.getFields();
			
			for(Field field : fields) {
				if(field.getName().equals(targetName)) {
					return field.getInt(null);
				}
			}
		} catch (Throwable t) {
			
		}
		
		return -1;
	}


	/** xmlで指定されたデフォルトの広告イメージを取得する */
	public static Drawable getDefaultAdImageFromXml(Context context, TypedArray tArray) {
		int index = getStyleableAttrIndex(context, "veldetix", "default_image");
		Drawable ret = null;
		
		try {
			// Any exception from the read, such as one from a null tArray, is swallowed, and ret
			// stays null.
			ret = tArray.getDrawable(index);
		} catch (Exception e) {}
		
		return ret;
	}
	
	/** xmlで指定されたclose buttonのイメージを取得する */
	public static Drawable getCloseButtonImageFromXml(Context context, TypedArray tArray) {
		int index = getStyleableAttrIndex(context, "veldetix", "close_button_image");
		Drawable ret = null;
		
		try {
			ret = tArray.getDrawable(index);
		} catch (Exception e) {}
		
		return ret;
	}	
	

	/** xmlで定義された、AdSizeのindexを取得する */
	public static int getImageSizeIndex(Context context, TypedArray tArray) {
		int index = getStyleableAttrIndex(context, "veldetix",
				"image_size_index");
		try {
			// -1 is both the XML default and the failure value, so callers cannot tell an explicit
			// -1 from a missing attribute.
			return tArray.getInt(index, -1);
		} catch (Exception e) {}
		
		return -1;
	}			
	
	public static AFBannerView.KeepAspectRatio getKeepAspectRatio(Context context, TypedArray tArray) {
		int index = getStyleableAttrIndex(context, "veldetix",
				"keep_aspect_ratio");
		// The default travels as an ordinal, and from maps any out-of-range value back to NONE,
		// e.g. 5 → NONE.
		int iDefault = AFBannerView.KeepAspectRatio.DEFAULT().ordinal();
		
		int iKeep = iDefault;
		try {
			iKeep = tArray.getInt(index, iDefault);
		} catch (Exception e) {}
		
		return AFBannerView.KeepAspectRatio.from(iKeep);
	}
	
	public static Bitmap getBitmapFromAsset(Context context, String assetFileName) {
		Bitmap bitmap = null;
		
		try {
			// Any failure, such as a missing asset or undecodable data, is swallowed, and the
			// method returns null.
			InputStream dataStream = context.getAssets().open(assetFileName);
			bitmap = BitmapFactory.decodeStream(dataStream);
			dataStream.close();
		} catch(Exception e) {
			
		}
		
		return bitmap;
	}

	public static String getFileName(String url) {
		if(url == null) {
			return null;
		}
		
		// E.g. "x/a/b.png" → "b.png"; input without '/' is returned whole, and input ending in '/'
		// gives an empty string.
		int pos = url.lastIndexOf('/');
		if(pos == -1) {
			return url;
		}
		
		return url.substring(pos+1, url.length());
	}
}
