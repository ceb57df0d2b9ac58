/*
 * Builds a header row of two DirectionButtons around a title, plus a vertical stack of week rows
 * that initializeCalendar fills for one month. Each day is matched to a good by comparing yyyyMMdd
 * strings. A matched cell gets the price, a Date tag and a click that goes to the listener.
 * markDayAsSelectedDay later walks every week row and colors the cell tagged with the same day.
 * The arrow clicks only call the listener and never change the month here, so the caller has to
 * call initializeCalendar again.
 */
package com.almevia.views.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ActivityUtils;

import com.almevia.domain.order.FillOrderData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month of days under a title with a left and a right arrow. Only a day that has a good can be
 * tapped; it shows the adult price, and the day tapped last is marked.
 */
public class RobotoCalendarView extends LinearLayout {

	public interface RobotoCalendarListener {
		void onDateSelected(Date date);

		void onRightButtonClick();

		void onLeftButtonClick();
	}

	/**
	 * Shared by goodOn and markDayAsSelectedDay; comparing formatted strings makes two dates equal
	 * whenever they fall on the same day, whatever their time.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd");

	private RobotoCalendarListener listener;
	private DirectionButton leftButton;
	private DirectionButton rightButton;
	private TextView monthTitle;
	private LinearLayout days;
	/**
	 * Kept across initializeCalendar calls unless clearSelection is set, so the mark comes back
	 * whenever that day's cell is built again.
	 */
	private Date selectedDay;

	public RobotoCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout head = new LinearLayout(context);
		head.setGravity(Gravity.CENTER_VERTICAL);
		leftButton = new DirectionButton(context, null);
		rightButton = new DirectionButton(context, null);
		monthTitle = new TextView(context);
		monthTitle.setGravity(Gravity.CENTER);
		head.addView(leftButton);
		// Zero width with weight 1 gives the title all the room left between the two arrows.
		head.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		head.addView(rightButton);
		addView(head);
		days = new LinearLayout(context);
		days.setOrientation(VERTICAL);
		addView(days);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftButtonClick();
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightButtonClick();
				}
			}
		});
	}

	public void setRobotoCalendarListener(RobotoCalendarListener listener) {
		this.listener = listener;
	}

	public void setLeftButtonResid(int enableResid, int disEnableResid) {
		leftButton.setEnableResid(enableResid);
		leftButton.setDisEnableResid(disEnableResid);
	}

	public void setRightButtonResid(int enableResid, int disEnableResid) {
		rightButton.setEnableResid(enableResid);
		rightButton.setDisEnableResid(disEnableResid);
	}

	public DirectionButton getLeftButton() {
		return leftButton;
	}

	public DirectionButton getRightButton() {
		return rightButton;
	}

	/**
	 * Shows the month of the given calendar with its goods; a new package (clearSelection) drops
	 * the mark of the day picked before.
	 */
	public void initializeCalendar(Calendar month, List<FillOrderData.Good> goods, boolean clearSelection) {
		if (clearSelection) {
			selectedDay = null;
		}
		monthTitle.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		days.removeAllViews();
		// Cloned so that moving the day below does not change the caller's calendar.
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int lastDay = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout week = null;
		// Blank cells before day 1, with Sunday as column 0. Example: a month starting on
		// Wednesday (DAY_OF_WEEK 4) gives 3 blanks, so day 1 lands in cell 3.
		int column = day.get(Calendar.DAY_OF_WEEK) - 1;
		// One cell per blank and per day, with a new week row every 7 cells. Example: 3 blanks and
		// 31 days make 34 cells in five rows, the last row holding 6.
		for (int i = 0; i < column + lastDay; i++) {
			if (i % 7 == 0) {
				week = new LinearLayout(getContext());
				days.addView(week);
			}
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			// Blank cells are added too, so the later days line up under the right weekday.
			week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (i < column) {
				continue;
			}
			day.set(Calendar.DAY_OF_MONTH, i - column + 1);
			// A separate final Date per cell, since day is reused on every pass and the click must
			// report this cell's own day.
			final Date date = day.getTime();
			FillOrderData.Good good = goodOn(date, goods);
			if (good == null) {
				cell.setText(String.valueOf(i - column + 1));
				cell.setTextColor(Color.LTGRAY);
			} else {
				cell.setText((i - column + 1) + "\n￥" + ActivityUtils.formatPrice(good.adult_price));
				cell.setTextColor(Color.DKGRAY);
				// markDayAsSelectedDay matches on this tag, so a grey day without a good can never
				// be marked.
				cell.setTag(date);
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onDateSelected(date);
						}
					}
				});
			}
		}
		// The cells were just rebuilt, so the kept selection has to be painted again.
		markDayAsSelectedDay(selectedDay);
	}

	private static FillOrderData.Good goodOn(Date date, List<FillOrderData.Good> goods) {
		if (goods != null) {
			for (FillOrderData.Good good : goods) {
				// good.date is in seconds, hence the factor of 1000; when several goods fall on
				// one day, the first in the list wins.
				if (DAY.format(date).equals(DAY.format(new Date(good.date * 1000l)))) {
					return good;
				}
			}
		}
		return null;
	}

	/**
	 * Only paints, it does not call the listener; passing null clears every mark.
	 */
	public void markDayAsSelectedDay(Date date) {
		selectedDay = date;
		for (int w = 0; w < days.getChildCount(); w++) {
			LinearLayout week = (LinearLayout) days.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				View cell = week.getChildAt(d);
				boolean selected = date != null && cell.getTag() != null
						&& DAY.format(date).equals(DAY.format((Date) cell.getTag()));
				// Cells without a tag, blanks included, always end up transparent.
				cell.setBackgroundColor(selected ? 0xff71c4d3 : Color.TRANSPARENT);
			}
		}
	}
}
