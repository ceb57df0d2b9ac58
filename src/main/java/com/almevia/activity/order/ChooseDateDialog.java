/*
 * Shows a three-column year, month and day picker in a dialog and reports the chosen date through
 * OnSelectedDateListener when confirm is tapped. The constructor fills the year list from min to
 * max, the month list, and the day list for the starting month, then hands them to the three
 * PickerView columns. Each column's select listener updates selectedYear, selectedMonth or
 * selectedDay. Year and month changes rebuild dayData through setDays and pull the day back into
 * range for the new month. setSelectDate can move all three columns to a given date after
 * construction.
 */
package com.almevia.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almevia.R;
import com.almevia.views.PickerView;

import java.util.ArrayList;

public class ChooseDateDialog extends Dialog implements android.view.View.OnClickListener {
    private TextView cancel;
    private TextView confirm;
    private PickerView year;
    private PickerView month;
    PickerView day;

    /**
     * Receives the confirmed date; while it is null the confirm button neither reports nor closes
     * the dialog.
     */
    private OnSelectedDateListener listener;

    private int currentYear;
    private int startYear;
    private int endYear;

    private ArrayList<String> yearData = new ArrayList<String>();
    private ArrayList<String> monthData = new ArrayList<String>();
    private ArrayList<String> dayData = new ArrayList<String>();


    /**
     * Current choice in each column, kept in step by the select listeners and passed to the
     * listener on confirm.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;


    public ChooseDateDialog(Context context, int min, int max, int current) {
        super(context, R.style.CustomDialog);
        currentYear = current;
        startYear = min;
        endYear = max;
        View root = LayoutInflater.from(context).inflate(
                R.layout.dialog_choose_birthday, null);
        setContentView(root);

        cancel = (TextView) root.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        confirm = (TextView) root.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        year = (PickerView) root.findViewById(R.id.year);
        month = (PickerView) root.findViewById(R.id.month);
        day = (PickerView) root.findViewById(R.id.day);

        year.setCentrePaintColor(0x1fb6c4);
        month.setCentrePaintColor(0x1fb6c4);
        day.setCentrePaintColor(0x1fb6c4);

        year.setOtherTextPaintColor(0x333333);
        month.setOtherTextPaintColor(0x333333);
        day.setOtherTextPaintColor(0x333333);

        // initData must run before initViews, because initViews hands the filled lists to the
        // pickers and looks up the starting positions in them.
        initData();
        initViews();
    }

    private void initData() {
        selectedMonth = 1;
        selectedDay = 1;
        // The year starts at current and month and day at 1; current should lie between min and
        // max, otherwise the year lookup in initViews finds nothing and indexOf yields -1.
        selectedYear = currentYear;

        setDays(selectedYear, selectedMonth);

        for (int i = startYear; i <= endYear; i++) {// 年份的数据
            yearData.add(i + "年");
        }

        // Month labels start at 7: k = 1..6 gives 7..12 and k = 7..12 gives 1..6, so the list
        // reads 7, 8, ..., 12, 1, ..., 6 and month 1 sits at index 6.
        for (int k = 1; k < 13; k++) {// 月份的数据
            if (k < 7) {
                monthData.add(k + 6 + "月");
            } else if (k >= 7) {
                monthData.add(k - 6 + "月");
            }
        }

    }

    private void initViews() {

        year.setData(yearData);
        month.setData(monthData);
        day.setData(dayData);

        year.setSelected(yearData.indexOf(selectedYear + "年"));
        month.setSelected(monthData.indexOf(selectedMonth + "月"));
        day.setSelected(dayData.indexOf(selectedDay + "日"));

        year.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // Labels are a number followed by one suffix character, so dropping the last
                // character leaves the number to parse.
                selectedYear = Integer.valueOf(text.substring(0, text.length() - 1));
                setDays(selectedYear, selectedMonth);
                // Only February's length depends on the year, so for other months the day choice
                // never needs adjusting here.
                if (selectedMonth == 2) {
                    if (selectedDay > 28) {
                        if (isLeapYear(selectedYear)) {
                            selectedDay = 29;
                            // In a 29-day list (15..29 then 1..14) index 14 holds 29; in a 28-day
                            // list (15..28 then 1..14) index 13 holds 28.
                            day.setSelected(14);
                        } else {
                            day.setSelected(13);
                            selectedDay = 28;
                        }
                    }
                    day.setSelected(dayData.indexOf(selectedDay + "日"));
                    day.invalidate();
                }
            }
        });

        month.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedMonth = Integer.valueOf(text.substring(0, text.length() - 1));
                setDays(selectedYear, selectedMonth);
                if (selectedMonth == 2 && selectedDay > 28) {
                    if (isLeapYear(selectedYear)) {
                        selectedDay = 29;
                        day.setSelected(14);
                    } else {
                        day.setSelected(13);
                        selectedDay = 28;
                    }
                } else if (selectedDay > dayData.size()) {
                    selectedDay = dayData.size();
                }
                day.setSelected(dayData.indexOf(selectedDay + "日"));
                day.invalidate();
            }
        });

        day.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedDay = Integer.valueOf(text.substring(0, text.length() - 1));
            }
        });
    }

    /**
     * Builds dayData for the given year and month, cleared and refilled each time, rotated like
     * the month list so the first half of the month comes after the second half: 30 days gives
     * center 15 and labels 16..30 then 1..15, while 31 days gives center 16 and labels 16..31 then
     * 1..15.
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

        dayData.clear();
        int center;
        switch (days) {
            case 28:
            case 30:
                center = days / 2;
                for (int k = 1; k < days + 1; k++) {// 日期的数据
                    if (k < center + 1) {
                        dayData.add(center + k + "日");
                    } else if (k >= center + 1) {
                        dayData.add(k - center + "日");
                    }
                }
                break;
            case 29:
            case 31:
                // For odd lengths center is one past half, and center - 1 + k starts the list at
                // that half-point: 29 days gives center 15 and labels 15..29 then 1..14.
                center = (days / 2) + 1;
                for (int k = 1; k < days + 1; k++) {// 日期的数据
                    if (k <= center) {
                        dayData.add((center - 1) + k + "日");
                    } else if (k > center) {
                        dayData.add(k - center + "日");
                    }
                }
                break;
        }
    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400, so 2000 is a leap year
     * and 1900 is not.
     */
    final boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                if (listener != null) {
                    listener.selectedDate(selectedYear, selectedMonth, selectedDay);
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    public void setOnSelectedDateListener(OnSelectedDateListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedDateListener {
        void selectedDate(int selectedYear, int selectedMonth, int selectedDay);
    }

    /**
     * The day list is rebuilt for the given month before the day is looked up in it.
     */
    public void setSelectDate(int tmpSelectedYear, int tmpSelectedMonth, int tmpSelectedDay) {
        selectedYear = tmpSelectedYear;
        selectedMonth = tmpSelectedMonth;
        selectedDay = tmpSelectedDay;
        // tmpSelectedDay should exist in that month, or the day lookup below returns -1.
        setDays(selectedYear, selectedMonth);

        year.setSelected(yearData.indexOf(selectedYear + "年"));
        month.setSelected(monthData.indexOf(selectedMonth + "月"));
        day.setSelected(dayData.indexOf(selectedDay + "日"));
        year.invalidate();
        month.invalidate();
        day.invalidate();

    }
}
