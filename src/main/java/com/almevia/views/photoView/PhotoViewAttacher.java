/*
 * Takes over the ImageView's touch listener and feeds every event to a scale detector and then a
 * gesture detector. The zoom state is the matrix plus scale, measured against the FIT_CENTER size.
 * At scale 1 the view is back in FIT_CENTER and the matrix is unused; above 1 the view shows the
 * matrix in MATRIX mode. Pinch and double tap both change the scale only through zoomBy.
 */
package com.almevia.views.photoView;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放：双指缩放、双击放大或复原、放大后拖动；单击交给 OnPhotoTapListener，
 * 坐标是点在 view 上的相对位置（0~1）。放大时不让 ViewPager 截走拖动。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private OnPhotoTapListener onPhotoTapListener;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleGestureDetector;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onPhotoTapListener != null) {
					View view = PhotoViewAttacher.this.imageView;
					// Dividing by the view size gives 0 to 1. Example: a tap at x 150 on a
					// 300-wide view gives 0.5. Math.max keeps a zero size before layout from
					// dividing by zero.
					onPhotoTapListener.onPhotoTap(view, e.getX() / Math.max(1, view.getWidth()), e.getY() / Math.max(1, view.getHeight()));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The factor takes scale straight to the target. Example: at 1 it is 2; at 2.5 it
				// is 1/2.5, which brings scale back to 1.
				zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging moves the matrix only while zoomed, and the offset has no bounds.
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
		scaleGestureDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The target is clamped to 1..3. Example: scale 2.5 with a factor of 1.5 wants
				// 3.75, is clamped to 3, and zoomBy gets 1.2.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.onPhotoTapListener = listener;
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Seeding from the FIT_CENTER matrix makes the first zoom start from where the image is
		// actually drawn.
		if (scale == 1f && factor > 1f) {
			// 从 FIT_CENTER 的显示位置开始缩放
			matrix.set(imageView.getImageMatrix());
		}
		scale *= factor;
		matrix.postScale(factor, factor, focusX, focusY);
		// At or below 1 the view snaps back to FIT_CENTER; the old matrix is left as is and gets
		// seeded again on the next zoom in.
		if (scale <= 1f) {
			scale = 1f;
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return;
		}
		apply();
	}

	private void apply() {
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getParent() != null) {
			// The parent may intercept, for example a ViewPager swipe, only while not zoomed and
			// with a single finger.
			v.getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
		}
		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consumes every event, so the view's own touch handling never runs.
		return true;
	}
}
