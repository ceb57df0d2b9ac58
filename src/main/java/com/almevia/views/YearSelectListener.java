package com.almevia.views;

/**
 * The year picker of a DatePickerLayout: keeps the year and refits the days to it.
 */
class YearSelectListener implements PickerView.OnSelectListener {

	private DatePickerLayout layout;

	YearSelectListener(DatePickerLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onSelect(String text) {
		layout.selectedYear = Integer.valueOf(text);
		layout.setDays(layout.selectedYear, layout.selectedMonth);
		layout.day.invalidate();
	}
}
