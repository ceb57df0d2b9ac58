/*
 * Date picker with year, month and day PickerView columns, hidden until show slides it up from one
 * screen height below. selectedYear, selectedMonth and selectedDay start at today and, like
 * setDays, are package-visible; confirm passes them to the DateSelectedListener and hides the
 * view, while cancel only hides it.
 */
package com.almevia.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ActivityUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatePickerLayout extends LinearLayout {
	@ViewInject(R.id.datepicker_cancel)
	TextView cancel;
	@ViewInject(R.id.datepicker_confirm)
	TextView confirm;
	@ViewInject(R.id.year)
	PickerView year;
	@ViewInject(R.id.month)
	PickerView month;
	@ViewInject(R.id.day)
	PickerView day;
	
	private ArrayList<String> yearData = new ArrayList<String>();
	private ArrayList<String> monthData = new ArrayList<String>();
	private ArrayList<String> dayData = new ArrayList<String>();

	int selectedYear;
	int selectedMonth;
	int selectedDay;
	
	private Calendar calendar;
	
	private int screenHeight;
	
	private DateSelectedListener listener;	
	
	/**
	 * Inflates and injects nothing, so the picker fields stay null; only the XML constructor below
	 * builds a working picker.
	 */
	public DatePickerLayout(Context context) {
		super(context);
	}

	public DatePickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.view_datepicker, this);
		this.setVisibility(View.GONE);
		
		// Injection must come before initViews, which calls setData on the injected columns, and
		// initData must fill the lists before that.
		ViewUtils.inject(this);
		initData();
		initViews();
	}
	
	private void initData() {
		this.calendar = Calendar.getInstance();
		this.calendar.setTime(new Date());
        this.selectedYear = ActivityUtils.getYear(this.calendar);
        this.selectedMonth = ActivityUtils.getMonth(this.calendar);
        this.selectedDay = ActivityUtils.getDay(this.calendar);
        setDays(this.selectedYear, this.selectedMonth);
        
        this.screenHeight = getScreenHeight(getContext());
        
        // Years 2010 to 2029; a current year outside that range makes indexOf in initViews yield
        // -1.
        for (int i = 0; i < 20; i++) {
			this.yearData.add("" + (2010 + i));
		}
        
        for (int i = 1; i < 13; i++) {
        	this.monthData.add("" + i);
        }
	}
	
	private void initViews() {
		this.year.setData(this.yearData);
		this.month.setData(this.monthData);
		this.day.setData(this.dayData);
		this.year.setSelected(this.yearData.indexOf("" + this.selectedYear));
		this.month.setSelected(this.monthData.indexOf("" + this.selectedMonth));
		this.day.setSelected(this.dayData.indexOf("" + this.selectedDay));
		this.year.setOnSelectListener(new YearSelectListener(this));
		this.month.setOnSelectListener(new MonthSelectListener(this));
		this.day.setOnSelectListener(new DaySelectListener(this));
	}
	
	private boolean isLeapYear(int year) {
		// Gregorian rule: 2012 and 2000 are leap years, 2013 and 2100 are not.
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}
	
	/**
	 * Months run from 1 to 12 here. Example: (2012, 2) gives 29 entries, (2013, 2) gives 28 and
	 * (2013, 4) gives 30. The same dayData list is cleared and refilled rather than replaced.
	 */
	final void setDays(int year, int month) {
		int days = 31;
		if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else if (month == 2) {
			if (isLeapYear(year)) {
				days = 29;
			} else {
				days = 28;
			}
		}
		
		this.dayData.clear();
		for (int i = 1; i <= days; i++) {
			this.dayData.add("" + i);
		}
	}
	
	public interface DateSelectedListener {
		public void selectedDate(int year, int month, int day);
	}
	
	@OnClick(R.id.datepicker_cancel)
	public void cancelClick(View v) {
		dismiss();
	}
	
	@OnClick(R.id.datepicker_confirm)
	public void confirmClick(View v) {
		// Without a listener the click does nothing and the picker stays visible.
		if (listener != null) {
			listener.selectedDate(this.selectedYear, this.selectedMonth, this.selectedDay);
			dismiss();
		}
	}
	
	private void setupAppearAnimation(View view) {
		// Starts one screen height below its place and slides to 0 over 500 ms.
		TranslateAnimation onScreenAnimation = new TranslateAnimation(0, 0,
				this.screenHeight, 0);
		onScreenAnimation.setDuration(500);
		view.startAnimation(onScreenAnimation);
	}
	
	public int getScreenHeight(Context context) {
		
		// 0 means not yet measured; the first call reads the default display and caches its height
		// in pixels.
		if (this.screenHeight != 0) return this.screenHeight;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		this.screenHeight =  outSize.y;
		
		return this.screenHeight;
	}
	
	public void show() {
		// Only a GONE picker is shown and animated, so repeated calls don't restart the slide; an
		// INVISIBLE one stays hidden.
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
			setupAppearAnimation(this);
		}
	}
	
	public void dismiss() {
		setVisibility(View.GONE);
	}
	
	public void setOnSelectedDateListener(DateSelectedListener listener) {
		this.listener = listener;
	}
	
	
	
	
}
