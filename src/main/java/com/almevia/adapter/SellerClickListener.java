/*
 * Forwards a tap on a seller row to the adapter's ItemClickListener, passing the holder's item
 * view and the position captured at bind time.
 */
package com.almevia.adapter;

import android.view.View;

class SellerClickListener implements View.OnClickListener {
    final TravelManagerAdapter adapter;
    final TravelManagerAdapter.SellerViewHolder holder;
    final int position;

    SellerClickListener(TravelManagerAdapter adapter, TravelManagerAdapter.SellerViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // TravelManagerAdapter only attaches this listener after a non-null listener is set, so
        // the call has a target.
        adapter.listener.onItemClick(holder.itemView, position);
    }
}
