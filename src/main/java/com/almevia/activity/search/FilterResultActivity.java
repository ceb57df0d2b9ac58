/*
 * Shows a paged list of products matching the city and "pindex" filters passed in the launching
 * intent, and loads more pages as the user pulls up at the bottom. setConentView reads the extras,
 * builds the toolbar and list, then calls initData, which runs the first loadData with a loading
 * dialog; each later pull-up calls loadData without one. loadData posts the filters with the
 * current page number, checks the response signature and error code, and appends the returned
 * items to the shared list. It then either advances page or disables pulling once the list holds
 * the server's total. Tapping a row opens product detail; tapping the seller photo opens the
 * seller's tracker detail.
 */
package com.almevia.activity.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.SignUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.search.FilterResultData;
import com.almevia.domain.search.ProductItem;
import com.almevia.task.AppState;
import com.almevia.task.TaskApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 筛选结果
 *
 */
public class FilterResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	@ViewInject(R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.title)
	private TextView title;
	Context mContext;
	CommonAdapter<ProductItem> adapter;
	private ListView listView;
	/**
	 * Either value is null when its extra is absent; loadData leaves null or empty filters out of
	 * the request.
	 */
	private String cityId = null,pindex = null;
	/**
	 * Next page to request; it starts at 1 and is advanced only after a non-empty page that still
	 * leaves the list short of the total.
	 */
	int page = 1;
	/**
	 * Backs the adapter; loadData only ever appends to it, so rows accumulate across pages.
	 */
	List<ProductItem> list = new ArrayList<ProductItem>();
	FilterResultData resultData;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_filter_result);
		// Injection must run before initToolbar and initView, which dereference the injected
		// toolbar, title and list view.
		ViewUtils.inject(this);
		mContext = this;

		Intent intent = getIntent();
		cityId = intent.getStringExtra("cityid");
		pindex = intent.getStringExtra("pindex");
		initToolbar();
		initView();
		// initView must come first because the request callback started here uses adapter and
		// pullToRefreshListView.
		initData();
	}

	/**
	 * 初始化标题栏
	 */
	private void initToolbar() {
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(getString(R.string.filter_result));
	}

	private void initView() {
		adapter = new CommonAdapter<ProductItem>(mContext, list,
				R.layout.base_layout_product_item) {

			@Override
			public void convert(ViewHolder holder, final ProductItem item) {
				holder.setText(R.id.tv_pro_type, item.getTypenames())
						.setText(R.id.tv_line_title, item.getTitle())
						.setText(R.id.tv_line_price,
								ActivityUtils.formatPrice(item.getPrice()))
						.displayImage(R.id.iv_line_head,
								item.getSeller_photo(),
								TaskApp.getInstance().createUserHeadOptions())
						.displayImage(R.id.home_line_bg, item.getCover_photo(),
								TaskApp.getInstance().createDefaultOptions());


				// INVISIBLE keeps the label's space in the row layout, unlike GONE.
				if(TextUtils.isEmpty(item.getCity_names())){
					holder.findView(R.id.tv_line_start_place).setVisibility(View.INVISIBLE);
				}else {
					holder.findView(R.id.tv_line_start_place).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_line_start_place, item.getCity_names());
				}


				// The listener captures this row's final item, so each photo opens the detail for
				// its own seller uid.
				holder.findView(R.id.iv_line_head).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(FilterResultActivity.this,TravelTrackerDetailActivity.class);
								intent.putExtra("seller_uid", item.getUid());
								startActivity(intent);
							}
						});
			}
		};
		listView = pullToRefreshListView.getRefreshableView();
		// Only a pull from the bottom fires onRefresh, so a refresh here means loading the next
		// page, not reloading from page 1.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开马上加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		listView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		loadData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent();
		intent.setClass(mContext,
				ProductDetailActivity.class);
		// The refreshable ListView puts one header row before the data, so position 1 maps to
		// list.get(0).
		intent.putExtra("extra.product.id", list.get(position - 1)
				.getPid());
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadData(false);
	}

	private void loadData(final boolean showDialog) {

		// Offline, it still ends the refresh so the pull indicator stops; no request is sent and
		// page is unchanged.
		if (!AppState.networkAvailable) {
			pullToRefreshListView.onRefreshComplete();
			DialogHelper.showToast(mContext, getResources()
					.getString(R.string.no_net), false);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			if(!TextUtils.isEmpty(cityId)){
				map.put("depcity", cityId);
			}
			if(!TextUtils.isEmpty(pindex)){
				map.put("pindex", pindex);
			}
			map.put("page", String.valueOf(page));

			ApiClient.post(ApiClient.ApiUrls.filterUrl, map,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if (showDialog)
								DialogHelper.showLoading(mContext);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {

							// The indicator and dialog are cleared before any check, so every
							// success path, including the early return, leaves the UI idle.
							pullToRefreshListView.onRefreshComplete();
							DialogHelper.dismissAll();

							String result = response.result;
							LogUtils.logWarn("筛选结果数据：：" + result);
							// On a bad signature, the list and page stay as they were, so the next
							// pull requests the same page.
							if (!SignUtils.verifySign(result)) {
								DialogHelper.showToast(mContext,
										getString(R.string.illegal_request),
										false);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(result);
								String errorCode = jsonObject
										.getString("error_code");
								// getString throws JSONException when error_code is missing; the
								// catch below only prints it, with no message to the user.
								if (!TextUtils.isEmpty(errorCode)
										&& "0".equals(errorCode)) {
									resultData = JsonUtils.fromJson(result,
											FilterResultData.class);
									// A null or empty page appends nothing and leaves page and
									// mode alone, so the next pull asks for the same page again.
									if (resultData.getData().getList() != null
											&& resultData.getData().getList()
													.size() > 0) {
										list.addAll(resultData.getData()
												.getList());
										// With total 25, pages of 10, 10 and 5 items move page
										// from 1 to 2 to 3; after the third page the list reaches
										// 25 and pulling is switched off.
										if (list.size() >= resultData.getData()
												.getPage().getTotal()) {
											pullToRefreshListView
													.setMode(PullToRefreshBase.Mode.DISABLED);
										} else {
											page++;
										}
										adapter.notifyDataSetChanged();
									}
								} else {
									DialogHelper
											.showToast(
													mContext,
													getResources()
															.getString(
																	R.string.http_request_failure),
													false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed request shows nothing to the user and keeps page unchanged,
							// so pulling again retries the same page.
							pullToRefreshListView.onRefreshComplete();
							DialogHelper.dismissAll();
						}
					});
		}
	}

}
