/*
 * Loads a travel checklist grouped into expandable sections, lets the user tick items, and posts
 * the ticked item ids back to the server. The ENTERTYPE extra selects the load: 0 fetches an
 * existing list by the id passed in, and 1 posts city, date and type, then takes the list id from
 * the response. The loaded groups go into the shared `list`. The adapter holds that same list by
 * reference, so checkbox taps change the `select` flags that complete() later scans. onResume
 * reloads until one load succeeds, and complete() posts `listId`, which either the intent or a
 * type-1 response must have supplied.
 */
package com.almevia.activity.prepare;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.PrefsHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.PrepareListDataWithListId;
import com.almevia.domain.user.PrepareListDataWithoutListId;
import com.almevia.task.AppState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 出行清单
 * 
 */
public class PrepareTravelListActivity extends BaseActivity {
	/**
	 * Read from preferences in setConentView and sent as "uid" and "authcode" with every request
	 * from this screen.
	 */
	private String authcode;
	private String uid;
	String cityid;
	private String date;
	private String type;
	public static String EXTRA_CITYID = "cityid";
	public static String EXTRA_DATE = "date";
	public static String EXTRA_TYPE = "type";
	public static String EXTRA_ID = "id";
	public static String ENTERTYPE = "entertype";
	PrepareListDataWithListId dataWithListId;
	PrepareListDataWithoutListId dataWithoutListId;
	/**
	 * For entry type 0 this comes from EXTRA_ID. For type 1 it is filled from the response in
	 * initData. complete() sends it as "id".
	 */
	String listId;
	/**
	 * Defaults to 0 when the intent has no ENTERTYPE extra, so a missing extra is treated as
	 * loading an existing list by id.
	 */
	int enterType;
	PrepareListAdapter adapter;
	@ViewInject(R.id.base_list)
	ExpandableListView base_list;
	/**
	 * Becomes true once a load response carries error_code "0", even when its data is empty, and
	 * from then on onResume no longer reloads.
	 */
	boolean success = false;
	List<PrepareListDataWithListId.GroupItem> list = new ArrayList<>();
	@ViewInject(R.id.toolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.line_base)
	private View line_base;
	@ViewInject(R.id.line_special)
	private View line_special;
	@ViewInject(R.id.rl_tab_base)
	private RelativeLayout rl_tab_base;
	@ViewInject(R.id.rl_tab_special)
	private RelativeLayout rl_tab_special;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_prepare_list);
		// Injection must follow setContentView so the annotated fields are looked up in the layout
		// just inflated.
		ViewUtils.inject(this);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.btn_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			enterType = intent.getIntExtra(ENTERTYPE, 0);
			// cityid is read in both modes because the adapter passes it on to the detail screen.
			cityid = intent.getStringExtra(EXTRA_CITYID);
			if (enterType == 0) {
				listId = intent.getStringExtra(EXTRA_ID);
			}
			if (enterType == 1) {
				date = intent.getStringExtra(EXTRA_DATE);
				type = intent.getStringExtra(EXTRA_TYPE);
			}
		}
		uid = PrefsHelper.getString(this, "uid");
		authcode = PrefsHelper.getString(this, "authcode");
	}

	/**
	 * The title view doubles as the done button that submits the selection.
	 */
	@OnClick({ R.id.ll_back, R.id.title })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.title:
			complete();
		}
	}

	/**
	 * Joins the ids of all selected children, in group order and then child order, into "lids" and
	 * posts them with the list id; a response with error_code "0" closes the screen.
	 */
	private void complete() {
		if (AppState.networkAvailable == false) {
			DialogHelper.showToast(PrepareTravelListActivity.this,
					getResources().getString(R.string.no_net), false);
			return;
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", uid);
		map.put("authcode", authcode);
		map.put("id", listId);
		StringBuilder sb = new StringBuilder();
		// Example: group A has children with ids 5 and 6 and select 1 and 0, and group B has id 9
		// with select 1; this builds "5,9," and the trim below makes it "5,9". If nothing is
		// selected, "lids" is empty.
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).sub.size(); j++) {
				if (list.get(i).sub.get(j).select == 1) {
					sb.append(list.get(i).sub.get(j).id + ",");
				}
			}
		}
		// drop the trailing comma
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		map.put("lids", sb.toString());
		ApiClient.post(ApiClient.ApiUrls.saveStepTwoUrl, map,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						DialogHelper.showLoading(PrepareTravelListActivity.this);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogHelper.dismissAll();
						String data = responseInfo.result;
						LogUtils.logWarn("清单页面完成数据：：：：：：：：：：" + data);
						try {
							JSONObject json = new JSONObject(data);
							// getString throws JSONException when the key is absent; the catch
							// below only prints it, and the loading dialog is already dismissed by
							// then.
							String error_code = json.getString("error_code");
							if (!TextUtils.isEmpty(error_code)
									&& "0".equals(error_code)) {
								finish();
							} else {
								DialogHelper.dismissAll();
								DialogHelper
										.showToast(
												PrepareTravelListActivity.this,
												getResources()
														.getString(
																R.string.http_failure),
												false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogHelper.dismissAll();
						DialogHelper
								.showToast(
										PrepareTravelListActivity.this,
										getResources().getString(
												R.string.http_request_failure),
										false);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the detail screen also triggers onResume, and this check keeps an already
		// loaded list from being fetched again.
		if (success == false) {
			initData();
		}
	}

	@Override
	protected void initData() {
		if (AppState.networkAvailable == false) {
			DialogHelper.showToast(PrepareTravelListActivity.this,
					getResources().getString(R.string.no_net), false);
			return;
		}
		HashMap<String, String> map = new HashMap<>();
		String url = null;
		// The endpoint and its parameters depend on the entry mode; uid and authcode are added for
		// both.
		if (enterType == 0) {
			url = ApiClient.ApiUrls.cityListDetailUrl;
			map.put("id", listId);
		}
		if (enterType == 1) {
			url = ApiClient.ApiUrls.saveStepOneUrl;
			map.put("cityid", cityid);
			map.put("date", date);
			map.put("type", type);
		}
		map.put("uid", uid);
		map.put("authcode", authcode);
		ApiClient.post(url, map, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				DialogHelper.showLoading(PrepareTravelListActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogHelper.dismissAll();
				String data = responseInfo.result;
				LogUtils.logWarn("出行清单列表：：：：：：：：：：" + data);
				try {
					JSONObject json = new JSONObject(data);
					String error_code = json.getString("error_code");
					if (!TextUtils.isEmpty(error_code)
							&& "0".equals(error_code)) {
						// Set before parsing, so a successful but empty response also stops
						// further reloads from onResume.
						success = true;
						if (enterType == 0) {
							dataWithoutListId = JsonUtils.fromJson(data,
									PrepareListDataWithoutListId.class);
							if (dataWithoutListId.data != null
									&& dataWithoutListId.data.size() > 0) {
								// Groups are appended to the shared list, and a new adapter is
								// built over it; its per-group map list is sized at construction.
								list.addAll(dataWithoutListId.data);
								adapter = new PrepareListAdapter(
										PrepareTravelListActivity.this, cityid,
										list);
								base_list.setAdapter(adapter);
								// Group 0 exists here because the size was checked above, so the
								// first section opens expanded.
								base_list.expandGroup(0);
								adapter.notifyDataSetChanged();
							} else {
								DialogHelper.showToast(
										PrepareTravelListActivity.this,
										getResources().getString(
												R.string.prepare_list_null),
										false);
							}
						}
						if (enterType == 1) {
							dataWithListId = JsonUtils.fromJson(data,
									PrepareListDataWithListId.class);
							// The type-1 response nests the groups under data.list next to the id
							// of the newly created list.
							if (dataWithListId.data.list != null
									&& dataWithListId.data.list.size() > 0) {
								list.addAll(dataWithListId.data.list);
								// From here on complete() posts this id.
								listId = dataWithListId.data.id;
								adapter = new PrepareListAdapter(
										PrepareTravelListActivity.this, cityid,
										list);
								base_list.setAdapter(adapter);
								base_list.expandGroup(0);
								adapter.notifyDataSetChanged();
							} else {
								DialogHelper.showToast(
										PrepareTravelListActivity.this,
										getResources().getString(
												R.string.prepare_list_null),
										false);
							}
							// Set after any successful type-1 response, whether or not it
							// contained groups.
							AppState.pendingRefresh = true;
						}
					} else {
						DialogHelper
								.showToast(
										PrepareTravelListActivity.this,
										getResources()
												.getString(
														R.string.prepare_list_add_fail),
										false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogHelper.dismissAll();
				DialogHelper
						.showToast(
								PrepareTravelListActivity.this,
								getResources().getString(
										R.string.http_request_failure), false);
			}
		});
	}

	/**
	 * Adapter over the activity's group list, where each group's `sub` holds its children;
	 * checkbox taps write straight into those child items.
	 */
	class PrepareListAdapter extends BaseExpandableListAdapter {

		List<PrepareListDataWithListId.GroupItem> list;
		Context mContext;
		/**
		 * Holds one WeakHashMap per group, and the count is fixed when the adapter is built.
		 */
		private List<WeakHashMap<Integer, View>> mapList = new ArrayList<WeakHashMap<Integer, View>>();
		String cityId;

		public PrepareListAdapter(Context context, String cityId,
				List<PrepareListDataWithListId.GroupItem> list) {
			this.mContext = context;
			this.cityId = cityId;
			this.list = list;
			mapList.clear();
			int size = list.size();
			for (int i = 0; i < size; i++)
				mapList.add(new WeakHashMap<Integer, View>());
		}

		class GroupHolder {
			public TextView tv_group_title;
			public TextView tv_fractions;
			public ImageView iv_indicator;
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).sub.size();
		}

		@Override
		public PrepareListDataWithListId.GroupItem getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public PrepareListDataWithListId.ChildItem getChild(int groupPosition,
				int childPosition) {
			return list.get(groupPosition).sub.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, and hasStableIds returns false to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Reuses a recycled view through the holder stored in its tag. The header shows the
		 * selected and total child counts, e.g. 2 of 3 children with select 1 gives "(2/3)".
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			PrepareListDataWithListId.GroupItem groupItem = list
					.get(groupPosition);
			GroupHolder holder = null;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = View.inflate(mContext,
						R.layout.prepare_list_group_item, null);
				holder.tv_group_title = (TextView) convertView
						.findViewById(R.id.tv_group_title);
				holder.tv_fractions = (TextView) convertView
						.findViewById(R.id.tv_fractions);
				holder.iv_indicator = (ImageView) convertView
						.findViewById(R.id.iv_indicator);
				convertView.setTag(holder);
				// These keyed tags are set only when the view is first inflated, so on a recycled
				// view they hold the positions of its first use.
				convertView.setTag(R.id.rl_group, groupPosition);
				convertView.setTag(R.id.ll_alter_pwd_rootview, -1);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.tv_group_title.setText(groupItem.title);
			if (isExpanded) {
				holder.iv_indicator
						.setImageResource(R.drawable.ico_prepare_list_group_expand);
			} else {
				holder.iv_indicator
						.setImageResource(R.drawable.ico_prepare_list_group_include);
			}
			int countSelect = 0;
			int countAll = groupItem.sub.size();
			for (int i = 0; i < countAll; i++) {
				if (groupItem.sub.get(i).select == 1) {
					countSelect++;
				}
			}
			holder.tv_fractions.setText("(" + countSelect + "/" + countAll
					+ ")");
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final PrepareListDataWithListId.ChildItem childItem = list.get(
					groupPosition).sub.get(childPosition);
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = View.inflate(mContext,
						R.layout.prepare_list_child_item, null);
				holder.root = convertView
						.findViewById(R.id.ll_alter_pwd_rootview);
				holder.tv_child_title = (TextView) convertView
						.findViewById(R.id.tv_child_title);
				holder.tv_watch = (TextView) convertView
						.findViewById(R.id.tv_watch);
				holder.checkbox = (ImageView) convertView
						.findViewById(R.id.checkbox);

				convertView.setTag(holder);
				convertView.setTag(R.id.rl_group, groupPosition);
				convertView.setTag(R.id.ll_alter_pwd_rootview, childPosition);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.tv_child_title.setText(childItem.title);
			// The link to the detail screen is hidden when has_detail is 0 and shown for any other
			// value.
			if (childItem.has_detail == 0) {
				holder.tv_watch.setVisibility(View.GONE);
			} else {
				holder.tv_watch.setVisibility(View.VISIBLE);
			}
			if (childItem.select == 0) {
				holder.checkbox
						.setImageResource(R.drawable.ico_prepare_list_child_normal);
			} else {
				holder.checkbox
						.setImageResource(R.drawable.ico_prepare_list_child_checked);
			}
			// Listeners are set again on every bind so the positions and item they capture match
			// the row now shown, since convertView may be recycled from another row.
			holder.tv_watch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PrepareTravelListDetail.class);
					// The child's id goes to the detail screen as LISTID, and its title is shown
					// there.
					intent.putExtra(PrepareTravelListDetail.CITYID, cityId);
					intent.putExtra(PrepareTravelListDetail.LISTID,
							childItem.id);
					intent.putExtra(PrepareTravelListDetail.TITLE,
							childItem.title);
					mContext.startActivity(intent);
				}
			});
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the child's select flag between 0 and 1 in the shared list.
					// notifyDataSetChanged then redraws the checkbox icon and the group's count.
					if (list.get(groupPosition).sub.get(childPosition).select == 0) {
						list.get(groupPosition).sub.get(childPosition).select = 1;
					} else {
						list.get(groupPosition).sub.get(childPosition).select = 0;
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ItemHolder {
			public View root;
			public TextView tv_child_title;
			public TextView tv_watch;
			public ImageView checkbox;
		}
	}
}
