/*
 * Fetches a grouped checklist for the id passed in the launching Intent and shows it read-only in
 * an expandable list. setConentView inflates and injects the views, sets up the toolbar, reads the
 * id and then calls initData, which posts that id. A successful response replaces the contents of
 * the shared list field, and a new PrepareListAdapter is bound over it. The adapter serves each
 * group and its sub items. Child rows whose item has details show a link that opens
 * PrepareTravelListDetail with the city id, the item id and the item title.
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
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.DialogHelper;
import app.ui.LogUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.PrepareListDataWithListId;
import com.almevia.domain.user.PrepareSimpleListData;
import com.almevia.task.AppState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class SimplePrepareListActivity extends BaseActivity {

	@ViewInject(R.id.base_list)
	ExpandableListView base_list;

	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.title)
	private TextView title;

	Context mContext;
	String cityid;
	
	/**
	 * The adapter keeps this same list object, so the clear and addAll in onSuccess change what
	 * the adapter reports without any copying.
	 */
	List<PrepareListDataWithListId.GroupItem> list = new ArrayList<PrepareListDataWithListId.GroupItem>();
	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_prepare_simple_list);
		ViewUtils.inject(this);
		mContext = this;
		initToolbar();
		// This must be read before initData, because the request parameters use cityid; if the
		// extra is absent, null is what gets posted as "id".
		cityid = getIntent().getStringExtra("id");
		initData();
	}

	private void initToolbar() {
		toolbar.setTitle(""); // 一定要放到 setSupportActionBar(toolbar)前面
		setSupportActionBar(toolbar); // 必须最先设置toolbar
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("行前须知");
	}

	@Override
	protected void initData() {
		// With no network the method only shows a toast and returns, so no request is sent and the
		// list stays empty.
		if (!AppState.networkAvailable) {
			DialogHelper.showToast(this,
					getResources().getString(R.string.no_net), false);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", cityid);
		// onStart shows the loading dialog, and both onSuccess and onFailure dismiss it before
		// doing anything else.
		ApiClient.post(ApiClient.ApiUrls.cityListUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				DialogHelper.showLoading(mContext);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogHelper.dismissAll();
				String result = responseInfo.result;
				LogUtils.logWarn("出行清单列表：：：：：：：：："
						+ result);
				try {
					String errorCode = new JSONObject(result).getString("error_code");
					// An empty or non-"0" error_code closes the screen after the toast. A missing
					// key throws JSONException, which is caught below: a toast, and the list stays
					// as it was.
					if (TextUtils.isEmpty(errorCode) || !"0".equals(errorCode)) {
						DialogHelper.showToast(mContext, getResources().getString(R.string.prepare_list_null), false);
						SimplePrepareListActivity.this.finish();
						return;
					}
					// The body is parsed a second time, now into PrepareSimpleListData, whose data
					// elements are GroupItem objects copied into the shared list.
					PrepareSimpleListData pd = JsonUtils.fromJson(result,
							PrepareSimpleListData.class);
					list.clear();
					list.addAll(pd.data);
					// Each successful load builds a fresh adapter, so its per-group map list is
					// sized to the groups just received.
					adapter = new PrepareListAdapter(mContext, cityid, list);
					base_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					DialogHelper.showToast(mContext, getResources().getString(R.string.data_error), false);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogHelper.dismissAll();
				DialogHelper.showToast(mContext,
						getResources().getString(R.string.http_request_failure),
						false);
			}
		});
	}
	/**
	 * Assigned only in onSuccess, so this stays null until the first successful response.
	 */
	PrepareListAdapter adapter;
	class PrepareListAdapter extends BaseExpandableListAdapter {
		Context mContext;
		String cityId;

		private List<PrepareListDataWithListId.GroupItem> list;

		/**
		 * One WeakHashMap per group, created in the constructor.
		 */
		private List<WeakHashMap<Integer, View>> mapList = new ArrayList<WeakHashMap<Integer, View>>();

		public PrepareListAdapter(Context context, String cityId, List<PrepareListDataWithListId.GroupItem> list) {
			mContext = context;
			this.cityId = cityId;
			this.list = list;
			mapList.clear();
			// The loop gives every group its own map, so 3 groups at construction give 3 maps;
			// groups added to the list afterwards get none.
			for (int i = 0; i < list.size(); i++) {
				mapList.add(new WeakHashMap<Integer, View>());
			}
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes every group has a non-null sub list.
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
			// Group and child ids are just positions, and hasStableIds returns false, so the list
			// does not rely on these ids across data changes.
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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			PrepareListDataWithListId.GroupItem groupItem = list.get(groupPosition);
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = View.inflate(mContext,
						R.layout.prepare_list_group_item, null);
				holder.tv_group_title = (TextView) convertView
						.findViewById(R.id.tv_group_title);
				holder.tv_fractions = (TextView) convertView.findViewById(R.id.tv_fractions);
				holder.iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
				convertView.setTag(holder);
				// Tags keyed by resource ids record the group position, with -1 in the child slot
				// to mark a group row; child rows store their child position there. These tags are
				// written only when a view is first inflated, so a recycled view keeps the
				// positions it was created with.
				convertView.setTag(R.id.rl_group, groupPosition);
				convertView.setTag(R.id.ll_alter_pwd_rootview, -1);

			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.tv_group_title.setText(groupItem.title);
			// The indicator image is set on every bind because recycled views may carry the other
			// state.
			if (isExpanded) {
				holder.iv_indicator.setImageResource(R.drawable.ico_prepare_list_group_expand);
			} else {
				holder.iv_indicator.setImageResource(R.drawable.ico_prepare_list_group_include);
			}
			// Counts the children marked select == 1; for example, select values 1, 0, 1 give
			// selectCount 2.
			int count = groupItem.sub.size();
			int selectCount = 0;
			for (int i = 0; i < count; i++) {
				PrepareListDataWithListId.ChildItem childItem = groupItem.sub.get(i);
				if (childItem.select == 1) {
					selectCount++;
				}
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final PrepareListDataWithListId.ChildItem childItem = list.get(groupPosition).sub
					.get(childPosition);
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = View.inflate(mContext,
						R.layout.prepare_list_child_item, null);
				holder.root = convertView.findViewById(R.id.ll_alter_pwd_rootview);
				holder.tv_child_title = (TextView) convertView
						.findViewById(R.id.tv_child_title);
				holder.tv_watch = (TextView) convertView.findViewById(R.id.tv_watch);
				holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
				convertView.setTag(R.id.rl_group, groupPosition);
				convertView.setTag(R.id.ll_alter_pwd_rootview, childPosition);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.tv_child_title.setText(childItem.title);
			// A has_detail of 0 hides the link, and any other value shows it.
			if (childItem.has_detail == 0) {
				holder.tv_watch.setVisibility(View.GONE);
			} else {
				holder.tv_watch.setVisibility(View.VISIBLE);
			}
			// The checkbox is hidden on every child row.
			holder.checkbox.setVisibility(View.GONE);
			// The listener is attached again on every bind, so a recycled row opens the item it
			// currently shows, which is captured as the final childItem.
			holder.tv_watch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PrepareTravelListDetail.class);
					intent.putExtra(PrepareTravelListDetail.CITYID, cityId);
					intent.putExtra(PrepareTravelListDetail.LISTID, childItem.id);
					intent.putExtra(PrepareTravelListDetail.TITLE, childItem.title);
					mContext.startActivity(intent);
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child reports itself as selectable.
			return true;
		}

		class GroupHolder {
			public TextView tv_group_title;
			public TextView tv_fractions;
			public ImageView iv_indicator;
		}

		class ItemHolder {
			public TextView tv_child_title;
			public ImageView checkbox;
			public TextView tv_watch;
			public View root;
		}

	}

}
