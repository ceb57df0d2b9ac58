/*
 * Shows a year/month/day picker in a dialog and reports the chosen date through a callback. The
 * constructor inflates the layout and finds the views, then fills three string lists and hands
 * them to the pickers. Each picker's select callback updates one of the shared selectedYear,
 * selectedMonth and selectedDay fields. A year or month change also rebuilds the day list through
 * setDays. Confirm passes the three fields to the registered listener, and cancel just dismisses.
 */
package com.almevia.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.almevia.R;
import com.almevia.views.PickerView;
import com.almevia.views.PickerView.OnSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectBirthdayDialog extends Dialog implements View.OnClickListener{
	private View view;
	private TextView cancel,confirm;
	private PickerView year;
	private PickerView month;
	private PickerView day;
	private Calendar calendar;
	private OnSelectedDateListener listener;
	private ArrayList<String> yearData= new ArrayList<String>();
	private ArrayList<String> monthData= new ArrayList<String>();
	private ArrayList<String> dayData= new ArrayList<String>();
	/**
	 * Current picks, with month 1 to 12 and day counted from 1, matching the picker strings.
	 */
	int selectedYear,selectedMonth,selectedDay;

	public SelectBirthdayDialog(Context context) {
		super(context, R.style.CustomDialog);
		view = View.inflate(context, R.layout.dialog_select_birthday, null);
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		year = (PickerView) view.findViewById(R.id.year);
		month = (PickerView) view.findViewById(R.id.month);
		day = (PickerView) view.findViewById(R.id.day);
		// initData must run before initViews, because initViews looks up the first selections in
		// the lists that initData builds.
		initData();
		initViews();

	}

	private void initData() {
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		selectedMonth = 1;
		selectedDay = 1;
		// selectedYear is still 0 here, but with month 1 the year does not change the count, so 31
		// day entries are built.
		setDays(selectedYear,selectedMonth);
		// The year list has 101 entries, from 100 years back up to the current year, so the
		// preselected year (current minus 30) sits at index 70.
		int startYear = calendar.get(Calendar.YEAR)-100;
		int currentYear = calendar.get(Calendar.YEAR);
		selectedYear = currentYear-30;
		for(;startYear<=currentYear;startYear++){
			yearData.add(startYear+"");
		}
		for(int i = 1;i<13;i++){
			monthData.add(i+"");
		}
	}

	private void initViews() {
		year.setData(yearData);
		month.setData(monthData);
		day.setData(dayData);
		year.setSelected(yearData.indexOf(selectedYear+""));
		month.setSelected(monthData.indexOf(selectedMonth+""));
		day.setSelected(dayData.indexOf(selectedDay+""));
		year.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelect(String text) {
				selectedYear = Integer.valueOf(text);
				setDays(selectedYear, selectedMonth);
			}
		});
		month.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelect(String text) {
				selectedMonth = Integer.valueOf(text);
				// A month or year change rebuilds the day list. The year used is whatever was last
				// picked.
				setDays(selectedYear, selectedMonth);
			}
		});
		day.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelect(String text) {
				selectedDay = Integer.valueOf(text);
			}
		});
	}
	
	/**
	 * Gregorian rule: 2000 is leap because it divides by 400, and 1900 is not because it divides
	 * by 100 but not by 400.
	 */
	private boolean isLeapYear(int year){
		return(year%4 == 0 && year%100 !=0)||(year%400 ==0);  
	}
	
	/**
	 * Refills dayData in place, so the day picker, which was given this same list, sees the new
	 * count; for example, month 2 of 1900 gives 28 entries and month 4 gives 30.
	 */
	private void setDays(int year,int month){
		int days = 31;
		switch (month) {
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			days = isLeapYear(year) ? 29 : 28;
			break;
		default:
			days = 31;
			break;
		}
		dayData.clear();
		for(int i=1;i<=days;i++){
			dayData.add(i+"");
		}
		day.invalidate();
		// A day past the new month's end moves to its last day, as the day picker shows it.
		selectedDay = Math.min(selectedDay, days);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.confirm:
			// The dialog is dismissed only after a listener has received the date.
			if(listener!=null){
				listener.selectedDate(selectedYear,selectedMonth,selectedDay);
				this.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	public void setOnSelectedDateListener(OnSelectedDateListener listener){
		this.listener = listener;
	}

	public interface OnSelectBirthdayListener{
		void onSelectBirthday(String s);
	}

	public interface OnSelectedDateListener{
		void selectedDate(int year, int month, int day);
	}

}
