/*
 * Opens PreviewActivity on a tap on a day's picture. It passes the captured picture URL list under
 * the "list" extra with start position 0, and launches from the ProductDetailAdapter's context.
 */
package com.almevia.adapter;

import android.content.Intent;
import android.view.View;

import com.almevia.activity.product.PreviewActivity;

import java.util.ArrayList;

class PreviewClickListener implements View.OnClickListener {
    final ProductDetailAdapter adapter;
    final ArrayList list;

    PreviewClickListener(ProductDetailAdapter adapter, ArrayList list) {
        this.adapter = adapter;
        this.list = list;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.mContext, PreviewActivity.class);
        ArrayList list = new ArrayList();
        for (int i = 0; i < this.list.size(); i++) {
            list.add(i, this.list.get(i));
        }
        intent.putStringArrayListExtra("list", this.list);
        // Preview opens at the first picture, the same one the row shows as its thumbnail.
        intent.putExtra("position", 0);
        adapter.mContext.startActivity(intent);
    }
}
