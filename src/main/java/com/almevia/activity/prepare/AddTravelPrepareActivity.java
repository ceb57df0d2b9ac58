/*
 * Collects a trip's destination city, date and type, then opens PrepareTravelListActivity with
 * them and closes itself. The city field with its recommended-city list, the date picker and the
 * type picker share one screen, and opening one panel hides the others. selectedCityId is the gate
 * for finishing. Any edit to the city text clears it, and only picking a listed city or a
 * successful server check fills it. When the check starts from the "complete" button,
 * isFromComplete makes the asynchronous reply run completeCheck again.
 */
package com.almevia.activity.prepare;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.Log;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.adapter.RecommenedCityAdapter;
import com.almevia.base.BaseActivity;
import com.almevia.base.BaseResponse;
import com.almevia.domain.user.CheckCity;
import com.almevia.domain.user.RecommendedCityList;
import com.almevia.task.AppState;
import com.almevia.views.DatePickerLayout;
import com.almevia.views.PickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class AddTravelPrepareActivity extends BaseActivity implements DatePickerLayout.DateSelectedListener{

	@ViewInject(R.id.add_travel_prepare_search)
	ImageView search;

	@ViewInject(R.id.add_travel_prepare_city)
	EditText travelCity;

	@ViewInject(R.id.add_travel_prepare_place_lv)
	ListView citiesLv;

	@ViewInject(R.id.add_travel_prepare_time)
	TextView travelTime;

	@ViewInject(R.id.add_travel_prepare_datepicker)
	DatePickerLayout datePickerLayout;

	@ViewInject(R.id.type_select_layout)
	RelativeLayout selecteTypeLayout;

	@ViewInject(R.id.type_cancel)
	TextView typeCancel;

	@ViewInject(R.id.type_confirm)
	TextView typeConfirm;

	@ViewInject(R.id.add_travel_prepare_type)
	TextView travelType;

	@ViewInject(R.id.add_travel_prepare_type_pv)
	PickerView typePv;

	RecommenedCityAdapter cityAdapter;
	ArrayList<RecommendedCityList.RecommendedCity> recommendedCity;
	ArrayList<String> types;
	/**
	 * Index into types. It stays 3 until the picker reports a selection, so confirming straight
	 * away shows types.get(3) and sends type "4".
	 */
	int typeSelectedIndex = 3;
	/**
	 * Epoch seconds as a string, set only by selectedDate once a date passes its range checks; it
	 * stays null until then.
	 */
	private String date;// 相互转换的日期
	/**
	 * Empty means no confirmed city, and completeCheck then triggers checkCity instead of
	 * continuing.
	 */
	String selectedCityId = "";
	/**
	 * Set by complete() so that a successful checkCity reply resumes completeCheck.
	 */
	boolean isFromComplete;

	private Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_add_travel_prepare);
		ViewUtils.inject(this);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	@Override
	protected void initData() {
		// Captured once, so the date range rules in selectedDate are measured from when the screen
		// was created.
		calendar = Calendar.getInstance();
		initCity();
		initType();
		datePickerLayout.setOnSelectedDateListener(this);
	}

	/** 初始化城市 */
	private void initCity() {
		loadRecommendedCity();
		// Focus is requested before the focus listener is attached, so the listener does not fire
		// here; loadRecommendedCity instead checks isFocused when its reply arrives.
		travelCity.requestFocus();
		// 设置城市选择listview默认不显示，当城市EditText获取焦点时才显示城市listview
		travelCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					citiesLv.setVisibility(View.VISIBLE);
					// 当城市EditText获取焦点时,若时间选择控件出现，则隐藏时间选择控件部分
					if (datePickerLayout.getVisibility() == View.VISIBLE) {
						datePickerLayout.dismiss();
					}
					if (selecteTypeLayout.getVisibility() == View.VISIBLE) {
						selecteTypeLayout.setVisibility(View.GONE);
					}
					// 为ListView添加动画
					setupAnimation(citiesLv);
				} else {
					citiesLv.setVisibility(View.GONE);
				}
			}
		});
		// 城市名一改动，原先的城市id作废，点击“完成”时会重新验证
		travelCity.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every change, including the programmatic setText from a list tap.
				selectedCityId = "";
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		citiesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				travelCity.setText(recommendedCity.get(position).name);
				cityAdapter.setCheckPosition(position);
				cityAdapter.notifyDataSetChanged();
				// Assigned after setText, because the text watcher would otherwise wipe the id
				// straight away.
				selectedCityId = recommendedCity.get(position).cityid;
				// 延时隐藏城市选择
				citiesLv.postDelayed(new Runnable() {
					public void run() {
						hideCity();
					}
				}, 100);
			}
		});
	}

	/** 初始化charicter */
	private void initType() {
		types = new ArrayList<String>();
		types.addAll(Arrays.asList(getResources().getStringArray(R.array.travel_type)));
		typePv.setData(types);
		typePv.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// 当类型选择器的索引发生改变时，获得对应的旅行所用的character的值
				typeSelectedIndex = types.indexOf(text);
			}
		});
	}

	/** 加载推荐城市 */
	private void loadRecommendedCity() {
		if (!AppState.networkAvailable) {
			DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiClient.ApiUrls.topCitiesUrl;
		ApiClient.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;
				// The signature is verified on the raw response before any JSON parsing.
				if (!SignUtils.verifySign(data)) {
					DialogHelper.showToast(AddTravelPrepareActivity.this, getString(R.string.illegal_request), false);
					return;
				}
				BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
				// Parsed twice: first as the common envelope to read error_code, then as the typed
				// city list.
				if (baseResponse.error_code == 0) {
					RecommendedCityList recommendedCitiesList = JsonUtils.fromJson(data, RecommendedCityList.class);
					recommendedCity = recommendedCitiesList.data;
					cityAdapter = new RecommenedCityAdapter(recommendedCity, AddTravelPrepareActivity.this);
					citiesLv.setAdapter(cityAdapter);
					// The reply is asynchronous, so the list is shown only if the user is still in
					// the city field.
					if (travelCity.isFocused()) {
						citiesLv.setVisibility(View.VISIBLE);
						// 为ListView添加动画
						setupAnimation(citiesLv);
					}
				} else {
					DialogHelper.showToast(AddTravelPrepareActivity.this, getString(R.string.illegal_request), false);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogHelper.showToast(AddTravelPrepareActivity.this, getString(R.string.illegal_request), false);
			}
		});
	}

	/** 城市listview的缩放动画 */
	final void setupAnimation(View view) {
		// Grows from zero to full size on both axes over 500 ms, around the default top-left
		// pivot.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f);
		scaleAnimation.setDuration(500);
		view.startAnimation(scaleAnimation);
	}

	/** 类型选择控件开启动画 */
	private void setupTypeAppearAnimation() {
		Point screenSize = ActivityUtils.getScreenSize(AddTravelPrepareActivity.this);
		// Starts one full screen height below its place and slides up into it.
		TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, screenSize.y, 0f);
		translateAnimation.setDuration(500);
		selecteTypeLayout.startAnimation(translateAnimation);
	}

	/** 点击出现类型 */
	@OnClick(R.id.add_travel_prepare_type_layout)
	public void typeClick(View v) {
		// Acts only when the panel is hidden, so repeated taps don't replay the animation.
		if (selecteTypeLayout.getVisibility() == View.GONE) {
			// 隐藏城市选择listview
			hideCity();
			selecteTypeLayout.setVisibility(View.VISIBLE);
			setupTypeAppearAnimation();
			if (datePickerLayout.getVisibility() == View.VISIBLE) {
				datePickerLayout.dismiss();
			}
		}

	}

	/** 隐藏城市选择listview */
	final void hideCity() {
		// Only dismisses the keyboard; the city list itself hides when the city field loses focus.
		ActivityUtils.hideSoftInput(travelCity, AddTravelPrepareActivity.this);
	}

	/** 日期选择 */
	@OnClick(R.id.add_travel_prepare_time_layout)
	public void dateClick(View v) {
		hideCity();
		datePickerLayout.show();
		// 如果类型选择器显示的话，则隐藏
		if (selecteTypeLayout.getVisibility() == View.VISIBLE) {
			selecteTypeLayout.setVisibility(View.GONE);
		}
	}

	/** 搜索：判断该城市是否已开通 */
	@OnClick(R.id.add_travel_prepare_search)
	public void search(View v) {
		checkCity();
		hideCity();
	}

	/** 验证旅行地点是否存在 */
	private void checkCity() {
		if (!AppState.networkAvailable) {
			DialogHelper.showToast(this, getResources().getString(R.string.no_net), false);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String address = travelCity.getText().toString().trim();
		// A blank city sends no request and shows no message.
		if (!TextUtils.isEmpty(address)) {
			DialogHelper.showLoading(this);
			params.put("city", address);
			params.put("authcode", PrefsHelper.getString(this, "authcode"));
			params.put("uid", PrefsHelper.getString(this, "uid"));

			String url = ApiClient.ApiUrls.checkCityUrl;
			ApiClient.post(url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					DialogHelper.dismissLoading();
					String data = responseInfo.result;
					if (!SignUtils.verifySign(data)) {
						DialogHelper.showToast(AddTravelPrepareActivity.this, getString(R.string.illegal_request),
								false);
						return;
					}
					BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
					if (baseResponse.error_code == 0) {
						CheckCity cityCheck = JsonUtils.fromJson(data, CheckCity.class);
						int status = cityCheck.data.status;
						Log.i("aaa", "islike--" + cityCheck.data.islike);
						// Status 2 means the city is known but not open, and islike chooses the
						// already-applied dialog. Status 3 means the city does not exist. Any
						// other status accepts the city.
						if (status == 2) {
							if (cityCheck.data.islike == 1) {
								new CityNotOpenDialog(AddTravelPrepareActivity.this, cityCheck.data.cityid, true)
										.show();
							} else {
								new CityNotOpenDialog(AddTravelPrepareActivity.this, cityCheck.data.cityid, false)
										.show();
							}
							// 给selectedCityId赋值，当点击“完成”时，会根据selectedCityId来验证是否需要重新搜索地点
							selectedCityId = "";
						} else if (status == 3) {
							DialogHelper.showToast(AddTravelPrepareActivity.this, getString(R.string.city_not_exits),
									true);
							selectedCityId = "";
						} else {
							// Losing focus hides the city list through the focus listener.
							travelCity.clearFocus();
							selectedCityId = cityCheck.data.cityid;
							// Finishes the interrupted "complete" flow now that an id exists.
							if (isFromComplete) {
								completeCheck();
							}
						}
					} else {
						DialogHelper.showToast(AddTravelPrepareActivity.this, getString(R.string.illegal_request),
								false);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					DialogHelper.dismissLoading();
					DialogHelper.showToast(AddTravelPrepareActivity.this, getString(R.string.illegal_request), false);
				}
			});
		}
	}

	/** 返回 */
	@OnClick(R.id.title_bar_left_img)
	public void back(View v) {
		finish();
	}

	/** 关闭类型选择控件 */
	@OnClick(R.id.type_cancel)
	public void typeCancel(View v) {
		selecteTypeLayout.setVisibility(View.GONE);
	}

	/** 完成类型选择,并且显示在相应的位置 */
	@OnClick(R.id.type_confirm)
	public void typeConfirm(View v) {
		// Shows the chosen label; typeSelectedIndex keeps the position that is sent on.
		travelType.setText(types.get(typeSelectedIndex));
		selecteTypeLayout.setVisibility(View.GONE);
	}

	/** 确保地点搜索无误后，跳入旅行准备清单界面 */
	@OnClick(R.id.title_bar_right_textview)
	public void complete(View v) {
		completeCheck();
		// The flag is set after the first call; the checkCity reply arrives asynchronously, so the
		// flag is already true by then.
		isFromComplete = true;
	}

	final void completeCheck() {
		String cityName = travelCity.getText().toString();
		// If the text has no "月", indexOf gives -1 and the substring becomes "", which leads to
		// the missing-date toast.
		int upCharacterIndex = travelTime.getText().toString().indexOf("月");
		// This local is used only for the emptiness check; the extra below sends the field
		// this.date.
		String date = travelTime.getText().toString().substring(0, upCharacterIndex + 1);
		String type = travelType.getText().toString();
		if (TextUtils.isEmpty(cityName)) {
			DialogHelper.showToast(this, getString(R.string.city_null_tip), false);
			return;
		} else if (TextUtils.isEmpty(selectedCityId)) {
			checkCity();
			return;
		} else if (TextUtils.isEmpty(date)) {
			DialogHelper.showToast(this, getString(R.string.date_null_tip), false);
			return;
		} else if (TextUtils.isEmpty(type)) {
			DialogHelper.showToast(this, getString(R.string.type_null_tip), false);
			return;
		} else {
			Intent intent = new Intent(this, PrepareTravelListActivity.class);
			intent.putExtra(PrepareTravelListActivity.ENTERTYPE, 1);
			intent.putExtra(PrepareTravelListActivity.EXTRA_CITYID, selectedCityId);
			intent.putExtra(PrepareTravelListActivity.EXTRA_DATE, this.date + "");
			// Converts the zero-based picker index to one-based: index 0 is sent as "1".
			intent.putExtra(PrepareTravelListActivity.EXTRA_TYPE, String.valueOf((typeSelectedIndex + 1)));
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void selectedDate(int year, int month, int day) {
		int currentYear = ActivityUtils.getCurrentYear(calendar);
		int currentMonth = ActivityUtils.getCurrentMonth(calendar);
		int currentDay = ActivityUtils.getCurrentDay(calendar);

		// Rejects any date before today by comparing year, then month, then day.
		if (year < currentYear || year == currentYear && month < currentMonth
				|| year == currentYear && month == currentMonth && day < currentDay) {
			DialogHelper.showToast(AddTravelPrepareActivity.this, "不能小于当前时间", false);
		} else if (year - currentYear > 1 || year - currentYear == 1 && month > currentMonth) {
			DialogHelper.showToast(AddTravelPrepareActivity.this, "只能选择一年之内的时间", false);
		} else {
			travelTime.setText(String.format(getString(R.string.add_travel_prepare_selected_date), year, month, day));
			// The parsed date's epoch milliseconds, turned into a string.
			this.date = ActivityUtils.parseDate(year + "-" + month + "-" + day).getTime() + "";
			// Keeping the first ten digits of a present-day millisecond value leaves whole epoch
			// seconds.
			this.date = this.date.substring(0, 10);
		}
	}
}
