/*
 * Maps a remote image URL to a local file path in the chat library's image directory, using the
 * text after the last slash as the file name. Thumbnails get a "th" prefix, so ".../abc.jpg"
 * becomes "<dir>/abc.jpg" and "<dir>/thabc.jpg".
 */
package com.almevia.im.utils;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class ImagePathUtil {
	public static String getImagePath(String remoteUrl){
		// With no slash, lastIndexOf returns -1, so the whole URL becomes the name.
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath()+"/"+imageName;
		EMLog.d("msg", "image path:" + path);
		return path;
	}
	
	public static String getThumbImagePath(String thumbRemoteUrl) {
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		String path =  PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
		EMLog.d("msg", "thum image path:" + path);
		return path;
	}
}
