/*
 * Lists the user's coupons. Each row shows the coupon code as its title, the cost, an expiry line
 * and a usage-scope line built from the stored "nikename" preference. An expired or used coupon
 * gets a status stamp and the expired background; any other coupon hides the stamp and uses the
 * normal background. Row views are cached in a CouponViewHolder kept as the row's tag.
 */
package com.almevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ActivityUtils;
import app.ui.PrefsHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.almevia.R;
import com.almevia.domain.user.CoupanList;

import java.util.ArrayList;

/**
 * 优惠券listview的适配器
 */
public class RedEnvelopeLvAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CoupanList.Coupon> coupons;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public RedEnvelopeLvAdapter(Context context, ArrayList<CoupanList.Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Requires a non-null coupon list.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the coupon.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.avail_coupon_item, null);
            holder.amount = (TextView) convertView
                    .findViewById(R.id.red_envelop_amount);
            holder.title = (TextView) convertView
                    .findViewById(R.id.red_envelop_title);
            holder.useScope = (TextView) convertView
                    .findViewById(R.id.red_envelop_use_scope);
            holder.validTime = (TextView) convertView
                    .findViewById(R.id.red_envelop_aead_time);
            holder.state = (ImageView) convertView
                    .findViewById(R.id.coupon_state);
            holder.valueLayout = (LinearLayout) convertView.findViewById(R.id.conpon_value_layout);

            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        // 填充数据
        CoupanList.Coupon coupon = coupons.get(position);

        holder.title.setText(coupon.code);// 编码

        // A time_out of 0 is shown as never expiring; any other value is formatted by
        // ActivityUtils.formatDate.
        if (coupon.time_out == 0) {
            holder.validTime.setText("失效时间:永不过期");
        } else {
            holder.validTime.setText("失效时间:" + ActivityUtils.formatDate(coupon.time_out));
        }

        // The same scope text appears on every row, since it depends only on the saved preference.
        holder.useScope.setText(String.format(context.getString(R.string.counpon_user_limit), PrefsHelper.getString(context, "nikename")));

        // 金额
        holder.amount.setText(coupon.cost + "");
        // Expiry is checked first, so a coupon that is both expired and used shows the timeout
        // stamp.
        if (coupon.is_timeout == 1) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setImageResource(R.drawable.coupon_time_out);
            holder.valueLayout.setBackgroundResource(R.drawable.img_tickets_expired_bj);
        } else if (coupon.is_used == 1) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setImageResource(R.drawable.coupon_used);
            holder.valueLayout.setBackgroundResource(R.drawable.img_tickets_expired_bj);
        } else {
            // Resets the stamp and background, which a recycled row may carry over from an expired
            // or used coupon.
            holder.state.setVisibility(View.GONE);
            holder.valueLayout.setBackgroundResource(R.drawable.coupon_value_bg);
        }
        return convertView;
    }

    // 创建layout的包装类
    static class CouponViewHolder {
        public TextView title; // 标题
        public TextView amount;// 金额
        public TextView useScope; // 使用范围
        public TextView validTime; // 有效时间
        public ImageView state; // 状态
        public LinearLayout valueLayout;
    }
}
