/*
 * A RecyclerView that tells a listener which child is now first on screen. After every scroll it
 * compares the child at index 0 with the one it last reported. Only when they differ does it store
 * the new child and pass it, with its adapter position, to the listener.
 */
package com.almevia.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that reports, after each scroll, the first visible child and its adapter position
 * when that child changes.
 */
public class CustomRecyclerView extends RecyclerView {

    private OnItemScrollChangeListener mItemScrollChangeListener;
    /**
     * Kept by reference, so a recycled view that comes back first under a new position is not
     * reported again.
     */
    private View mCurrentView;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        mItemScrollChangeListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View first = getChildAt(0);
        // Nothing is reported while no listener is set or no child is laid out.
        if (mItemScrollChangeListener != null && first != null && first != mCurrentView) {
            mCurrentView = first;
            mItemScrollChangeListener.onChange(first, getChildAdapterPosition(first));
        }
    }

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }
}
