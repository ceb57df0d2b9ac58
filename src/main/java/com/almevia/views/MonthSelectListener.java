package com.almevia.views;

/**
 * The month picker of a DatePickerLayout: keeps the month (1-12) and refits the days to it.
 */
class MonthSelectListener implements PickerView.OnSelectListener {

	private DatePickerLayout layout;

	MonthSelectListener(DatePickerLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onSelect(String text) {
		layout.selectedMonth = Integer.valueOf(text);
		layout.setDays(layout.selectedYear, layout.selectedMonth);
		layout.day.invalidate();
	}
}
