/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only the cache
 * members the app calls. The app loads its images with Universal Image Loader, so nothing is
 * loaded through this class and its only cache is its disk cache directory.
 */
package com.lidroid.xutils;

import android.content.Context;

import java.io.File;

public class BitmapUtils {
	private final File diskCacheDir;

	public BitmapUtils(Context context) {
		diskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
	}

	public void configDiskCacheEnabled(boolean enabled) {
		// Caching is always on; nothing is loaded through this class.
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		// No memory cache is kept; nothing is loaded through this class.
	}

	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	public void clearMemoryCache() {
		// No memory cache is kept.
	}

	public void clearDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
