/*
 * Shows the home feed as a list that loads pages of mixed entries from the index API and lets the
 * user pull up for more. setConentView inflates the layout, injects views and calls initView,
 * which hands the shared mDatas list to the adapter. onResume and the pull listener both call
 * loadData, whose callback appends parsed items to mDatas, advances pageNum and refreshes the
 * adapter. HomeAdapter picks one of three row layouts per item by ctype, and taps open product,
 * topic, seller, filter or search screens. onScroll changes the search box between a full-width
 * bar at the top of the list and a circle elsewhere, using two width animations and the execute
 * flag.
 */
package com.almevia.fragment.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.product.TopicActivity;
import com.almevia.activity.search.FilterActivity;
import com.almevia.activity.search.SearchHistoryActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.base.BaseFragment;
import com.almevia.domain.HomePageData;
import com.almevia.domain.HomePageData.Item;
import com.almevia.task.AppState;
import com.almevia.task.TaskApp;
import com.almevia.views.ParallaxEverywhere.PEWImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the scroll listener and the item-click listener of the inner ListView; both are
 * registered in initView.
 */
public class HomeFragment extends BaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	HomeAdapter homeBaseAdapter;
	@ViewInject(R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.iv_main_filter)
	private ImageView iv_main_filter;
	@ViewInject(R.id.main_search_long)
	TextView main_search_circle;
	@ViewInject(R.id.ll_main_search)
	private LinearLayout ll_main_search;

	private View view;
	private ListView listView;
	HomePageData pageData;
	/**
	 * Feed items in display order; the same list instance is given to HomeAdapter, so appending
	 * here and then calling notifyDataSetChanged is how new rows appear.
	 */
	List<Item> mDatas = new ArrayList<Item>();
	/**
	 * Becomes true after the first response that passes the sign and error_code checks; until then
	 * each onResume retries the first load. It is set even when that response carries an empty
	 * list.
	 */
	boolean success = false;
	/**
	 * 1-based page number sent with the next request; it advances only after a page is appended
	 * and more items remain, so a failed or empty response repeats the same page.
	 */
	int pageNum = 1;
	/**
	 * True while the collapse animation runs; onScroll sets it and performAnimateForClose's end
	 * callback clears it, so the many onScroll calls during one scroll start a single collapse.
	 */
	boolean execute = false;

	@Override
	protected View setConentView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_main_discover, null);
		// Injection must happen before initView, which reads the injected pullToRefreshListView.
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {

		listView = pullToRefreshListView.getRefreshableView();
		// 设置刷新模式为只支持加载更多
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Keeps the list scrollable while a page is loading.
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开马上加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		// The adapter stores this same mDatas reference, so mDatas must be changed in place and
		// never reassigned.
		homeBaseAdapter = new HomeAdapter(mDatas, ct);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setAdapter(homeBaseAdapter);
		listView.setOnItemClickListener(this);
		// 刷新状态的监听接口
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Passing false marks a load-more, so no blocking loading dialog appears;
						// pageNum already points at the next page.
						loadData(false);
						MobclickAgent.onEvent(ct, "home_load_more");
					}
				});
		listView.setOnScrollListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions reported here are one higher than indexes into mDatas, so the row at position
		// 1 maps to mDatas.get(0).
		Item item = mDatas.get(position - 1);
		Intent intent = new Intent();
		// ctype 1 opens product detail with the item's pid and ctype 3 opens a topic using
		// detail.url as the topic id; any other ctype, including 5 which the adapter draws with
		// its own layout, ignores the tap.
		switch (item.ctype) {
		case 1:// 产品头条
			HashMap<String, String> events = new HashMap<String, String>();
			events.put("product_type", item.detail.typenames);
			MobclickAgent.onEvent(ct, "home_product", events);
			intent.setClass(ct, ProductDetailActivity.class);
			intent.putExtra("extra.product.id", item.detail.pid);
			startActivity(intent);
			break;
		case 3:
			MobclickAgent.onEvent(ct, "home_project");
			Intent topicIntent = new Intent(ct, TopicActivity.class);
			topicIntent.putExtra("extra.topic.id", item.detail.url);
			activity.startActivity(topicIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 分类、搜索跳转
	 * 
	 * @param view
	 */
	@OnClick({ R.id.iv_main_filter, R.id.main_search_long, R.id.main_search })
	public void click(View view) {
		Intent intent = new Intent();
		// The short and the long search views both lead to the same search history screen.
		switch (view.getId()) {
		case R.id.iv_main_filter:
			MobclickAgent.onEvent(ct, "home_filter");
			intent.setClass(ct, FilterActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.main_search:
		case R.id.main_search_long:
			MobclickAgent.onEvent(ct, "home_search");
			intent.setClass(ct, SearchHistoryActivity.class);
			activity.startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first load is started here; once success is set, further pages come only from
		// pull-to-load.
		if (!success) {
			loadData(true);
		}

	}

	/**
	 * 加载数据
	 * 
	 * @param first
	 */
	final void loadData(final boolean first) {
		// The refresh spinner is stopped before returning so a pull made while offline does not
		// stay in the loading state.
		if (!AppState.networkAvailable) {
			pullToRefreshListView.onRefreshComplete();
			DialogHelper.showToast(ct,
					getResources().getString(R.string.no_net), false);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Always requests pageNum; the success callback decides whether it advances.
		params.put("page", pageNum + "");
		ApiClient.post(ApiClient.ApiUrls.indexUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Only the initial load shows a loading dialog; onSuccess and onFailure both
				// dismiss all dialogs.
				if (first) {
					DialogHelper.showLoading(ct);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The spinner and dialogs are cleared before any validation, so every exit path
				// below leaves the screen idle.
				pullToRefreshListView.onRefreshComplete();
				DialogHelper.dismissAll();
				String data = responseInfo.result;
				LogUtils.logWarn("首页改版数据：：：：：：：：：" + data);
				// A response failing signature verification is dropped without setting success, so
				// the next onResume retries.
				if (!SignUtils.verifySign(data)) {
					DialogHelper.showToast(ct,
							HomeFragment.this.getString(R.string.illegal_request),
							false);
					return;
				}
				try {
					JSONObject baseJson = new JSONObject(data);
					// getString throws JSONException when error_code is absent, which lands in the
					// catch below and leaves success false; any code other than "0" shows a
					// failure toast.
					String erroCode = baseJson.getString("error_code");
					if (TextUtils.isEmpty(erroCode) || !"0".equals(erroCode)) {
						DialogHelper.showToast(ct,
								getResources().getString(
										R.string.http_request_failure), false);
						return;
					}
					success = true;
					pageData = JsonUtils.fromJson(data, HomePageData.class);

					// An empty or missing list ends here without changing pageNum or the pull
					// mode, so the user can pull again for the same page.
					if (pageData.data.list == null
							|| pageData.data.list.size() <= 0)
						return;
					mDatas.addAll(pageData.data.list);

					// 判断是否已加载全部
					if (mDatas.size() >= pageData.data.page.length) {
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						pageNum++;
					}
					homeBaseAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// pageNum is left as it was, so the next pull asks for the same page again.
				pullToRefreshListView.onRefreshComplete();
				DialogHelper.dismissAll();
			}
		});

	}

	/**
	 * Renders the shared item list with three recycled row layouts chosen by each item's ctype.
	 */
	class HomeAdapter extends BaseAdapter {
		Context mContext;
		private LayoutInflater mInflater;
		private com.lidroid.xutils.BitmapUtils bitmapUtils;
		private DisplayImageOptions options;
		private List<Item> list;
		// 三种类型 0 产品 1 活动 2 达人
		public static final int TYPEPRO = 0;
		public static final int TYPEEVENT = 1;
		public static final int TYPETALENT = 2;

		public HomeAdapter(List<Item> list, Context mContext) {
			this.list = list;
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configMemoryCacheEnabled(true);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Item getItem(int position) {
			// Returns null for an index at or past the list size instead of throwing.
			return list != null && position < list.size() ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps ctype 1, 3 and 5 to TYPEPRO, TYPEEVENT and TYPETALENT; any other ctype falls
			// back to TYPEPRO and is drawn with the product layout. Unlike getItem, this indexes
			// the list with no bounds check.
			Item item = list.get(position);
			int itemType = TYPEPRO;
			if (item.ctype == 1) {// 1--产品 3--活动 5--达人
				itemType = TYPEPRO;
			} else if (item.ctype == 3) {
				itemType = TYPEEVENT;
			} else if (item.ctype == 5) {
				itemType = TYPETALENT;
			}
			return itemType;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType returns, three, so the
			// ListView only hands back a convertView inflated for the same type and the holder
			// casts below succeed.
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderEvent holderEvent = null;
			ViewHolderPro holderPro = null;
			ViewHolderTalent holderTalent = null;
			final Item item = getItem(position);
			int type = getItemViewType(position);
			// A new row inflates the layout for its type and stores the matching holder as the
			// view tag; a recycled row only reads that holder back.
			if (convertView == null) {
				switch (type) {
				case TYPEPRO:
					holderPro = new ViewHolderPro();
					convertView = mInflater.inflate(R.layout.home_item_product,
							null);
					holderPro.background_product = (PEWImageView) convertView
							.findViewById(R.id.background_product);
					holderPro.iv_head = (ImageView) convertView
							.findViewById(R.id.iv_head);
					holderPro.tv_product_title = (TextView) convertView
							.findViewById(R.id.tv_product_title);
					holderPro.tv_product_price = (TextView) convertView
							.findViewById(R.id.tv_product_price);
					holderPro.tv_start_place = (TextView) convertView
							.findViewById(R.id.tv_start_place);
					holderPro.tv_pro_type = (TextView) convertView
							.findViewById(R.id.tv_pro_type);
					convertView.setTag(holderPro);
					break;
				case TYPEEVENT:
					holderEvent = new ViewHolderEvent();
					convertView = mInflater.inflate(R.layout.home_item_event,
							null);
					holderEvent.background_exercise = (PEWImageView) convertView
							.findViewById(R.id.background_exercise);
					holderEvent.title_exercise = (TextView) convertView
							.findViewById(R.id.title_exercise);
					holderEvent.sub_title_exercise = (TextView) convertView
							.findViewById(R.id.sub_title_exercise);
					convertView.setTag(holderEvent);
					break;
				case TYPETALENT:
					holderTalent = new ViewHolderTalent();
					convertView = mInflater.inflate(R.layout.home_item_talent,
							null);
					holderTalent.background_talent = (PEWImageView) convertView
							.findViewById(R.id.background_talent);
					holderTalent.iv_talent_head = (ImageView) convertView
							.findViewById(R.id.iv_talent_head);
					holderTalent.title_talent = (TextView) convertView
							.findViewById(R.id.title_talent);
					holderTalent.sub_title_talent = (TextView) convertView
							.findViewById(R.id.sub_title_talent);
					convertView.setTag(holderTalent);
					break;
				}

			} else {
				switch (type) {
				case TYPEPRO:
					holderPro = (ViewHolderPro) convertView.getTag();
					break;
				case TYPEEVENT:
					holderEvent = (ViewHolderEvent) convertView.getTag();
					break;
				case TYPETALENT:
					holderTalent = (ViewHolderTalent) convertView.getTag();
					break;
				}
			}
			// The image URL gets a size suffix per layout: 640x590 for product rows and 640x768
			// for event and talent rows.
			String photo = ActivityUtils.getImageUrl(list.get(position).photo);
			switch (type) {
			case TYPEPRO:
				imageLoader.displayImage(photo + "/640x590",
						holderPro.background_product, options);
				imageLoader.displayImage(item.detail.seller_photo,
						holderPro.iv_head,
						TaskApp.getInstance().createUserHeadOptions());
				holderPro.tv_product_title.setText(item.detail.title);
				holderPro.tv_product_price.setText(ActivityUtils
						.formatPrice(item.detail.price));
				// INVISIBLE rather than GONE keeps the place's space in the row when no departure
				// city is set.
				if (TextUtils.isEmpty(item.detail.city_names)) {
					holderPro.tv_start_place.setVisibility(View.INVISIBLE);
				} else {
					holderPro.tv_start_place.setVisibility(View.VISIBLE);
					holderPro.tv_start_place.setText(item.detail.city_names);
				}
				holderPro.tv_pro_type.setText(item.detail.typenames);
				// A new listener is set on every bind so a recycled row opens the seller of the
				// item it now shows, passing uid as a string extra.
				holderPro.iv_head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext,
								TravelTrackerDetailActivity.class).putExtra(
								"seller_uid", "" + item.detail.uid));
					}
				});
				break;
			case TYPEEVENT:
				imageLoader.displayImage(photo + "/640x768",
						holderEvent.background_exercise, options);
				// Empty title or description text is hidden with INVISIBLE, so the row keeps its
				// layout either way.
				if (TextUtils.isEmpty(item.detail.title)) {
					holderEvent.title_exercise.setVisibility(View.INVISIBLE);
				} else {
					holderEvent.title_exercise.setVisibility(View.VISIBLE);
					holderEvent.title_exercise.setText(item.detail.title);
				}
				if (TextUtils.isEmpty(item.desn)) {
					holderEvent.sub_title_exercise.setVisibility(View.INVISIBLE);
				} else {
					holderEvent.sub_title_exercise.setVisibility(View.VISIBLE);
					holderEvent.sub_title_exercise.setText(item.desn);
				}
				break;
			case TYPETALENT:
				imageLoader.displayImage(photo + "/640x768",
						holderTalent.background_talent, options);
				holderTalent.title_talent.setText(item.detail.title);
				holderTalent.sub_title_talent.setText(item.desn);
				imageLoader.displayImage(item.detail.avatar,
						holderTalent.iv_talent_head, TaskApp.getInstance()
								.createUserHeadOptions());
				break;
			}
			return convertView;
		}

		public class ViewHolderPro {
			PEWImageView background_product;
			ImageView iv_head;
			TextView tv_product_title;
			TextView tv_product_price;
			TextView tv_start_place;
			TextView tv_pro_type;
		}

		public class ViewHolderEvent {
			PEWImageView background_exercise;
			TextView title_exercise;
			TextView sub_title_exercise;
		}

		public class ViewHolderTalent {
			PEWImageView background_talent;
			ImageView iv_talent_head;
			TextView title_talent;
			TextView sub_title_talent;
		}
	}

	/**
	 * Shrinks the target's width from start to end over 300 ms, then clears execute so onScroll
	 * may start another collapse.
	 */
	private void performAnimateForClose(final View target, final int start,
			final int end) {
		// The animator runs from 1 to 100 and each frame divides by 100, so the first frame
		// already sits at fraction 0.01 rather than 0.
		ValueAnimator mAnimator = ValueAnimator.ofInt(1, 100);
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					private final IntEvaluator mEvaluator = new IntEvaluator();

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						float fraction = (float) (Integer) animator
								.getAnimatedValue() / 100f;
						final ViewGroup.LayoutParams layoutParams = target
								.getLayoutParams();
						// IntEvaluator returns start + fraction * (end - start); e.g. start 600,
						// end 80 and value 50 give fraction 0.5 and a width of 340.
						layoutParams.width = mEvaluator.evaluate(fraction,
								start, end);
						target.requestLayout();
					}
				});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				execute = false;
			}
		});
		mAnimator.setDuration(300L).start();
	}

	/**
	 * Widens the target from start to end over 300 ms, hiding the text while it grows and
	 * restoring it afterwards.
	 */
	private void performAnimateForExpand(final View target, final int start,
			final int end) {
		ValueAnimator mAnimator = ValueAnimator.ofInt(1, 100);
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					private final IntEvaluator mEvaluator = new IntEvaluator();

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						float fraction = (float) (Integer) animator
								.getAnimatedValue() / 100f;

						final ViewGroup.LayoutParams layoutParams = target
								.getLayoutParams();
						layoutParams.width = mEvaluator.evaluate(fraction,
								start, end);
						target.requestLayout();
					}
				});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Text and padding are cleared first so they do not crowd the small circle as it
				// widens.
				main_search_circle.setText("");
				main_search_circle.setPadding(0, 0, 0, 0);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// At full width the hint text returns, vertically centred with a 40 dp left inset.
				main_search_circle.setGravity(Gravity.CENTER_VERTICAL);
				main_search_circle.setPadding(
						ActivityUtils.dip2px(ct, 40.0f), 0, 0, 0);
				main_search_circle.setText(getResources().getString(
						R.string.search_where));
			}
		});
		mAnimator.setDuration(300L).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 列表回到顶部时展开搜索框，离开顶部时收缩
		int original = main_search_circle.getMeasuredHeight();
		int close = main_search_circle.getMeasuredWidth();
		int imgSize = iv_main_filter.getMeasuredWidth();
		// The full bar width is the container width minus the filter icon and a 6 dp gap; e.g. a
		// 720 px container, an 80 px icon and 6 dp of 18 px give 622 px.
		int mianRlWidth = ll_main_search.getMeasuredWidth();
		// At the top of the list, expansion starts only while the box is collapsed, its width not
		// above its height.
		if (listView.getFirstVisiblePosition() == 0) {
			if (close <= original) {
				performAnimateForExpand(main_search_circle, original,
						(mianRlWidth - imgSize) - ActivityUtils.dip2px(ct, 6.0f));
			}

		} else if (!execute && close != original
				&& close >= (mianRlWidth - imgSize) - ActivityUtils.dip2px(ct, 6.0f)) {

			/**
			 * 收缩动画播放过程中加以拦截，避免重复执行
			 */
			execute = true;
			/**
			 * 清空搜索框内容并移除内边距
			 */
			main_search_circle.setText("");
			main_search_circle.setPadding(0, 0, 0, 0);
			performAnimateForClose(main_search_circle,
					(mianRlWidth - imgSize) - ActivityUtils.dip2px(ct, 6.0f),
					original);
		}

	}
}
