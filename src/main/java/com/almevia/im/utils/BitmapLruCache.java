/*
 * Sizes cache entries in bytes so the cache's byte budget evicts least recently used bitmaps.
 */
package com.almevia.im.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap>{
	final BitmapCache owner;
	BitmapLruCache(BitmapCache owner,int maxSize){
		super(maxSize);
		this.owner = owner;
	}
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapByteSize(key,value);
	}
	protected int bitmapByteSize(String key,Bitmap value){
		// For example, a 100 by 100 ARGB_8888 bitmap has 400 row bytes and is charged 40000.
		return value.getRowBytes() * value.getHeight();
	}
	
}
