/*
 * Binds CustomizedRes.Product items into product cards showing cover, seller photo, departure
 * cities, formatted price and title, with the type label always hidden. Rows are reused through a
 * holder kept in the view tag. Each bind sets new click listeners on the seller photo and the
 * cover. Both are built with this adapter and the row's product, so a reused row acts on its
 * current product.
 */
package com.almevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ActivityUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.domain.customized.CustomizedRes;
import com.almevia.task.TaskApp;

import java.util.ArrayList;

public class CustomizedTravelAdatper extends BaseAdapter {

    Context context;
    /**
     * ImageLoader singleton, taken once in the constructor.
     */
    private ImageLoader mImageLoader;
    /**
     * Held by reference and must not be null, since getCount calls size() on it.
     */
    private ArrayList<CustomizedRes.Product> products;

    public CustomizedTravelAdatper(Context context,ArrayList<CustomizedRes.Product> products) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        this.products=products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the product.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductViewHolder holder;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = View.inflate(context, R.layout.base_layout_product_item, null);
            holder.type=(TextView) convertView.findViewById(R.id.tv_pro_type);
            holder.cover = (ImageView) convertView.findViewById(R.id.home_line_bg);
            holder.sellerHead = (ImageView) convertView.findViewById(R.id.iv_line_head);
            holder.startPlace = (TextView) convertView.findViewById(R.id.tv_line_start_place);
            holder.price = (TextView) convertView.findViewById(R.id.tv_line_price);
            holder.title = (TextView) convertView.findViewById(R.id.tv_line_title);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        CustomizedRes.Product product = products.get(position);

        // The type label is hidden on every bind, so it never shows in this list.
        holder.type.setVisibility(View.GONE);
        mImageLoader.displayImage(product.cover, holder.cover);
        // The seller photo uses the app's user head display options, while the cover uses the
        // loader's defaults.
        mImageLoader.displayImage(product.seller_photo, holder.sellerHead , TaskApp.getInstance().createUserHeadOptions());
        // Visibility is set in both branches because a reused row may still carry a previous
        // product's state.
        if (!TextUtils.isEmpty(product.city_names)) {
            holder.startPlace.setVisibility(View.VISIBLE);
            holder.startPlace.setText(product.city_names);
        }else{
            holder.startPlace.setVisibility(View.GONE);
        }
		holder.price.setText(ActivityUtils.formatPrice(product.price));
        holder.title.setText(product.title);

        // Listeners are replaced on every bind rather than set once at inflation, because the
        // product changes when the row is reused.
        holder.sellerHead.setOnClickListener(new TravelStewardClickListener(this,product));
        holder.cover.setOnClickListener(new ProductDetailClickListener(this, product));
        return convertView;
    }

    static class ProductViewHolder {
        public ImageView cover;
        public TextView type;
        public TextView title;
        public TextView price;
        public TextView startPlace;
        public ImageView sellerHead;
    }
}
