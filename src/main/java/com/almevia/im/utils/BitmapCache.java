/*
 * Holds one process-wide LRU cache of bitmaps keyed by string, created lazily on first getInstance
 * call; all puts and gets go through BitmapLruCache, which charges each bitmap by its byte size.
 */
package com.almevia.im.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {
	private static BitmapCache instance = null;
	private LruCache<String, Bitmap> cache = null;
	private BitmapCache(){
		// The budget is one eighth of the maximum heap in bytes; for example, a 64 MB heap gives
		// an 8 MB budget.
		cache = new BitmapLruCache(this, (int)(Runtime.getRuntime().maxMemory()/8));
	}
	public static synchronized BitmapCache getInstance(){
		if(instance == null){
			instance = new BitmapCache();
		}
		return instance;
	}
	public Bitmap addBitmap(String key,Bitmap bitmap){
		// Returns the bitmap previously stored under the key, or null if there was none.
		return cache.put(key, bitmap);
	}
	public Bitmap getBitmap(String key){
		return cache.get(key);
	}
}
