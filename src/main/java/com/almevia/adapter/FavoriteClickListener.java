package com.almevia.adapter;

import android.view.View;

import com.almevia.domain.user.FavoriteList;

/**
 * Toggles a favourite, keeping the view's selected state and the item's isSelected flag equal.
 */
class FavoriteClickListener implements View.OnClickListener {
    final MyFavoritesAdapter adapter;
    final int position;

    FavoriteClickListener(MyFavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Items in adapter.list must be FavoriteList.FavProduct, or the cast throws
        // ClassCastException.
        if (v.isSelected()) {
            v.setSelected(false);
            ((FavoriteList.FavProduct) adapter.list.get(position)).isSelected = false;
        } else {
            v.setSelected(true);
            ((FavoriteList.FavProduct) adapter.list.get(position)).isSelected = true;
        }
    }
}
