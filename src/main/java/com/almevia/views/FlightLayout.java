/*
 * A vertical stack of three text views for one flight segment: airports, airline with flight
 * number, and times. Each view is filled by its own setter with a preformatted string.
 */
package com.almevia.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一段航班：起止机场、航空公司和航班号、起止时间。
 */
public class FlightLayout extends LinearLayout {

	private TextView airline;
	private TextView companyAndNum;
	private TextView time;

	/**
	 * This is the only constructor and it takes no AttributeSet, so the view is built in code
	 * rather than inflated from XML.
	 */
	public FlightLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		airline = new TextView(context);
		companyAndNum = new TextView(context);
		time = new TextView(context);
		addView(airline);
		addView(companyAndNum);
		addView(time);
	}

	public void setStartAndEndAirline(String text) {
		airline.setText(text);
	}

	public void setStartCompanAndNum(String text) {
		companyAndNum.setText(text);
	}

	public void setStartAndEndTime(String text) {
		time.setText(text);
	}
}
