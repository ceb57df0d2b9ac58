/*
 * Shows the description and usage notes of a product: newInstance stores the ProductDetail in the
 * arguments, onCreateView inflates and binds the two text views, and onActivityCreated reads the
 * detail back and calls setData, which hides each section whose text is null or empty.
 */
package com.almevia.activity.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.domain.product.ProductDetail;
import com.almevia.domain.product.ProductDetail.Data;

public class ProductOtherFragment extends Fragment {

	private static final String EXTRA_PRODUCT = "extra_product";
	// product use information
	@ViewInject(R.id.product_use_description)
	TextView useDescription;

	// product describe information
	@ViewInject(R.id.product_description)
	TextView productDescription;
	/**
	 * Root kept so setData can hide section containers by id, since only the text views are
	 * injected.
	 */
	private View view;
	private ProductDetail productDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_other_fragment,
				null);
		ViewUtils.inject(this, view);
		return view;

	}

	/**
	 * The two sections are handled independently, so either can be hidden while the other still
	 * shows.
	 */
	private void setData() {
		Data data = productDetail.data;
		if (TextUtils.isEmpty(data.product_description)) {
			view.findViewById(R.id.other_product_layout).setVisibility(
					View.GONE);
		} else {
			productDescription.setText(productDetail.data.product_description);
		}

		if (TextUtils.isEmpty(data.directions_use)) {
			view.findViewById(R.id.other_use_layout).setVisibility(
					View.GONE);
		} else {
			useDescription.setText(productDetail.data.directions_use);
		}
	}
	public static ProductOtherFragment newInstance(
			ProductDetail productDetail) {
		ProductOtherFragment fragment = new ProductOtherFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_PRODUCT, productDetail);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reading the arguments here rather than in onCreateView works because setData needs the
		// bound views, which exist by this point.
		productDetail = (ProductDetail) getArguments().getSerializable(
				EXTRA_PRODUCT);
		setData();
	}
}
