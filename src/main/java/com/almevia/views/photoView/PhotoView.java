/*
 * An ImageView that PhotoViewAttacher gives its zoom and tap handling.
 */
package com.almevia.views.photoView;

import android.content.Context;
import android.widget.ImageView;

/**
 * 预览用的图片 view；缩放和点击由 PhotoViewAttacher 加上。
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}
}
