/*
 * Shows one saved city as a preparation card with the city name, its English name and its picture.
 * Tapping the card opens that city's preparation list. The notice label opens a simpler list keyed
 * by city id. The delete icon asks the hosting cards screen to remove the card at this fragment's
 * position.
 */
package com.almevia.fragment.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.almevia.R;
import com.almevia.activity.prepare.PrepareCardsActivity;
import com.almevia.activity.prepare.PrepareTravelListActivity;
import com.almevia.activity.prepare.SimplePrepareListActivity;
import com.almevia.base.BaseFragment;
import com.almevia.domain.user.PrepareCitiesList.City;
import com.almevia.views.AvatarDisplayer;

public class PrepareCardNormalFragment extends BaseFragment {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_sub_title)
	private TextView tv_sub_title;
	@ViewInject(R.id.iv_display)
	private ImageView iv_display;
	
	private DisplayImageOptions options;
	private City city = null;
	/**
	 * Index of this card that deleteSingleCard receives. It stays 0 when no arguments were given,
	 * but falls back to 1 when the arguments lack a "position" key.
	 */
	public int position = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("position", 1);
			city = (City) bundle.getSerializable("city");
		}
		// One placeholder image covers loading, an empty address and failure, and loaded images
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.ico_prepare_inside_normal).showImageForEmptyUri(R.drawable.ico_prepare_inside_normal).
				showImageOnFail(R.drawable.ico_prepare_inside_normal).cacheInMemory(true).cacheOnDisc(true).
				displayer(new AvatarDisplayer()).build();
	}
	
	@Override
	protected View setConentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_prepare_card_normal, null);
		ViewUtils.inject(this, view);
		// Reads city as set from the arguments, so they must carry a "city" entry before the view
		// is built.
		tv_title.setText(city.cityname);
		tv_sub_title.setText(city.cityname_en);
		imageLoader.displayImage(city.pic, iv_display, options);
		return view;
	}
	
	@OnClick({R.id.rootview, R.id.iv_delete, R.id.tv_notice})
	public void click(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rootview:
			intent = new Intent();
			intent.setClass(this.activity, PrepareTravelListActivity.class);
			intent.putExtra(PrepareTravelListActivity.ENTERTYPE, 0);
			intent.putExtra(PrepareTravelListActivity.EXTRA_ID, city.id);
			intent.putExtra(PrepareTravelListActivity.EXTRA_CITYID, city.cityid);
			activity.startActivity(intent);
			break;
		// Works only when the host activity is a PrepareCardsActivity; the cast throws otherwise.
		case R.id.iv_delete:
			((PrepareCardsActivity) getActivity()).deleteSingleCard(position);
			break;
		case R.id.tv_notice:
			intent = new Intent(this.activity, SimplePrepareListActivity.class);
			intent.putExtra("id", city.cityid);
			activity.startActivity(intent);
			break;
		}
	}

}
