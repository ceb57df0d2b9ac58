/*
 * Handles a tap on a customized-travel product. It logs the "customization_travel_detaild"
 * analytics event, then opens ProductDetailActivity. It flags the launch as coming from the
 * customized flow and passes the product's pid under "extra.product.id", using the owning
 * adapter's context.
 */
package com.almevia.adapter;

import android.content.Intent;
import android.view.View;

import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.domain.customized.CustomizedRes;

import com.umeng.analytics.MobclickAgent;

class ProductDetailClickListener implements View.OnClickListener {
    final CustomizedTravelAdatper adapter;
    final CustomizedRes.Product product;

    ProductDetailClickListener(CustomizedTravelAdatper adapter, CustomizedRes.Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "customization_travel_detaild");
        Intent productDetail = new Intent(adapter.context, ProductDetailActivity.class);
        // Both extra keys are read by ProductDetailActivity, so renaming either here breaks the
        // hand-off.
        productDetail.putExtra("extra_is_from_customized", true);
        productDetail.putExtra("extra.product.id", product.pid);
        adapter.context.startActivity(productDetail);
    }
}
