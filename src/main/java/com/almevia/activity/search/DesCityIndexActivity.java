/*
 * Lets the user pick a departure city from a server-supplied list, sorted by the pinyin initial of
 * each name. A letter side bar jumps the list to the matching section. setConentView reads the
 * "cityname" and "pindex" extras, then builds the toolbar and views, then runs initData. initView
 * must come first because the response callback uses the adapter and the character parser that it
 * creates. The callback verifies the signature and checks error_code. It then appends the parsed
 * cities to citys, sets each city's sort letter, sorts the list and notifies the adapter. Tapping
 * a city returns its name and id through setResult and closes the screen.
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
import ui.CharacterParser;
import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.search.City;
import com.almevia.domain.search.FilterCitiesData;
import com.almevia.views.sortlistview.PinyinComparator;
import com.almevia.views.sortlistview.SideBar;
import com.almevia.views.sortlistview.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出发城市索引
 *
 */
public class DesCityIndexActivity extends BaseActivity {

	@ViewInject(R.id.tv_begin_place)
	private TextView tv_begin_place;
	@ViewInject(R.id.tv_city_index)
	private TextView tv_city_index;
	@ViewInject(R.id.country_lvcountry)
	ListView sortListView;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.title)
	private TextView title;
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	FilterCitiesData citiesData;
	/**
	 * This is the list handed to the adapter. The request callback fills and sorts it, then calls
	 * notifyDataSetChanged to refresh the display.
	 */
	List<City> citys = new ArrayList<City>();
	Context mContext;

	private String pindex;
	SortAdapter adapter;
	/**
	 * Passed to setResult when a city is picked. FilterActivity's onActivityResult checks only the
	 * request code and whether data is non-null.
	 */
	private static final int RESULTCODE = 2000;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	PinyinComparator pinyinComparator;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_des_city_index);
		ViewUtils.inject(this);
		mContext = this;
		Intent intent = getIntent();
		String cityname = intent.getStringExtra("cityname");
		// The product type index chosen in FilterActivity. initData sends it to the server when it
		// is non-empty.
		pindex = intent.getStringExtra("pindex");
		if (!TextUtils.isEmpty(cityname)) {
			tv_begin_place.setText(cityname);
		}
		initToolbar();
		initView();
		initData();
	}

	private void initView() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(tv_city_index);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// The code treats -1 as no city under the touched letter, and then leaves the list
				// where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				// The keys "cityname" and "cityid" match FilterActivity's CITYNAME and CITYID
				// constants, which read them back in onActivityResult.
				intent.putExtra("cityname", adapter.getItem(position).getName());
				intent.putExtra("cityid", adapter.getItem(position).getId());
				setResult(RESULTCODE, intent);
				finish();
			}
		});

		adapter = new SortAdapter(this,citys);
		sortListView.setAdapter(adapter);
	}

	private void initToolbar(){
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DesCityIndexActivity.this.finish();
			}
		});
		title.setText(getString(R.string.begin_place));
	}

	@Override
	protected void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Without a pindex the request is posted with an empty parameter map.
		if (!TextUtils.isEmpty(pindex)) {
			map.put("pindex", pindex);
		}
		ApiClient.post(ApiClient.ApiUrls.depCitysUrl, map,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						DialogHelper.showLoading(mContext);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogHelper.dismissAll();
						String result = responseInfo.result;
						LogUtils.logWarn("筛选城市列表数据：：：：：：：：：" + result);
						// The response must pass the signature check before it is parsed. A
						// failure shows a toast and leaves the list unchanged.
						boolean isLegal = SignUtils.verifySign(result);
						if (!isLegal) {
							DialogHelper.showToast(mContext,getString(R.string.illegal_request), false);
							return;
						}
						try {
							JSONObject object = new JSONObject(result);
							// getString throws JSONException when error_code is absent. That path
							// prints the trace and shows the failure toast; the dialog is already
							// closed by then.
							String error_code = object.getString("error_code");
							// Only an error_code of exactly "0" counts as success. Any other value
							// shows the request-failure toast.
							if (!TextUtils.isEmpty(error_code)
									&& "0".equals(error_code)) {
								citiesData = JsonUtils.fromJson(result,
										FilterCitiesData.class);
								// The new cities are appended to whatever citys already holds, and
								// the list is not cleared first.
								citys.addAll(citiesData.getData().getCitys());
								// filledData runs before the sort, so every city already has its
								// sort letter when pinyinComparator orders the list.
								filledData(citys);
								// 根据a-z进行排序源数据
								Collections.sort(citys, pinyinComparator);
								adapter.notifyDataSetChanged();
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
							DialogHelper.showToast(mContext, getResources().getString(R.string.http_request_failure), false);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						DialogHelper.dismissAll();
						DialogHelper
								.showToast(
										mContext,
										getResources()
												.getString(
														R.string.http_request_failure),
										false);
					}
				});
	}

	/**
	 * 为ListView填充数据
	 *
	 * @param mCitys
	 */
	final void filledData(List<City> mCitys) {
		for (int i = 0; i < mCitys.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(mCitys.get(i).getName());
			// The sort key is the upper-cased first character of the pinyin. For example, pinyin
			// "beijing" gives "B", which matches [A-Z] and is stored. A first character outside
			// A–Z, such as a digit, stores "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mCitys.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				mCitys.get(i).setSortLetters("#");
			}
		}
	}
}
