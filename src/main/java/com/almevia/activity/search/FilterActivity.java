/*
 * Collects search filters: one product type from a grid and a departure city from
 * DesCityIndexActivity. The grid items are built from the product_type_list string array, and each
 * item's id is its array index. After a city is picked, the server returns the type ids available
 * for that city, and the grid disables all other types. The shared state is pindex (the selected
 * type id), beginCityName, cityId and the list of Type items, and the adapter redraws the grid
 * from that list. "Sure" opens FilterResultActivity with the city id and type index. Clear resets
 * everything.
 */
package com.almevia.activity.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.search.FilterTypes;
import com.almevia.task.AppState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选条件：目的地
 *
 */
public class FilterActivity extends BaseActivity {

	@ViewInject(R.id.tv_begin_place)
	private TextView tv_begin_place;
	@ViewInject(R.id.gv_filter_type)
	private GridView gv_filter_type;
	@ViewInject(R.id.sure)
	private TextView sure;

	Context mContext;
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.title)
	private TextView title;

	private String cityId = null;
	private String beginCityName;
	private String pindex;
	private String[] typeArray;
	/**
	 * One Type per grid cell. The adapter reads each Type's enable and selected flags to draw its
	 * cell.
	 */
	ArrayList<Type> list;
	CommonAdapter<Type> adapter;
	/**
	 * This is the request code for the city picker.
	 */
	private static final int REQUESTCODE = 1000;
	/**
	 * These extra keys are the same strings DesCityIndexActivity reads ("cityname", "pindex") and
	 * returns ("cityname", "cityid").
	 */
	public static final String PRODUCTTYPEINDEX = "pindex";
	public static final String CITYNAME = "cityname";
	public static final String CITYID = "cityid";
	FilterTypes resultData;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_filter);
		ViewUtils.inject(this);
		mContext = this;
		initToolbar();
		initData();
	}

	private void initToolbar(){
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterActivity.this.finish();
			}
		});
		title.setText(getString(R.string.filter_condition));
		sure.setText(getString(R.string.alert_pwd_affirm));
	}

	@Override
	protected void initData() {
		typeArray = getResources().getStringArray(R.array.product_type_list);
		list = new ArrayList<Type>();
		for (int i = 0; i < typeArray.length; i++) {
			Type type = new Type();
			// The id is the item's position as a string. For example, the third array entry gets
			// "2". These ids are what getCityAvailType compares against the server's list, and
			// what pindex holds.
			type.setTypeId(String.valueOf(i));
			type.setEnable(true);
			type.setSelected(false);
			type.setTypeName(typeArray[i]);
			list.add(type);
		}
		adapter = new CommonAdapter<FilterActivity.Type>(this, list,
				R.layout.search_filter_item) {

			@Override
			public void convert(ViewHolder holder, Type type) {
				holder.setText(R.id.tv_filter_type, type.getTypeName());
				// A disabled cell is drawn disabled and its selected flag is not applied. An
				// enabled cell shows its selected state.
				if (!type.isEnable()) {
					holder.findView(R.id.tv_filter_type).setEnabled(false);
				} else {
					if (type.isSelected()) {
						holder.findView(R.id.tv_filter_type).setEnabled(true);
						holder.findView(R.id.tv_filter_type).setSelected(true);
					} else {
						holder.findView(R.id.tv_filter_type).setEnabled(true);
						holder.findView(R.id.tv_filter_type).setSelected(false);
					}
				}
			}
		};
		gv_filter_type.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@OnClick({ R.id.rl_begin_place, R.id.tv_clear_conditon, R.id.sure })
	public void click(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.rl_begin_place:
			intent.setClass(this, DesCityIndexActivity.class);
			// The current city name and type index go to the picker. The picker displays the name
			// and sends pindex to the server to filter the cities.
			intent.putExtra(CITYNAME, beginCityName);
			intent.putExtra(PRODUCTTYPEINDEX, pindex);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.tv_clear_conditon:
			// Clearing drops both conditions and the city id, then re-enables and deselects every
			// type, which undoes any availability filter from the last city lookup.
			pindex = null;
			beginCityName = null;
			cityId = null;
			tv_begin_place.setText("");
			for (Type type : list) {
				type.setSelected(false);
				type.setEnable(true);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.sure:
			// At least one of type or city is required. If only a type is chosen, for example
			// pindex "2", cityId is still null and is passed as the CITYID extra.
			if (TextUtils.isEmpty(pindex) && TextUtils.isEmpty(beginCityName)) {
				DialogHelper.showToast(mContext, "请选择筛选条件", false);
			} else {
				intent.setClass(this, FilterResultActivity.class);
				intent.putExtra(CITYID, cityId);
				intent.putExtra(PRODUCTTYPEINDEX, pindex);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.gv_filter_type)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a disabled type does nothing, and tapping the already-selected type does not
		// deselect it. Otherwise the selection moves to the tapped item, so at most one type is
		// selected.
		if (list.get(position).isEnable()) {
			if (!list.get(position).isSelected()) {
				for (Type type : list) {
					type.setSelected(false);
				}
				list.get(position).setSelected(true);
				pindex = list.get(position).getTypeId();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Per-cell state for the type grid: its display name, its id (the array index) and its enable
	 * and selected flags.
	 */
	class Type {
		private String typeName;
		private boolean selected;
		private boolean enable;
		private String typeId;

		public String getTypeId() {
			return typeId;
		}

		public void setTypeId(String id) {
			this.typeId = id;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public Type() {
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the picker closes with the toolbar back button, it finishes without setResult, so
		// data is null and nothing here changes.
		if (data != null) {
			switch (requestCode) {
			case REQUESTCODE:// 目的地
				beginCityName = data.getStringExtra(CITYNAME);
				cityId = data.getStringExtra(CITYID);
				tv_begin_place.setText(beginCityName);
				// Each newly chosen city triggers a fresh lookup of which product types it offers.
				getCityAvailType(cityId);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取城市对应的产品类型
	 *
	 * @param cityId
	 */
	private void getCityAvailType(String cityId) {
		// With no network a toast is shown, no request is made, and the grid keeps its current
		// enabled states.
		if (!AppState.networkAvailable) {
			DialogHelper.showToast(mContext,
					getResources().getString(R.string.no_net), false);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cid", cityId);
			ApiClient.post(ApiClient.ApiUrls.filterTypesUrl, map,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							DialogHelper.showLoadingCancelable(mContext, false);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							DialogHelper.dismissAll();
							String result = responseInfo.result;
							LogUtils.logWarn("获取可用类型数据：：" + result);
							boolean isLegal = SignUtils.verifySign(result);
							if (!isLegal) {
								DialogHelper.showToast(mContext,
										getString(R.string.illegal_request),
										false);
								return;
							}
							try {
								JSONObject object = new JSONObject(result);
								String error_code = object
										.getString("error_code");
								// A non-"0" error code is ignored without a message, and the grid
								// stays as it was.
								if (!TextUtils.isEmpty(error_code)
										&& "0".equals(error_code)) {
									resultData = JsonUtils.fromJson(result,
											FilterTypes.class);
									for (int i = 0; i < list.size(); i++) {
										// A type is enabled only when the server's data contains
										// its id. For example, data holding "0" and "2" enables
										// items 0 and 2 and disables the rest. Selected flags and
										// pindex are not touched here.
										if (resultData.getData().contains(list.get(i).getTypeId())) {
											list.get(i).setEnable(true);
										} else {
											list.get(i).setEnable(false);
										}
									}
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failed request only closes the loading dialog, and the grid's
							// enabled states are unchanged.
							DialogHelper.dismissAll();
						}
					});
		}
	}
}
