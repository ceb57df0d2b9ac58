/*
 * Draws the itinerary as a vertical timeline of day rows. Each row has a "D<day>" badge, connector
 * lines above and below, and the first content line of that day. Tapping a row hands its position
 * to TripSelectClickListener, which scrolls the detail activity to that day.
 */
package com.almevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevia.R;
import com.almevia.base.AlmeviaBaseAdapter;
import com.almevia.domain.product.ProductDetail;

public class ProductDetailTripBlumAdapter extends AlmeviaBaseAdapter<ProductDetail.DayTrip> {
    Context mContext;

    public ProductDetailTripBlumAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlumViewHolder holder = null;
        if (convertView == null) {
            holder = new BlumViewHolder();
            convertView = View.inflate(mContext, R.layout.product_detail_trip_blum_item, null);
            holder.dateButton = (TextView) convertView.findViewById(R.id.btn_date);
            holder.line1 = convertView.findViewById(R.id.v_line1);
            holder.line2 = convertView.findViewById(R.id.v_line2);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (BlumViewHolder) convertView.getTag();
        }
        ProductDetail.DayTrip dayTrip = datas.get(position);
        // The badge is "D" followed by the day value, so day 3 shows "D3".
        holder.dateButton.setText(String.valueOf("D" + dayTrip.day));
        // The first row hides line1 and the last row hides line2, so the timeline has no loose
        // ends. Every branch sets both lines because rows are recycled. With one day only this
        // branch runs, and that row is the last too.
        if (position == 0) {
            holder.line1.setVisibility(View.INVISIBLE);
            holder.line2.setVisibility(position == (datas.size() - 1) ? View.INVISIBLE : View.VISIBLE);
        } else if (position == (datas.size() - 1)) {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.INVISIBLE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        }
        // Only the first content line is shown. A null or empty list writes an empty string so a
        // recycled row does not keep another day's text.
        if (dayTrip.content != null && dayTrip.content.size() > 0) {
            holder.content.setText(dayTrip.content.get(0));
        } else {
            holder.content.setText("");
        }
        // Bound per call so the listener carries this row's current position.
        convertView.setOnClickListener(new TripSelectClickListener(this, position));
        return convertView;
    }

    class BlumViewHolder {
        public View line1, line2;
        public TextView dateButton, content;
    }

}
