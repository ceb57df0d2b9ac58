package com.almevia.views.sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.domain.search.City;

import java.util.List;

/**
 * Cities sorted by index letter; the first city of each letter shows the letter above it.
 */
public class SortAdapter extends CommonAdapter<City> {

	public SortAdapter(Context context, List<City> list) {
		super(context, list, R.layout.sort_list_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView catalog = (TextView) view.findViewById(R.id.tv_catalog);
		String letters = getItem(position).getSortLetters();
		catalog.setVisibility(position == getPositionForSection(letters.charAt(0)) ? View.VISIBLE : View.GONE);
		catalog.setText(letters);
		return view;
	}

	@Override
	public void convert(ViewHolder holder, City item) {
		holder.setText(R.id.tv_city_name, item.getName());
	}

	/**
	 * The position of the first city under the letter, or -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
