/*
 * Shows the details of a visa product in three parts: product info (type, validity, longest stay,
 * entries), handling info (processing time, sending, interview, acceptance area) and required
 * materials. newInstance stores the ProductDetail in the arguments, onCreateView inflates and
 * binds the views, and onActivityCreated reads the detail and calls setData. Rows with null or
 * empty data are hidden, and the first two parts lose their whole container when none of their
 * rows had data. The private VisaType enum turns the numeric visa_type code into its display
 * label.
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

public class ProductVisaFragment extends Fragment {
	private static final String EXTRA_PRODUCT = "extra_product";
	//type of visa
	@ViewInject(R.id.product_visa_type)
	TextView visaType;

	//A visa validity period
	@ViewInject(R.id.product_visa_validity_period)
	TextView visaValidityPeriod;

	//has a longest stay
	@ViewInject(R.id.product_visa_longest_stay)
	TextView longestStay;

	//the number of the entry
	@ViewInject(R.id.product_visa_entry_number)
	TextView entryNumber;

	//handle time
	@ViewInject(R.id.product_visa_handle_time)
	TextView handleTime;

	//send and sign the visa
	@ViewInject(R.id.product_visa_send_and_sign)
	TextView sendAndSign;

	//Whether need a face to face interview
	@ViewInject(R.id.product_visa_is_interview)
	TextView isInterview;

	//acceptance range
	@ViewInject(R.id.product_visa_acceptance_range)
	TextView acceptanceRange;

	//required materials
	@ViewInject(R.id.product_visa_required_materials)
	TextView requiredMaterials;
	
	private ProductDetail productDetail;

	/**
	 * Root kept so setData can hide rows and group containers by id.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_visa_fragment, null);
		ViewUtils.inject(this, view);
		return view;

	}

	private void setData() {
		// One flag per group; each turns true when any of its rows is filled and is checked after
		// that group's last row.
		boolean needShowProductInfo = false;
		boolean needShowHandleInfo = false;
		Data data = productDetail.data;
		if (!TextUtils.isEmpty(data.visa_type)) {
			// visa_type must hold integer text, or Integer.valueOf throws NumberFormatException.
			// The int goes to VisaType.valueOf(int), so a code outside 1 to 5 sets an empty label
			// while the row stays visible and still counts for the group.
			int intValue = Integer.valueOf(data.visa_type);
			visaType.setText(VisaType.valueOf(intValue));
			needShowProductInfo = true;
		} else {
			view.findViewById(R.id.visa_type_layout).setVisibility(
					View.GONE);
		}
		if (TextUtils.isEmpty(data.period_validity)) {
			view.findViewById(R.id.visa_validity_period_layout).setVisibility(
					View.GONE);
		} else {
			visaValidityPeriod.setText(data.period_validity);
			needShowProductInfo = true;
		}
		if (TextUtils.isEmpty(data.long_stay)) {
			view.findViewById(R.id.visa_longest_stay_layout).setVisibility(
					View.GONE);
		} else {
			longestStay.setText(data.long_stay);
			needShowProductInfo = true;
		}
		if (TextUtils.isEmpty(data.entry_number)) {
			view.findViewById(R.id.visa_entry_layout).setVisibility(
					View.GONE);
		} else {
			entryNumber.setText(data.entry_number);
			needShowProductInfo = true;
		}

		// Example: with only long_stay set, the flag is true and the product group shows just the
		// longest-stay row.
		if (!needShowProductInfo) {
			view.findViewById(R.id.visa_product_des_layout).setVisibility(
					View.GONE);
		}

		if (TextUtils.isEmpty(data.handle_time)) {
			view.findViewById(R.id.visa_handle_time_layout).setVisibility(
					View.GONE);
		} else {
			handleTime.setText(data.handle_time);
			needShowHandleInfo = true;
		}
		if (TextUtils.isEmpty(data.send_visa)) {
			view.findViewById(R.id.visa_send_layout).setVisibility(
					View.GONE);
		} else {
			sendAndSign.setText(data.send_visa);
			needShowHandleInfo = true;
		}
		if (TextUtils.isEmpty(data.sign_face)) {
			view.findViewById(R.id.visa_is_interview_layout).setVisibility(
					View.GONE);
		} else {
			// Only the exact string "1" selects the first label; any other non-empty value, such
			// as "0" or "2", selects the second.
			if (data.sign_face.equals("1")) {
				isInterview.setText("是");
			} else {
				isInterview.setText("否");
			}
			needShowHandleInfo = true;
		}
		if (TextUtils.isEmpty(data.accept_area)) {
			view.findViewById(R.id.visa_acceptance_range_layout).setVisibility(
					View.GONE);
		} else {
			acceptanceRange.setText(data.accept_area);
			needShowHandleInfo = true;
		}

		// Example: with only accept_area set, the flag is true and the handling group shows a
		// single row.
		if (!needShowHandleInfo) {
			view.findViewById(R.id.visa_handle_layout).setVisibility(
					View.GONE);
		}

		// The materials row is not tied to a flag, so hiding it leaves no group container to hide.
		if (TextUtils.isEmpty(data.require_material)) {
			view.findViewById(R.id.visa_materials_layout).setVisibility(
					View.GONE);
		} else {
			requiredMaterials.setText(data.require_material);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		productDetail = (ProductDetail) getArguments().getSerializable(
				EXTRA_PRODUCT);
		// onCreateView has run by now, so the injected views exist when setData fills them.
		setData();
	}

	public static ProductVisaFragment newInstance(
			ProductDetail productDetail) {
		ProductVisaFragment fragment = new ProductVisaFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_PRODUCT, productDetail);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Each constant holds its display label in type, read through getValue or directly by
	 * valueOf(int).
	 */
	private enum VisaType {
		NONE_VISA("请选择"),
		// 1 旅游签证; 2 商务签证; 3 旅游/商务签证; 4 探访亲友证; 5 其他
		TOURIST_VIAS("旅游签证"),
		BUSINESS_VISA("商务签证"),
		TOURIST_BUSINESS_VISA("旅游/商务签证"), 
		VISITING_FRIENDS_VISA("探访亲友证"),
		OTHER_VISA("其他");
		
		private String type;

		private VisaType(String type) {
			this.type = type;
		}

		public String getValue() {
			return type;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) and returns a label, not a constant: 3
		 * gives the TOURIST_BUSINESS_VISA label, while 0, 6 or a negative code fall to default and
		 * return the empty string, so NONE_VISA's label is not reachable from here.
		 */
		public static String valueOf(int data) {
			String value = "";
			switch (data) {
			case 1:
				value = TOURIST_VIAS.type;
				break;
			case 2:
				value = BUSINESS_VISA.type;
				break;
			case 3:
				value = TOURIST_BUSINESS_VISA.type;
				break;
			case 4:
				value = VISITING_FRIENDS_VISA.type;
				break;
			case 5:
				value = OTHER_VISA.type;
				break;
			default:
				break;
			}
			return value;
		}
	}

}
