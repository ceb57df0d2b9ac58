/*
 * Adapter base that holds pager items in its own list and reports a count of zero until items are
 * set.
 */
package com.almevia.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

public abstract class BasePagerAdapter<T> extends PagerAdapter {

	public ArrayList<T> items;

	public void setItems(ArrayList<T> items) {
		if (items == null)
			return;
		// Null is ignored and the old items stay; otherwise a shallow copy is stored, so clear()
		// never empties the caller's list.
		this.items = (ArrayList<T>) items.clone();
		notifyDataSetChanged();
	}

	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem must therefore return the page view itself as its key.
		return view == object;
	}
}
