/*
 * Lists payment methods as selectable rows. The constructor turns an array of type strings into
 * PayType entries through PayTypeLoader. getView then draws each entry's name, icon and optional
 * description, and shows a checked or normal mark depending on whether the row matches
 * selectedPosition. Callers change the mark with setSelectedPosition and read the built entries
 * back through getPayTypes, whose indexes match the row positions.
 */
package com.almevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevia.R;
import com.almevia.domain.order.PayType;
import com.almevia.pay.PayFactory;

import java.util.ArrayList;

/**
 * 支付适配器
 *
 */
public class PayTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PayType> payTypes;
    private PayTypeViewHolder holder;
    /**
     * -1 matches no row, since positions start at 0, so no row is checked until a position is set.
     */
    private int selectedPosition = -1;
    /**
     * Accepted values in the types array; any other string is dropped by buildPayTypes.
     */
    private final static String PAY_TYPE_SOOPAY = "soopay";
    private final static String PAY_TYPE_ALIPAY = "alipay";

    public PayTypeAdapter(Context context, String[] types) {
        this.context = context;
        payTypes = PayTypeLoader.buildPayTypes(context, types);
    }

    public ArrayList<PayType> getPayTypes() {
        return payTypes;
    }

    /**
     * Redraws the list right away, so the checked mark moves to the new row without any other
     * call.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payTypes != null ? payTypes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the PayType; callers needing the entry use
        // getPayTypes().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its views are cached in a holder tag; a recycled row reuses
        // that holder, so every field set below must be reset for each position.
        if (convertView == null) {
            holder = new PayTypeViewHolder();
            convertView = View.inflate(context, R.layout.pay_type_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.pay_type_name);
            holder.desc = (TextView) convertView.findViewById(R.id.pay_type_name_desc);
            holder.icon = (ImageView) convertView.findViewById(R.id.pay_type_img);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.pay_type_checked_icon);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeViewHolder) convertView.getTag();
        }
        final PayType payType = payTypes.get(position);

        holder.name.setText(payType.getName());
        holder.icon.setImageResource(payType.getIcon());
        // Both branches set the mark because a recycled row may still show the previous row's
        // checked image.
        if (selectedPosition == position) {
            holder.checkedIcon.setImageResource(R.drawable.pay_type_selected);
        } else {
            holder.checkedIcon.setImageResource(R.drawable.pay_type_normal);
        }
        // Alipay is built with an empty description, so its row hides the description view; the
        // soopay row shows its string resource.
        if (!TextUtils.isEmpty(payType.getDesc())) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(payType.getDesc());
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 创建layout的包装类
    static class PayTypeViewHolder {
        TextView name;
        TextView desc;
        ImageView icon;
        ImageView checkedIcon;
    }

    static class PayTypeLoader {
        /**
         * Keeps input order and skips unknown strings, so positions follow the accepted entries
         * only. For example, {"alipay", "x", "soopay"} gives alipay at 0 and soopay at 1. A null
         * array gives an empty list. A repeated string adds a repeated entry. Elements must be
         * non-null, because equals is called on each one.
         */
        public static ArrayList<PayType> buildPayTypes(Context context, String[] types) {
            ArrayList<PayType> payTypes = new ArrayList<PayType>();

            String type;

            if (null != types) {
                for (int index = 0; index < types.length; index++) {
                    type = types[index];
                    if (type.equals(PAY_TYPE_ALIPAY)) {
                        payTypes.add(new PayType(R.drawable.ico_alipay, context.getString(R.string.pay_alipay_name), "", PayFactory.PayType.ALIPAY));
                    } else if (type.equals(PAY_TYPE_SOOPAY)) {
                        payTypes.add(new PayType(R.drawable.ico_unionpay, context.getString(R.string.pay_ufu_name),
                                context.getString(R.string.pay_ufu_desc), PayFactory.PayType.UMPAY));
                    }
                }
            }

            return payTypes;
        }
    }
}
