/*
 * Renders a product's itinerary as one row per day. Each row shows the day number, the title and
 * the day's content lines joined into an ExpandableTextView. It also loads the first picture
 * through ImageLoader, shows an end marker on the last day and opens the picture preview on tap.
 * Expansion state lives in two places. collapsedStatus is handed to each ExpandableTextView keyed
 * by position. The isExpand flags are sized in getCount, toggled by changeState and exposed by
 * getIsExpand.
 */
package com.almevia.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.base.AlmeviaBaseAdapter;
import com.almevia.domain.product.ProductDetail;
import com.almevia.task.TaskApp;
import com.almevia.views.ExpandableTextView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ProductDetailAdapter extends AlmeviaBaseAdapter<ProductDetail.DayTrip> {
    private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();

    private TripViewHolder holder = null;
    /**
     * Shared with every ExpandableTextView through setText, keyed by row position, so each day's
     * collapsed state outlives view recycling.
     */
    private SparseBooleanArray collapsedStatus = new SparseBooleanArray();
    /**
     * One flag per day, allocated lazily in getCount; null until getCount has run once.
     */
    private boolean[] isExpand;
    Context mContext;
    private ImageLoader mImageLoader;
    private ListView listView;
    private final WindowManager wm;

    public ProductDetailAdapter(Context context, ImageLoader mImageLoader, ListView listView) {
        this.listView = listView;
        this.mContext = context;
        this.mImageLoader = mImageLoader;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public int getCount() {
        // The flags are kept while the day count stays the same; a new count starts them all false.
        if (isExpand == null || isExpand.length != super.getCount()) {
            isExpand = new boolean[super.getCount()];
        }
        return super.getCount();
    }

    public boolean[] getIsExpand() {
        return isExpand;
    }

    /**
     * Needs a position below the current day count and a prior getCount call, or the array access
     * fails. It redraws the whole list after flipping the flag.
     */
    public void changeState(int position) {
        isExpand[position] = !isExpand[position];
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new TripViewHolder();
            convertView = View.inflate(mContext, R.layout.product_detail_trip_item, null);
            holder.dateTime = (TextView) convertView.findViewById(R.id.tv_date_time);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ly_content);
            holder.picture = (ImageView) convertView.findViewById(R.id.siv_pic1);
            holder.dateEnd = (ImageView) convertView.findViewById(R.id.iv_date_end);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (TripViewHolder) convertView.getTag();
        }

        // 初始化数据
        ProductDetail.DayTrip dayTrip = datas.get(position);
        // Fills the day_num format string with dayTrip.day.
        holder.dateTime.setText(String.format(mContext.getString(R.string.day_num), dayTrip.day));
        // Only the final day shows the end marker; the else branch resets rows recycled from it.
        if (position == (datas.size() - 1)) {
            holder.dateEnd.setVisibility(View.VISIBLE);
        } else {
            holder.dateEnd.setVisibility(View.GONE);
        }
        holder.title.setText(dayTrip.title);
        StringBuilder stringBuilder = new StringBuilder();
        // Each content line gets its own trailing newline, for example ["a", "b"] becomes
        // "a\nb\n"; content must be non-null.
        for (int index = 0; index < dayTrip.content.size(); index++) {
            stringBuilder.append(dayTrip.content.get(index) + "\n");
        }
        final ArrayList<String> pictureList = dayTrip.picture;
        ExpandableTextView textView = (ExpandableTextView) holder.contentLayout.findViewById(R.id.expand_text_view);
        // Length above 1 means some text besides a lone newline; the final newline is cut, so
        // "a\nb\n" shows as "a\nb". A day without text hides the text left by a recycled row.
        if (stringBuilder.length() > 1) {
            textView.setVisibility(View.VISIBLE);
            // The text view gets this adapter and its position as a tag on every bind, because a
            // recycled view may still carry the previous row's values.
            textView.setAdapter(this);
            textView.setTag(position);
            textView.setText(stringBuilder.toString().substring(0, stringBuilder.length() - 1), collapsedStatus, position);
        } else {
            textView.setVisibility(View.GONE);
        }
        // The picture list must be non-null; with no pictures the image is hidden and nothing is
        // loaded.
        if (pictureList.size() > 0) {
            holder.picture.setVisibility(View.VISIBLE);
            // The same loading drawable is used for the placeholder, the empty-URL case and the
            // failure case.
            mImageLoader.displayImage(pictureList.get(0), holder.picture, TaskApp.getInstance().createDisplayOptions(R.drawable.product_detail_loading, R.drawable.product_detail_loading, R.drawable.product_detail_loading));
        } else {
            holder.picture.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so the tap previews this day's pictures, not
        // those of the row the view was recycled from.
        holder.picture.setOnClickListener(new PreviewClickListener(this, pictureList));
        return convertView;
    }

    class TripViewHolder {
        public TextView dateTime;
        public LinearLayout contentLayout;
        public ImageView picture;
        public ImageView dateEnd;
        public TextView title;
    }

}
