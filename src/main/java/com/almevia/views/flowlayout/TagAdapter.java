package com.almevia.views.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes one tag view per item for a TagFlowLayout and keeps which tags start selected.
 */
public abstract class TagAdapter<T> {

	private List<T> datas;
	Set<Integer> selected = new HashSet<Integer>();
	TagFlowLayout layout;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	public void setSelectedList(int... positions) {
		selected.clear();
		for (int position : positions) {
			selected.add(position);
		}
		if (layout != null) {
			layout.showSelection(selected);
		}
	}

	int getCount() {
		return datas == null ? 0 : datas.size();
	}

	T getItem(int position) {
		return datas.get(position);
	}
}
