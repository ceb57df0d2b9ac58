/*
 * Appends one view per non-empty hotel field to a vertical stack: name, address, facilities and
 * detail as text, then the first photo through the shared image loader. setData only adds views,
 * so calling it twice shows the hotel twice.
 */
package com.almevia.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevia.domain.product.ProductDetail;
import com.almevia.task.TaskApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一家酒店：名称、地址、设施、介绍和第一张照片，空的项不显示。
 */
public class HotelLayout extends LinearLayout {

	public HotelLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setData(ProductDetail.Hotel hotel) {
		addText(hotel.name);
		addText(hotel.address);
		addText(hotel.facility);
		addText(hotel.detail);
		if (hotel.photo_list != null && hotel.photo_list.size() > 0) {
			ImageView photo = new ImageView(getContext());
			addView(photo);
			ImageLoader.getInstance().displayImage(hotel.photo_list.get(0), photo, TaskApp.getInstance().createDefaultOptions());
		}
	}

	private void addText(String text) {
		if (!TextUtils.isEmpty(text)) {
			TextView view = new TextView(getContext());
			view.setText(text);
			addView(view);
		}
	}
}
