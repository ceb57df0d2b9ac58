/*
 * Forwards a tap on a timeline row to the host activity by calling setSelection with the position
 * that ProductDetailTripBlumAdapter captured when it bound that row.
 */
package com.almevia.adapter;

import android.view.View;

import com.almevia.activity.product.ProductDetailActivity;

class TripSelectClickListener implements View.OnClickListener {
    final ProductDetailTripBlumAdapter adapter;
    final int position;

    TripSelectClickListener(ProductDetailTripBlumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    /**
     * adapter.mContext must be a ProductDetailActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((ProductDetailActivity) adapter.mContext).setSelection(position);
    }
}
