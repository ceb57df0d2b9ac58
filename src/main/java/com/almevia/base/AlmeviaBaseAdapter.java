/*
 * Holds a data list for list adapters; setItems swaps in the caller's list by reference and
 * refreshes, and positions double as item ids. Subclasses supply getView.
 */
package com.almevia.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：持有数据列表，子类只需实现 getView。
 */
public abstract class AlmeviaBaseAdapter<T> extends BaseAdapter {

	protected ArrayList<T> datas = new ArrayList<T>();

	public void setItems(ArrayList<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
