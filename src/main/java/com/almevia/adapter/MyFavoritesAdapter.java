/*
 * Shows favorite products, each with a title, formatted price, thumbnail and a delete marker that
 * can also show a selected state. Rows are cached in a WeakHashMap by position and reused for that
 * position instead of the view the list passes in. viewHolder is a single field that is
 * overwritten on each bind. The public isShow flag turns the marker on for every row, and setList
 * and clearList change the held list in place and refresh.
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
import com.almevia.domain.user.FavoriteList;
import com.almevia.task.TaskApp;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class MyFavoritesAdapter extends BaseAdapter {

    /**
     * Row cache keyed by position; a row is built again whenever the map has no entry for that
     * position.
     */
    private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
    private Context mContext;
    private ImageLoader mImageLoader;
    private FavoriteViewHolder viewHolder = null;
    ArrayList<FavoriteList.FavProduct> list;
    /**
     * When true, each row's delete marker is visible and its selected state mirrors the product's
     * isSelected. Callers set the flag directly and must refresh the list to apply it.
     */
    public boolean isShow;

    public MyFavoritesAdapter(Context context, ImageLoader loader, ArrayList<FavoriteList.FavProduct> list) {
        mContext = context;
        mImageLoader = loader;
        this.list = list;
    }

    public void setList(ArrayList<FavoriteList.FavProduct> list) {
        // Clears and refills the list given to the constructor, so the caller's list object
        // changes too. Passing that same list would leave it empty, because it is cleared before
        // the copy.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cached row for this position is used if present, and convertView is never read.
        View view = map.get(position);
        FavoriteList.FavProduct product = list.get(position);
        if (view == null) {
            viewHolder = new FavoriteViewHolder();
            view = View.inflate(mContext, R.layout.favorite_prolist_item, null);
            viewHolder.picture = (ImageView) view.findViewById(R.id.iv_product_pic);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_product_title);
            viewHolder.price = (TextView) view.findViewById(R.id.tv_product_price);
            viewHolder.priceUnit = (TextView) view.findViewById(R.id.tv_price_unit);
            viewHolder.delete = (ImageView) view.findViewById(R.id.tv_product_del);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FavoriteViewHolder) view.getTag();
        }
        if (isShow)
            viewHolder.delete.setVisibility(View.VISIBLE);
        else
            viewHolder.delete.setVisibility(View.GONE);
        // While the marker is hidden, its selected state is left as it was.
        if (isShow){
            if  (product.isSelected){
                viewHolder.delete.setSelected(true);
            } else{
                viewHolder.delete.setSelected(false);
            }
        }
        // Every bind sets a new listener that carries this adapter and the row's position.
        viewHolder.delete.setOnClickListener(new FavoriteClickListener(this, position));
        viewHolder.title.setText(product.product.title);
        viewHolder.price.setText(ActivityUtils.formatPrice(product.product.low_price));
        String cover = product.product.cover_photo_url;
        if (!TextUtils.isEmpty(cover)) {
            // The cover URL goes through ActivityUtils.getThumbnailBase and gets a 212x140 size
            // suffix. A null or empty URL shows the load_fail drawable instead.
            cover = ActivityUtils.getThumbnailBase(cover) + "/212x140";
            mImageLoader.displayImage(cover, viewHolder.picture, TaskApp.getInstance().createDefaultOptions());
        } else {
            viewHolder.picture.setImageResource(R.drawable.load_fail);
        }
        map.put(position, view);

        return view;
    }


    static class FavoriteViewHolder {
        public ImageView picture;
        public TextView title;
        public TextView price;
        public TextView priceUnit;
        public ImageView delete;
    }


}
