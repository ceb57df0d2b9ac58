/*
 * Handles a tap on a product's travel manager. It logs the "customization_travel_steward"
 * analytics event and opens TravelTrackerDetailActivity with the product's uid under the
 * "seller_uid" extra, using the owning adapter's context.
 */
package com.almevia.adapter;

import android.content.Intent;
import android.view.View;

import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.domain.customized.CustomizedRes;

import com.umeng.analytics.MobclickAgent;

class TravelStewardClickListener implements View.OnClickListener {
    final CustomizedTravelAdatper adapter;
    final CustomizedRes.Product product;

    TravelStewardClickListener(CustomizedTravelAdatper adapter, CustomizedRes.Product product) {
        this.adapter = adapter;
        this.product = product;
    }


    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "customization_travel_steward");
        Intent trackerDetial = new Intent(adapter.context, TravelTrackerDetailActivity.class);
        trackerDetial.putExtra("seller_uid", product.uid);
        adapter.context.startActivity(trackerDetial);
    }
}
