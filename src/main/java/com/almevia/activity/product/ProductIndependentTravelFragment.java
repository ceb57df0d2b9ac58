/*
 * Shows an independent-travel product: outbound and return flights, hotels, airport transfer and
 * visa notes. newInstance stores the ProductDetail in the arguments, onCreateView inflates and
 * binds the annotated views, and onActivityCreated reads the detail and calls setData. setData
 * sorts flights into outbound and return containers by type, building one row per leg, then shows
 * or hides each section depending on whether it received data.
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
import com.almevia.domain.product.ProductDetail.Flight;
import com.almevia.domain.product.ProductDetail.Hotel;
import com.almevia.views.FlightLayout;
import com.almevia.views.HotelLayout;

import java.util.ArrayList;

public class ProductIndependentTravelFragment extends Fragment {

	private static final String EXTRA_PRODUCT = "extra_product";
	// traffic information
	@ViewInject(R.id.traffic_info)
	LinearLayout trafficInfoLayout;
	/**
	 * Outer wrappers for the return and outbound groups; their visibility follows whether
	 * trafficReturnList or trafficToList received a flight.
	 */
	@ViewInject(R.id.traffic_return_layout)
	LinearLayout trafficReturnLayout;

	@ViewInject(R.id.traffic_to_layout)
	LinearLayout trafficToLayout;

	@ViewInject(R.id.flight_to)
	LinearLayout flightTo;
	@ViewInject(R.id.flight_return)
	LinearLayout flightReturn;
	// hotel information

	@ViewInject(R.id.hotel_info_layout)
	LinearLayout hotelLayout;

	// traffic information

	@ViewInject(R.id.product_independent_travel_shuttle_machine_info)
	TextView shuttleMachineInfo;

	// visa information
	@ViewInject(R.id.product_independent_travel_visa_info)
	TextView visaInfo;

	private View view;
	private ProductDetail productDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.product_independent_travel_fragment,
				null);
		ViewUtils.inject(this, view);
		return view;
	}
	/**
	 * Flights already placed in each direction; they only drive section visibility. Being instance
	 * fields, they keep entries from any earlier setData call on this fragment.
	 */
	ArrayList<Flight> trafficToList = new ArrayList<ProductDetail.Flight>();
	ArrayList<Flight> trafficReturnList = new ArrayList<ProductDetail.Flight>();

	private void setData() {
		Data data = productDetail.data;
		ArrayList<Flight> flights = data.flight;
		if (flights != null && flights.size() > 0) {

			for (int i = 0; i < flights.size(); i++) {
				Flight flight = flights.get(i);
				// An empty or null transit airport means a direct flight shown as one row;
				// otherwise the flight gets a second row for its connecting leg.
				if (TextUtils.isEmpty(flight.transit_start_airport)) {

					FlightLayout flightLayout = new FlightLayout(getActivity());
					flightLayout.setStartAndEndAirline(flight.start_airport
							+ "-" + flight.end_airport);
					// Airline and flight number are joined with no separator, e.g. "CA" and "981"
					// give "CA981"; routes and times are joined with "-".
					flightLayout.setStartCompanAndNum(flight.airline
							+ flight.flight_number);
					flightLayout.setStartAndEndTime(flight.start_time + "-"
							+ flight.end_time);
					// Type 1 goes to the outbound group and type 2 to the return group; a flight
					// of any other type gets a row that is not added anywhere and is not counted.
					if (flight.type == 1) {
						trafficToList.add(flight);
						flightTo.addView(flightLayout);
					}
					if (flight.type == 2) {
						trafficReturnList.add(flight);
						flightReturn.addView(flightLayout);
					}

				} else {

					FlightLayout flightLayout = new FlightLayout(getActivity());
					flightLayout.setStartAndEndAirline(flight.start_airport
							+ "-" + flight.end_airport);
					flightLayout.setStartCompanAndNum(flight.airline
							+ flight.flight_number);
					flightLayout.setStartAndEndTime(flight.start_time + "-"
							+ flight.end_time);

					// The second leg runs from the first leg's end airport to
					// transit_start_airport, with the transit airline, number and times; e.g.
					// start A, end B, transit start C gives rows "A-B" then "B-C".
					FlightLayout flightLayout2 = new FlightLayout(getActivity());
					flightLayout2
							.setStartAndEndAirline(flight.end_airport + "-"
									+ flight.transit_start_airport);
					flightLayout2.setStartCompanAndNum(flight.transit_airline
							+ flight.transit_flight_number);
					flightLayout2.setStartAndEndTime(flight.transit_start_time
							+ "-" + flight.transit_end_time);
					if (flight.type == 1) {
						flightTo.addView(flightLayout);
						flightTo.addView(flightLayout2);
						trafficToList.add(flight);

					}
					if (flight.type == 2) {
						flightReturn.addView(flightLayout);
						flightReturn.addView(flightLayout2);
						trafficReturnList.add(flight);
					}
				}
			}

			// Direction groups are decided only after every flight is sorted, so a group shows if
			// at least one flight of its type exists.
			if (trafficToList.size() > 0) {
				trafficToLayout.setVisibility(View.VISIBLE);
			} else {
				trafficToLayout.setVisibility(View.GONE);
			}

			if (trafficReturnList.size() > 0) {
				trafficReturnLayout.setVisibility(View.VISIBLE);
			} else {
				trafficReturnLayout.setVisibility(View.GONE);
			}

		} else {
			// With no flights at all the whole traffic block is hidden and the two direction
			// groups are left as the layout set them.
			trafficInfoLayout.setVisibility(View.GONE);
		}

		// hotel information
		if (data.hotel == null || data.hotel.size() == 0) {
			view.findViewById(R.id.inde_hotel_layout).setVisibility(View.GONE);
		} else {
			ArrayList<Hotel> hotel = data.hotel;
			if (hotel != null && hotel.size() > 0) {
				for (int i = 0; i < hotel.size(); i++) {
					HotelLayout hotelInfoLayout = new HotelLayout(
							getActivity());
					hotelInfoLayout.setData(hotel.get(i));
					hotelLayout.addView(hotelInfoLayout);
				}
			}
		}

		// traffic information
		if (TextUtils.isEmpty(data.airport_transportation)) {
			view.findViewById(R.id.inde_machine_layout).setVisibility(
					View.GONE);
		} else {
			shuttleMachineInfo.setText(data.airport_transportation);
		}

		// visa information
		if (TextUtils.isEmpty(data.visa)) {
			view.findViewById(R.id.inde_visa_layout)
					.setVisibility(View.GONE);
		} else {
			visaInfo.setText(data.visa);
		}

	}

	public static ProductIndependentTravelFragment newInstance(
			ProductDetail productDetail) {
		ProductIndependentTravelFragment fragment = new ProductIndependentTravelFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_PRODUCT, productDetail);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments come from newInstance; setData then runs against views that onCreateView
		// has already bound.
		productDetail = (ProductDetail) getArguments().getSerializable(
				EXTRA_PRODUCT);
		setData();
	}

}
