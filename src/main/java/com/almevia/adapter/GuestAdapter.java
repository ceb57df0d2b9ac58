/*
 * Shows guests with a selection mark, a name with credential type, and an ID number on each row.
 * getCount and getItem tolerate a null list, and getItem also returns null for positions at or
 * past the end.
 */
package com.almevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevia.R;
import com.almevia.domain.user.GuestList;

import java.util.List;

public class GuestAdapter extends BaseAdapter {
    private Context mContext;
    private List<GuestList.Guest> list;

    public GuestAdapter(Context context, List<GuestList.Guest> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public GuestList.Guest getItem(int position) {
        // Only positions at or past the end give null; a negative position is not checked here.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuestList.Guest guest = getItem(position);
        GuestViewHolder holder;
        if (convertView == null) {
            holder = new GuestViewHolder();
            convertView = View.inflate(mContext, R.layout.add_order_guest_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_guest_name_with_type);
            holder.num = (TextView) convertView.findViewById(R.id.tv_guest_num);
            holder.select = (ImageView) convertView.findViewById(R.id.iv_select);

            convertView.setTag(holder);
        } else {
            holder = (GuestViewHolder) convertView.getTag();
        }

        // The mark is set in both branches, so a reused row does not keep the previous guest's
        // state. The icon follows isSelected on the guest object, so changing that field and
        // refreshing updates it.
        if (guest.isSelected) {
            holder.select.setImageResource(R.drawable.pay_type_selected);
        } else {
            holder.select.setImageResource(R.drawable.pay_type_normal);
        }
        // The separator before the label is a full-width space, and the credential value is
        // printed as stored.
        holder.name.setText(guest.name + "　证件类型：" + guest.credential);
        holder.num.setText("证件号：" + guest.id_card);
        return convertView;
    }

    public class GuestViewHolder {
        TextView name;
        TextView num;
        ImageView select;
    }
}
