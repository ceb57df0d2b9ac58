/*
 * Shows search results as a pull-to-refresh list of products and pages through a search endpoint.
 * The arguments give the keywords, the product type and an optional first batch of items. That
 * batch is shown without a request; otherwise the first page is posted once the host activity
 * exists. Pulling down reloads from page one and replaces the list, while pulling up requests the
 * page held in page and appends it.
 */
package com.almevia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.LogUtils;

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
import com.almevia.base.BaseFragment;
import com.almevia.domain.search.ProductItem;
import com.almevia.domain.search.SearchResultData;
import com.almevia.task.AppState;
import com.almevia.task.TaskApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果详情页
 * 
 * @文件名称 SearchFragment.java
 */
public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	private View view;
	List<ProductItem> list = new ArrayList<ProductItem>();
	CommonAdapter<ProductItem> adapter;
	@ViewInject(R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * Number of the next page to request. It advances only after a page's items are actually
	 * added, so a failed or empty response leaves it unchanged.
	 */
	int page = 1;
	private String type;
	private String keywords;
	SearchResultData resultData;
	/**
	 * Items handed in by the caller as an already loaded first page; initData consumes them and
	 * then clears this list.
	 */
	private List<ProductItem> extraList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		type = args.getString("type");
		keywords = args.getString("keywords");
		// The cast of the serializable argument is unchecked. A missing "list" key leaves
		// extraList null, which initData treats as no preload.
		extraList = (List<ProductItem>) args.getSerializable("list");
	}

	@Override
	protected View setConentView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_search_result, null);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initView() {
		adapter = new CommonAdapter<ProductItem>(ct, list, R.layout.base_layout_product_item) {

			@Override
			public void convert(ViewHolder holder, final ProductItem item) {
				holder.setText(R.id.tv_pro_type, item.getTypenames()).setText(R.id.tv_line_title, item.getTitle())
						.setText(R.id.tv_line_price, ActivityUtils.formatPrice(item.getPrice()))
						.displayImage(R.id.iv_line_head, item.getSeller_photo(), TaskApp.getInstance().createUserHeadOptions())
						.displayImage(R.id.home_line_bg, item.getCover_photo(), TaskApp.getInstance().createDefaultOptions());
				// INVISIBLE rather than GONE keeps the departure-city label's space, so rows line
				// up whether or not the item has a city.
				if (TextUtils.isEmpty(item.getCity_names())) {
					holder.findView(R.id.tv_line_start_place).setVisibility(View.INVISIBLE);
				} else {
					holder.findView(R.id.tv_line_start_place).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_line_start_place, item.getCity_names());
				}
				// The listener is replaced on every bind so a recycled avatar view opens the
				// seller of the item it now shows.
				holder.findView(R.id.iv_line_head).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {// 跳转到践行册
						Intent intent = new Intent();
						intent.setClass(activity, TravelTrackerDetailActivity.class);
						intent.putExtra("seller_uid", item.getUid());
						startActivity(intent);
					}
				});
			}
		};
		listView = pullToRefreshListView.getRefreshableView();
		// BOTH enables the header for pull-down refresh and the footer for pull-up load-more. The
		// start proxy (true, false) labels the header and the end proxy (false, true) labels the
		// footer.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开马上加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		// position counts the header row the pull-to-refresh list view places above the items, so
		// one is subtracted to index into list.
		intent.putExtra("extra.product.id", list.get(position - 1).getPid());
		startActivity(intent);
	}

	private void initData() {
		if (extraList != null && extraList.size() > 0) {
			// The preloaded items count as page 1, so page becomes 2 and the first pull-up asks
			// for the following page.
			page++;
			list.addAll(extraList);
			adapter.notifyDataSetChanged();
			extraList.clear();
		} else {
			request(0);
		}
	}

	/**
	 * upOrDown is 0 for a refresh that replaces the list and 1 for a load-more that appends. Any
	 * other value still notifies the adapter but changes nothing.
	 */
	private void request(final int upOrDown) {
		if (!AppState.networkAvailable) {
			pullToRefreshListView.onRefreshComplete();
			DialogHelper.showToast(ct, getResources().getString(R.string.no_net), false);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// String.valueOf turns a null keyword into the text "null" rather than putting a null
			// value in the map.
			map.put("keywords", String.valueOf(keywords));
			map.put("ptype", type);
			map.put("page", String.valueOf(page));
			ApiClient.post(ApiClient.ApiUrls.searchUrl, map, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					pullToRefreshListView.onRefreshComplete();
					String result = responseInfo.result;
					LogUtils.logWarn("搜索结果数据：：" + result);
					try {
						JSONObject object = new JSONObject(result);
						String errorCode = object.getString("error_code");
						// Only error_code "0" counts as success. A missing error_code throws
						// JSONException, which shows the failure toast, and the list stays unchanged.
						if (!TextUtils.isEmpty(errorCode) && "0".equals(errorCode)) {
							resultData = JsonUtils.fromJson(result, SearchResultData.class);
							if (resultData.getData().getList() == null || resultData.getData().getList().size() <= 0) {// 当前页无数据时
								if (upOrDown == 1) {// 有加载更多操作时，无数据
									DialogHelper.showToast(ct, "没有更多的产品了", false);
								}
							} else {
								if (upOrDown == 0) {// 下拉刷新操作
									list.clear();
									list.addAll(resultData.getData().getList());
									page++;
								}
								if (upOrDown == 1) {// 加载下一页操作
									// The check uses the size before appending. With a total of 25
									// and 20 items shown, the returned items are appended and page
									// moves on. A later load-more finds 25 >= 25 and only shows
									// the toast.
									if (list.size() >= resultData.getData().getPage().getTotal()) {// 以总数目为准判断是否加载完毕
										DialogHelper.showToast(ct, "没有更多的产品了", false);
									} else {
										list.addAll(resultData.getData().getList());
										page++;
									}
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							DialogHelper.showToast(ct, getResources().getString(R.string.http_request_failure), false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DialogHelper.showToast(ct, getResources().getString(R.string.http_request_failure), false);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On a transport failure the list and page stay as they were and no toast is
					// shown. Only the spinner and any open dialogs are closed.
					pullToRefreshListView.onRefreshComplete();
					DialogHelper.dismissAll();
				}
			});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 1 makes the refresh fetch the first page. A successful non-empty response
		// then moves page to 2.
		page = 1;
		request(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		request(1);
	}

}
