/*
 * Shows recommended city names with a single check mark. A row shows the mark only when its
 * position equals checkPosition, and other rows hide it. Rows are inflated when no recycled view
 * is given, and their views are looked up on every bind.
 */
package com.almevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevia.R;
import com.almevia.domain.user.RecommendedCityList;

import java.util.ArrayList;

public class RecommenedCityAdapter extends BaseAdapter {
    private ArrayList<RecommendedCityList.RecommendedCity> recommendedCities;
    private Context context;

    /**
     * -1 matches no row, so no city is checked at first.
     */
    private int checkPosition = -1;

    public RecommenedCityAdapter(ArrayList<RecommendedCityList.RecommendedCity> recommendedCities, Context context) {
        this.recommendedCities = recommendedCities;
        this.context = context;

    }

    /**
     * Stores the position only; the caller must call notifyDataSetChanged for visible rows to show
     * the change.
     */
    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    @Override
    public int getCount() {
        return recommendedCities != null ? recommendedCities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the city object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.activity_add_travel_prepare_item,
                    null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.item_tv);
        ImageView checkedIcon = (ImageView) convertView.findViewById(R.id.item_checked_icon);
        // Both branches set visibility because a recycled row may still show a mark from another
        // position.
        if (position == checkPosition) {
            checkedIcon.setVisibility(View.VISIBLE);
        } else {
            checkedIcon.setVisibility(View.GONE);
        }
        // The list must be non-null here, although getCount tolerates null by returning zero.
        nameView.setText(recommendedCities.get(position).name);
        return convertView;
    }

}
