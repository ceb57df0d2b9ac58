/*
 * RecyclerView adapter that shows travel managers as a head photo and a nickname.
 * onCreateViewHolder inflates the row and stores its views in a SellerViewHolder, and
 * onBindViewHolder fills them from the seller at that position. When an ItemClickListener is set,
 * each bound row gets a SellerClickListener that reports taps back through the adapter's listener
 * field.
 */
package com.almevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.domain.customized.CustomizedRes;
import com.almevia.task.TaskApp;

import java.util.ArrayList;

public class TravelManagerAdapter extends RecyclerView.Adapter<TravelManagerAdapter.SellerViewHolder> {
    private Context context;
    private ArrayList<CustomizedRes.Seller> sellers;
    private ImageLoader imageLoader;
    /**
     * Package-private so SellerClickListener can reach it.
     */
    ItemClickListener listener;

    public TravelManagerAdapter(Context context, ArrayList<CustomizedRes.Seller> sellers) {
        this.context = context;
        this.sellers = sellers;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Set this before rows are bound; rows bound while it is null get no click handler until they
     * are bound again.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SellerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(context, R.layout.item_travelmanager, null);
        SellerViewHolder holder = new SellerViewHolder(view);
        holder.headImage = (ImageView) view.findViewById(R.id.travelmanager_head);
        holder.nameView = (TextView) view.findViewById(R.id.travelmanager_name);

        return holder;
    }

    @Override
    public void onBindViewHolder(SellerViewHolder holder, int position) {
        CustomizedRes.Seller seller = sellers.get(position);
        // 显示图片
        imageLoader.displayImage(seller.headphoto, holder.headImage, TaskApp.getInstance().createUserHeadOptions());
        holder.nameView.setText(seller.nickname);

        // The listener captures the position at bind time.
        if (listener != null) {
            holder.itemView.setOnClickListener(new SellerClickListener(this, holder, position));
        }

    }

    @Override
    public int getItemCount() {
        // A null seller list gives zero items.
        return sellers != null ? sellers.size() : 0;
    }



    static class SellerViewHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public TextView nameView;

        public SellerViewHolder(View view) {
            super(view);
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

}
