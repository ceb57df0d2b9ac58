/*
 * A single card whose add button opens the screen for creating a new travel preparation.
 */
package com.almevia.fragment.prepare;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.activity.prepare.AddTravelPrepareActivity;
import com.almevia.base.BaseFragment;

public class PrepareCardAddFragment extends BaseFragment {

	@Override
	protected View setConentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_prepare_card_add, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@OnClick(R.id.iv_add_card)
	public void click(View v) {
		// The intent is started through the host activity, so the new screen opens on top of it.
		Intent intent = new Intent(this.activity, AddTravelPrepareActivity.class);
		activity.startActivity(intent);
	}

}
