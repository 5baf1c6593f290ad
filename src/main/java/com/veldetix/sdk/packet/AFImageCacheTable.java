/*
 * Keeps at most two decoded bitmaps in a process-wide, lazily created singleton. Entries are keyed
 * by the file name that AFResourceUtil.getFileName extracts from the given key, so setCache and
 * getCache must both be given keys that reduce to the same file name.
 */
package com.veldetix.sdk.packet;

import android.graphics.Bitmap;

import com.veldetix.sdk.util.AFLogger;
import com.veldetix.sdk.util.AFResourceUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public class AFImageCacheTable {
	private static final int LIMIT_SIZE = 2;
	
	private static AFImageCacheTable instance = null;
	private Hashtable<String, Bitmap> cacheTable = null;
	
	private AFImageCacheTable() {
		this.cacheTable = new Hashtable<String, Bitmap>();
	}
	
	public static AFImageCacheTable getInstance() {
		if (instance == null) {
			instance = new AFImageCacheTable();
		}
		return instance;
	}
	
	public void setCache(String key, Bitmap cache) {
		key = AFResourceUtil.getFileName(key);
		// Putting an existing key replaces its bitmap without growing the table, so no eviction
		// follows. A third distinct key raises the size to 3, and one older entry is evicted.
		this.cacheTable.put(key, cache);
		
		AFLogger.i(this, "[Set] " + key);
		
		// Hashtable enumeration order is unspecified, so the evicted entry is arbitrary, but never
		// the one just added.
		while (this.cacheTable.size() > LIMIT_SIZE) {
			Enumeration<String> keys = this.cacheTable.keys();
			String removeKey = keys.nextElement();
			if (removeKey.equals(key)) {
				removeKey = keys.nextElement();
			}
			
			AFLogger.i(this, "[Remove] " + removeKey + " (Overflow)");
			this.cacheTable.remove(removeKey);
		}
	}
	
	public Bitmap getCache(String key) {
		Bitmap cache = null;
		
		key = AFResourceUtil.getFileName(key);
		
		cache = this.cacheTable.get(key);
		
		if (cache == null) {
			// not cached
		}
		else if (cache.isRecycled()) {
			// A recycled bitmap can no longer be drawn, so it is dropped and reported as a miss.
			this.cacheTable.remove(key);
			
			AFLogger.i(this, "[Remove] " + key + " (Recycled)");
			cache = null;
		}
		else {
			AFLogger.i(this, "[Get] " + key);
		}
		
		return cache;
	}
	
	public void clear() {
		AFLogger.i(this, "[Clear]");
		
		this.cacheTable.clear();
	}

}
