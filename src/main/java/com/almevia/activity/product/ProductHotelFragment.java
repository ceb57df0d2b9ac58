/*
 * Shows the hotel and package details of one product: usage notes, description, visa, airport
 * transfer and a list of hotels. newInstance puts the ProductDetail into the fragment arguments,
 * onCreateView inflates the layout and binds the annotated fields, and onActivityCreated reads the
 * detail back and fills the views. Text sections with no data are hidden, and each hotel becomes
 * its own row view.
 */
package com.almevia.activity.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.domain.product.ProductDetail;
import com.almevia.domain.product.ProductDetail.Data;
import com.almevia.domain.product.ProductDetail.Hotel;
import com.almevia.views.HotelLayout;

import java.util.ArrayList;

public class ProductHotelFragment extends Fragment {

	/**
	 * Bundle key shared by newInstance and onActivityCreated; both must use the same string, or
	 * getSerializable finds nothing and returns null.
	 */
	private static final String EXTRA_PRODUCT = "extra_product";
	// product use information
	@ViewInject(R.id.product_use_description)
	TextView useDescription;

	// product describe information
	@ViewInject(R.id.product_description)
	TextView productDescription;

	// hotel information

	@ViewInject(R.id.hotel_layout)
	LinearLayout hotelLayout;

	// visa information

	@ViewInject(R.id.product_independent_travel_visa_info)
	TextView visaInfo;

	// airport transfer information

	@ViewInject(R.id.product_independent_travel_shuttle_machine_info)
	TextView machineInfo;

	/**
	 * Root view kept so setData can reach the section containers, which are looked up by id rather
	 * than injected.
	 */
	private View view;
	private ProductDetail productDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_hotel_fragment, null);
		// Fills every @ViewInject field from this view; setData depends on this having run first.
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so either one hides the section's whole
	 * container instead of showing an empty label.
	 */
	private void setData() {
		final Data data = productDetail.data;

		if (TextUtils.isEmpty(data.visa)) {
			view.findViewById(R.id.hotel_visa_layout).setVisibility(
					View.GONE);
		} else {
			visaInfo.setText(data.visa);
		}

		if (TextUtils.isEmpty(data.airport_transportation)) {
			view.findViewById(R.id.hotel_machine_layout).setVisibility(
					View.GONE);
		} else {
			machineInfo.setText(data.airport_transportation);
		}

		if (TextUtils.isEmpty(data.product_description)) {
			view.findViewById(R.id.hotel_product_layout).setVisibility(
					View.GONE);
		} else {
			productDescription.setText(data.product_description);
		}

		if (TextUtils.isEmpty(data.directions_use)) {
			view.findViewById(R.id.hotel_use_layout).setVisibility(
					View.GONE);
		} else {
			useDescription.setText(data.directions_use);
		}

		ArrayList<Hotel> hotel = data.hotel;
		// A null or empty list adds no rows but leaves the hotel container visible.
		if (hotel != null && hotel.size() > 0) {
			for (int i = 0; i < hotel.size(); i++) {
				HotelLayout hotelInfoLayout = new HotelLayout(getActivity());
				hotelInfoLayout.setData(hotel.get(i));
				hotelLayout.addView(hotelInfoLayout);
			}
		}

	}

	public static ProductHotelFragment newInstance(ProductDetail productDetail) {
		ProductHotelFragment fragment = new ProductHotelFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_PRODUCT, productDetail);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already run at this point in the lifecycle, so the injected views exist
		// when setData uses them.
		productDetail = (ProductDetail) getArguments().getSerializable(
				EXTRA_PRODUCT);
		setData();
	}

}
