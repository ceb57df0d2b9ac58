/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry here serves: the folder of
 * chat images, in the app's files.
 */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();
	private File imagePath;

	public static PathUtil getInstance() {
		return instance;
	}

	public void initDirs(Context context) {
		imagePath = new File(context.getFilesDir(), "chat/image");
		imagePath.mkdirs();
	}

	public File getImagePath() {
		return imagePath;
	}
}
