/*
 * Stand-in for com.freak.crop.ClipImageView, which no registry here serves. It shows the picture
 * and clips the largest centred square of it, the frame a head picture is cut to.
 */
package com.freak.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipImageView extends ImageView {

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The centred square of the shown bitmap. */
	public Bitmap clip() {
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}
