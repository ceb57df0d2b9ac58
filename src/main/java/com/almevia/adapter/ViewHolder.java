/*
 * Cuts repeated inflation and lookups for list items: the constructor inflates the layout and
 * stores the holder in the root view's tag, obtain returns that holder for a recycled view, and
 * findView caches children by id. Each setter fetches its child through findView, applies one
 * value and returns the holder for chaining.
 */
package com.almevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

//ViewHolder模式
public class ViewHolder {

	private SparseArray<View> views;

	private View rootView;

	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.position = position;
		views = new SparseArray<View>();
		// attachToRoot is false, so the parent's layout params apply but the list adds the view
		// itself.
		rootView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// obtain relies on this tag to recover the holder from a recycled view.
		rootView.setTag(this);
	}

	// convertView为空时新建，否则复用其tag中保存的ViewHolder
	public static ViewHolder obtain(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}

		// convertView must come from getRootView of this class, or the cast fails or yields null.
		return (ViewHolder) convertView.getTag();
	}

	public View getRootView() {
		return rootView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so a mismatched id, such as setText on an ImageView id, throws
		// ClassCastException in the caller.
		return (T) view;
	}

	// 设置文本
	public ViewHolder setText(int viewId, String text) {
		TextView tv = findView(viewId);
		tv.setText(text);
		return this;
	}

	// 设置图片
	public ViewHolder setImageResource(int viewId, int res) {
		ImageView imageView = findView(viewId);
		imageView.setImageResource(res);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView imageView = findView(viewId);
		imageView.setImageBitmap(bm);
		return this;
	}

	// 设置背景颜色
	public ViewHolder setBackgroundColor(int viewId, int color) {
		View view = findView(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	// 设置背景图
	public ViewHolder setBackgroundResource(int viewId, int backgroundRes) {
		View view = findView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	// 设置文本颜色
	public ViewHolder setTextColor(int viewId, int textColor) {
		TextView tv = findView(viewId);
		tv.setTextColor(textColor);
		return this;
	}

	// 设置rating
	public ViewHolder setRating(int viewId, float rating) {
		RatingBar ratingBar = findView(viewId);
		ratingBar.setRating(rating);
		return this;
	}

	public ViewHolder displayImage(int viewId, String url,
			DisplayImageOptions options) {
		ImageView imageView = findView(viewId);
		// The ImageLoader singleton must be configured before this runs.
		ImageLoader.getInstance().displayImage(url, imageView, options);
		return this;
	}

	public int getPosition() {
		return position;
	}
}
