/*
 * Lists system notifications with read-state coloring. Unread rows ("0") get darker text, read
 * rows ("1") get grey text, and every row but the last shows a divider. The time shown is
 * add_time, read as seconds, converted to milliseconds and formatted by
 * ActivityUtils.formatMillis.
 */
package com.almevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.ActivityUtils;

import com.almevia.R;
import com.almevia.domain.user.SystemNotificationList;

import java.util.ArrayList;

public class SystemNotificationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SystemNotificationList.SystemNotification> systemNotifications;
    private LayoutInflater inflater;

    public SystemNotificationAdapter(Context context, ArrayList<SystemNotificationList.SystemNotification> systemNotifications) {
        this.context = context;
        this.systemNotifications = systemNotifications;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty view.
        return systemNotifications != null ? systemNotifications.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder = null;
        // always inflates a fresh item view, recycled views are not reused
        if (holder == null) {
            convertView = inflater.inflate(R.layout.system_notification_item, null);
            holder = new NotificationViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.system_message_time);
            holder.content = (TextView) convertView.findViewById(R.id.system_message_content);
            holder.divider = convertView.findViewById(R.id.divider_line);

            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        SystemNotificationList.SystemNotification systemNotification = systemNotifications.get(position);
        // Values other than "0" and "1" leave the colors of the freshly inflated layout.
        if ("0".equals(systemNotification.is_read)) {
            holder.content.setTextColor(context.getResources().getColor(R.color.almevia_color_666666));
            holder.time.setTextColor(context.getResources().getColor(R.color.almevia_color_333333));
        } else if ("1".equals(systemNotification.is_read)) {
            holder.content.setTextColor(context.getResources().getColor(R.color.almevia_color_999999));
            holder.time.setTextColor(context.getResources().getColor(R.color.almevia_color_999999));
        }

        // The divider separates rows, so the last row hides it.
        if (position == (systemNotifications.size() - 1)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // add_time is a string of seconds. For example, "1500" becomes 1500000 ms. A non-numeric
        // value makes Long.valueOf throw NumberFormatException.
        holder.time.setText(ActivityUtils.formatMillis(Long.valueOf(systemNotification.add_time) * 1000l));
        holder.content.setText(systemNotification.content);
        return convertView;
    }

    static class NotificationViewHolder {
        public TextView time; // 时间
        public TextView content; // 内容
        public TextView extra; // 附加文本
        public View divider; // 分割线
    }
}
