package com.almevia.views;

/**
 * The day picker of a DatePickerLayout: keeps the day.
 */
class DaySelectListener implements PickerView.OnSelectListener {

	private DatePickerLayout layout;

	DaySelectListener(DatePickerLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onSelect(String text) {
		layout.selectedDay = Integer.valueOf(text);
	}
}
