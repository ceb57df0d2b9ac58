/*
 * Lists CustomTrip.Desc entries; each row shows an optional photo, its text and a divider line
 * that is hidden under the last row. Rows are recycled through a view holder stored in the view
 * tag, so every holder field is reset on each bind. setData swaps the list and refreshes the view.
 */
package com.almevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.domain.product.CustomTrip;

import java.util.ArrayList;

public class CustomizedTravelAdapter extends BaseAdapter {
    /**
     * Starts empty rather than null, so getCount works before setData is called.
     */
    private ArrayList<CustomTrip.Desc> descs = new ArrayList<>();
    private Context context;

    public CustomizedTravelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return descs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TravelViewHolder holder;
        // A new row is inflated only when there is none to reuse. The holder caches the three
        // child views so later binds skip findViewById.
        if (convertView == null) {
            holder = new TravelViewHolder();
            convertView = View.inflate(context, R.layout.customized_travel_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
            holder.divider = (ImageView) convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (TravelViewHolder) convertView.getTag();
        }

        CustomTrip.Desc desc = descs.get(position);
        if (!TextUtils.isEmpty(desc.desc_photo)) {
            ImageLoader.getInstance().displayImage(desc.desc_photo, holder.icon);
        } else {
            // A recycled row must not keep, or still receive, the previous entry's image.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageDrawable(null);
        }
        holder.introduction.setText(desc.desc_value);
        // With three entries, only position 2 hides the divider. Positions 0 and 1 set it visible
        // again, which matters because a recycled last row arrives with it hidden.
        if (position == descs.size() -1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setData(ArrayList<CustomTrip.Desc> descs) {
        // The list is stored as given, not copied, so later changes by the caller show on the next
        // refresh; a null list would make getCount throw.
        this.descs = descs;
        notifyDataSetChanged();
    }


    static class TravelViewHolder{
        ImageView icon;
        TextView introduction;
        ImageView divider;
    }
}
