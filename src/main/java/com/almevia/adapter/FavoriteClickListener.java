/*
 * Toggles a favorite row on click. It flips the clicked view's selected flag and copies the new
 * value into isSelected of the adapter's list item at the captured position, so the row view and
 * the data stay in step.
 */
package com.almevia.adapter;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
    final MyFavoritesAdapter adapter;
    final int position;

    FavoriteClickListener(MyFavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The view's own selected flag decides the direction, so a view that starts out of step
        // with its item drives the item to its opposite state.
        if (v.isSelected()) {
            v.setSelected(false);
            adapter.list.get(position).isSelected = false;
        } else {
            v.setSelected(true);
            adapter.list.get(position).isSelected = true;
        }
    }
}
