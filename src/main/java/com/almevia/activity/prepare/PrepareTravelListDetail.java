/*
 * Shows the details of one checklist item: an optional cover image, then one row per detail entry
 * with text and an optional photo. The title comes from the TITLE extra. On every onStart, the
 * CITYID and LISTID extras are posted to the city-detail endpoint, and the callback fills the
 * layout from the parsed response.
 */
package com.almevia.activity.prepare;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.ActivityUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.GetPrepareDetail;
import com.almevia.task.TaskApp;

import java.util.HashMap;

/**
 * 出行清单 详细信息
 * 
 */
public class PrepareTravelListDetail extends BaseActivity {
	/**
	 * Extra keys the list screen uses when it opens this activity.
	 */
	public static String CITYID = "cityid";
	public static String LISTID = "listid";
	public static String TITLE = "title";
	@ViewInject(R.id.ll_prepare)
	LinearLayout ll_prepare;
	@ViewInject(R.id.iv_prepare_top)
	ImageView iv_prepare_top;
	@ViewInject(R.id.toolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.title)
	private TextView title;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_prepare_travel_list_detail);
		ViewUtils.inject(this);

		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.btn_back);
		title.setText(getIntent().getStringExtra(TITLE));
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityid", getIntent().getStringExtra(CITYID));
		// The list screen passes a child item's id here, not the id of the whole list.
		map.put("listid", getIntent().getStringExtra(LISTID));
		ApiClient.post(ApiClient.ApiUrls.cityDetailUrl, map,
				new ResponseCallback(this, "") {
					@Override
					public void dealResponseInfo(String responseInfo) {
						GetPrepareDetail getInfo = JsonUtils.fromJson(
								responseInfo, GetPrepareDetail.class);
						// Both the cover and the row photos are requested with "/640x423" appended
						// to the URL that ActivityUtils.getImageUrl builds.
						if (TextUtils.isEmpty(getInfo.data.cover)) {
							iv_prepare_top.setVisibility(View.GONE);
						} else {
							iv_prepare_top.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									ActivityUtils.getImageUrl(getInfo.data.cover)+"/640x423",
									iv_prepare_top,
									TaskApp.getInstance().createDefaultOptions());
						}
						// Each detail entry becomes a newly inflated row appended to ll_prepare,
						// so a missing photo only needs hiding, never re-showing. The rows of an
						// earlier start are dropped first.
						ll_prepare.removeAllViews();
						for (int i = 0; i < getInfo.data.detail.size(); i++) {
							GetPrepareDetail.Detail detail = getInfo.data.detail
									.get(i);
							View view = View
									.inflate(PrepareTravelListDetail.this,
											R.layout.activity_prepare_travel_list_detail_item,
											null);
							TextView title_item = (TextView) view
									.findViewById(R.id.tv_title_item);
							ImageView prepare_item = (ImageView) view
									.findViewById(R.id.iv_prepare_item);
							title_item.setText(detail.content);
							// An empty photo hides that row's image, leaving only its text.
							if (TextUtils.isEmpty(detail.photo)) {
								prepare_item.setVisibility(View.GONE);
							} else {
								ImageLoader.getInstance().displayImage(
										ActivityUtils.getImageUrl(detail.photo)+"/640x423",
										prepare_item,
										TaskApp.getInstance()
												.createDefaultOptions());
							}
							ll_prepare.addView(view);
						}
					}
				});
	}
}
