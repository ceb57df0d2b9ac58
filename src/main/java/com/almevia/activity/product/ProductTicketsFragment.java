/*
 * Shows ticket and scenic-spot details for a ticket product. newInstance stores the ProductDetail
 * in the arguments, onCreateView inflates and binds the views, and onActivityCreated reads the
 * detail and calls setData. setData fills two groups: ticket info (type, validity, usage) and
 * scenic info (opening hours, introduction, surrounding traffic, address). Each row is hidden when
 * its data is null or empty, and a group's outer container is hidden too when none of its rows had
 * data.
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
import com.almevia.views.ExpandView;

public class ProductTicketsFragment extends Fragment {
	private static final String EXTRA_PRODUCT = "extra_product";
	// ticket type information

	@ViewInject(R.id.product_ticket_type)
	TextView ticketType;
	@ViewInject(R.id.product_ticket_validity_period)
	TextView validityPeriod;
	@ViewInject(R.id.product_ticket_use)
	TextView useDescription;

	// ticket open time information
	@ViewInject(R.id.product_ticket_open_time)
	TextView openTime;
	@ViewInject(R.id.product_ticket_scenic_instroduction_txt)
	TextView product_ticket_scenic_instroduction_txt;
	@ViewInject(R.id.product_ticket_scenic_instroduction)
	TextView scenicInstroduction;
	@ViewInject(R.id.product_ticket_surrounding_traffic_txt)
	TextView product_ticket_surrounding_traffic_txt;
	@ViewInject(R.id.product_ticket_surrounding_traffic)
	ExpandView surroundingTraffic;
	@ViewInject(R.id.product_ticket_scenic_address_txt)
	TextView product_ticket_scenic_address_txt;
	@ViewInject(R.id.product_ticket_scenic_address)
	TextView scenicAddress;
	@ViewInject(R.id.product_ticket_open_time_txt)
	TextView product_ticket_open_time_txt;
	/**
	 * Root kept so setData can hide rows and group containers by id.
	 */
	private View view;
	private ProductDetail productDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_tickets_fragment,
				null);
		ViewUtils.inject(this, view);
		return view;

	}

	private void setData() {
		// Each flag turns true once any row of its group is filled, and is checked after the
		// group's last row to decide whether the group container stays.
		boolean needShowTicketInfo = false;
		boolean needShowScenicInfo = false;
		if (!TextUtils.isEmpty(productDetail.data.types_tickets)) {
			// types_tickets must hold integer text; anything else makes Integer.valueOf throw
			// NumberFormatException and setData stops here.
			int intValue = Integer.valueOf(productDetail.data.types_tickets);
			// 1 电子票;2 现票配送; 3 景区取票;
			switch (intValue) {
			case 1:
				ticketType.setText("电子票");
				break;
			case 2:
				ticketType.setText("现票配送");
				break;
			case 3:
				ticketType.setText("景区取票");
				break;
			// A code outside 1 to 3 leaves the label at its layout text, yet the row stays visible
			// and still counts toward the ticket group.
			default:
				break;
			}
			needShowTicketInfo = true;
		} else {
			view.findViewById(R.id.ticket_type_layout).setVisibility(
					View.GONE);
		}

		if (TextUtils.isEmpty(productDetail.data.period_validity)) {
			view.findViewById(R.id.ticket_validity_period_layout).setVisibility(
					View.GONE);
		} else {
			validityPeriod.setText(productDetail.data.period_validity);
			needShowTicketInfo = true;
		}

		if (TextUtils.isEmpty(productDetail.data.directions_use)) {
			view.findViewById(R.id.ticket_use_layout).setVisibility(
					View.GONE);
		} else {
			useDescription.setText(productDetail.data.directions_use);
			needShowTicketInfo = true;
		}

		// Example: with only period_validity set, the flag is true and the ticket group shows just
		// the validity row.
		if (!needShowTicketInfo) {
			view.findViewById(R.id.ticket_info_layout).setVisibility(
					View.GONE);
		}

		if (TextUtils.isEmpty(productDetail.data.business_hours)) {
			view.findViewById(R.id.ticket_opentime_layout).setVisibility(
					View.GONE);
		} else {
			openTime.setText(productDetail.data.business_hours);
			needShowScenicInfo =true;
		}
		
		if (TextUtils.isEmpty(productDetail.data.scenic_spots)) {
			view.findViewById(R.id.ticket_scenic_ins_layout).setVisibility(
					View.GONE);
		} else {
			scenicInstroduction.setText(productDetail.data.scenic_spots);
			needShowScenicInfo =true;
		}
		
		if (TextUtils.isEmpty(productDetail.data.surrounding_traffic)) {
			view.findViewById(R.id.ticket_surrounding_layout).setVisibility(
					View.GONE);
		} else {
			surroundingTraffic.setText(productDetail.data.surrounding_traffic);
			needShowScenicInfo =true;
		}
		
		if (TextUtils.isEmpty(productDetail.data.attractions_address)) {
			// The address has no wrapping row container, so its label and value views are hidden
			// one by one.
			product_ticket_scenic_address_txt.setVisibility(
					View.GONE);
			scenicAddress.setVisibility(View.GONE);
		} else {
			scenicAddress.setText(productDetail.data.attractions_address);
			needShowScenicInfo =true;
		}
		
		// Example: with only business_hours set, the flag is true and the scenic group shows just
		// the opening-time row.
		if (!needShowScenicInfo) {
			view.findViewById(R.id.ticket_scenic_layout).setVisibility(
					View.GONE);
		}
		
		
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		productDetail = (ProductDetail) getArguments().getSerializable(
				EXTRA_PRODUCT);
		// onCreateView has run by now, so the injected views and the root used by setData are in
		// place.
		setData();
	}

	public static ProductTicketsFragment newInstance(
			ProductDetail productDetail) {
		ProductTicketsFragment fragment = new ProductTicketsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_PRODUCT, productDetail);
		fragment.setArguments(bundle);
		return fragment;
	}

}
