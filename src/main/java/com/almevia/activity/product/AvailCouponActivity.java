/*
 * Shows the vouchers available for an order and returns the user's choice to the calling screen.
 * The caller passes pid, price, type, the current coupon id and whether a coupon is in use.
 * setConentView reads these, binds the adapter to the shared availCouponList, and then posts a
 * request with the user credentials stored in preferences. A response that passes the signature
 * check fills the list and marks the row whose id matches the incoming coupon id. Picking an
 * unselected coupon returns it under SELECT_COUPON with EXTRA_USE_COUPON set to true. Tapping the
 * "unused" icon while a coupon is in use returns false with no coupon.
 */
package com.almevia.activity.product;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.ui.PrefsHelper;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.product.AvailCouponData;
import com.almevia.domain.user.CoupanList;
import com.almevia.task.AppState;

import java.util.ArrayList;
import java.util.HashMap;

public class AvailCouponActivity extends BaseActivity {

	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.title)
	private TextView title;
	
	@ViewInject(R.id.select_coupon_listview)
	private ListView select_coupon_listview;
	
	
	@ViewInject(R.id.iv_unused_coupon)
	ImageView iv_unused_coupon;

	@ViewInject(R.id.ll_no_avil_coupon_root)
	LinearLayout ll_no_avil_coupon_root;
	
	@ViewInject(R.id.ll_content)
	LinearLayout ll_content;
	AvaliCouponAdapter adapter;
	/**
	 * The adapter is built over this same list in initView, so entries added in onSuccess appear
	 * after notifyDataSetChanged.
	 */
	ArrayList<CoupanList.Coupon> availCouponList = new ArrayList<CoupanList.Coupon>();
	/**
	 * Both outcomes use this result code; callers tell them apart by EXTRA_USE_COUPON and by
	 * whether SELECT_COUPON is present.
	 */
	public static final int RESULTCODE = 1000;
	public static final String SELECT_COUPON = "coupon";
	public static final String EXTRA_PID = "extra_pid";
	public static final String EXTRA_PRICE = "extra_price";
	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_COUPON_ID = "extra_coupon_id";
	public static final String EXTRA_USE_COUPON = "extra_use_coupon";
	
	/**当前选中的代金券的ID*/
	String couponId = null;
	/**当前是否选中了代金券*/
	boolean useCoupon = false;
	private String pid = null;
	private String price = null;
	private String type = null;
	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_select_coupon);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		pid = intent.getStringExtra(EXTRA_PID);
		price = intent.getStringExtra(EXTRA_PRICE);
		type = intent.getStringExtra(EXTRA_TYPE);
		couponId = intent.getStringExtra(EXTRA_COUPON_ID);
		useCoupon = intent.getBooleanExtra(EXTRA_USE_COUPON, false);
		// initView must run first so that the adapter exists before the response handler calls
		// notifyDataSetChanged on it.
		initView();
		initData();
	}
	
	private void initToolbar() {
		toolbar.setTitle("");// 一定要放到 setSupportActionBar(toolbar)前面
		setSupportActionBar(toolbar); // 必须最先设置toolbar
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(getString(R.string.avail_coupon_title));
	}
	
	@OnClick(R.id.iv_unused_coupon)
	public void unuseCoupon(View v){
		// Acts only when a coupon is in use; otherwise the tap does nothing and the screen stays
		// open.
		if(useCoupon){
			useCoupon = false;
			couponId = null;
			for (int i = 0; i < availCouponList.size(); i++) {
				availCouponList.get(i).selected = false;
			}
			adapter.notifyDataSetChanged();
			Intent intent = new Intent();
			// This result carries only the false flag and no SELECT_COUPON extra.
			intent.putExtra(EXTRA_USE_COUPON, useCoupon);
			setResult(RESULTCODE, intent);
			finish();
		}
	}
	
	@Override
	protected void initData() {
		if (!AppState.networkAvailable) {
			DialogHelper.showToast(this, getResources().getString(R.string.no_net),
					false);
			return;
		}
		String url = ApiClient.ApiUrls.availCouponUrl;
		ApiClient.post(url, getFindParams(), new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				DialogHelper.showLoading(AvailCouponActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogHelper.dismissAll();
				String strResult = responseInfo.result;
				LogUtils.logWarn("可用代金券数据：" + strResult);
				// The signature is verified before parsing; if it fails, only a toast is shown and
				// the list is left unchanged.
				if (!SignUtils.verifySign(strResult)) {
					DialogHelper.showToast(AvailCouponActivity.this,
							getString(R.string.illegal_request), false);
				} else {
					AvailCouponData pd = JsonUtils.fromJson(strResult,
							AvailCouponData.class);
					if (pd.error_code == 0) {
						// A null or empty data list swaps the content area for the empty-state
						// layout and stops before any adapter refresh.
						if (pd.data == null || pd.data.size() <=0) {
							ll_no_avil_coupon_root.setVisibility(View.VISIBLE);
							ll_content.setVisibility(View.GONE);
							return;
						}
						ll_no_avil_coupon_root.setVisibility(View.GONE);
						ll_content.setVisibility(View.VISIBLE);
						// addAll appends without clearing, so each successful load adds to what is
						// already there.
						availCouponList.addAll(pd.data);
						// The selection follows the incoming state: couponId is compared with
						// String.valueOf(id), so a couponId of "12" marks only the coupon with id
						// 12. The unused icon shows the normal image here and the pressed image
						// when no coupon is in use.
						if (useCoupon) {
							iv_unused_coupon.setImageResource(R.drawable.icon_choose_coupon_normal);
							for (int i = 0; i < availCouponList.size(); i++) {
								if(couponId.equals(String.valueOf(availCouponList.get(i).id))){
									availCouponList.get(i).selected = true;
								}else{
									availCouponList.get(i).selected = false;
								}
							}
						}else {
							iv_unused_coupon.setImageResource(R.drawable.icon_choose_coupon_pressed);
							for (int i = 0; i < availCouponList.size(); i++) {
								availCouponList.get(i).selected = false;
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						DialogHelper
								.showToast(
										AvailCouponActivity.this,
										getString(R.string.http_request_failure),
										false);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogHelper.dismissAll();
				DialogHelper.showToast(AvailCouponActivity.this,
						getString(R.string.http_request_failure), false);
			}
		});
	}

	private void initView() {
		initToolbar();
		adapter = new AvaliCouponAdapter(this, availCouponList);
		select_coupon_listview.setAdapter(adapter);
	}
	
	
	class AvaliCouponAdapter extends BaseAdapter {
		ArrayList<CoupanList.Coupon> list;
		private Context mContext;
		private LayoutInflater mInflater;
		public AvaliCouponAdapter(Context context, ArrayList<CoupanList.Coupon> list) {
			mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Both getCount and getItem guard against a null list, and getItem returns null for a
			// position at or past the end.
			return list == null ? 0 : list.size();
		}

		@Override
		public CoupanList.Coupon getItem(int position) {
			return list != null && position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CoupanList.Coupon item = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fill_order_avail_coupon_item, null);
	            holder.red_envelop_title = (TextView)convertView.findViewById(R.id.red_envelop_title);
	            holder.red_envelop_use_scope = (TextView)convertView.findViewById(R.id.red_envelop_use_scope);
	            holder.red_envelop_aead_time = (TextView)convertView.findViewById(R.id.red_envelop_aead_time);
	            holder.red_envelop_amount = (TextView)convertView.findViewById(R.id.red_envelop_amount);
	            holder.iv_select_coupon = (ImageView)convertView.findViewById(R.id.iv_select_coupon);
	            
	            convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// A time_out of 0 shows the never-expires text; any other value is formatted with
			// ActivityUtils.formatTime.
			if (item.time_out  == 0) {
				holder.red_envelop_aead_time.setText("失效时间:永不过期");
			} else {
				holder.red_envelop_aead_time.setText("失效时间:"
						+ ActivityUtils.formatTime(item.time_out));
			}
			// The scope line fills the counpon_user_limit format string with the "nikename" value
			// stored in preferences.
			holder.red_envelop_use_scope.setText(String.format(mContext.getString(R.string.counpon_user_limit), 
					PrefsHelper.getString(mContext, "nikename")));
			holder.red_envelop_title.setText(item.code);
			holder.red_envelop_amount.setText(String.valueOf(item.cost));
			// Selected rows use the pressed image, the same image the unused icon uses when no
			// coupon is chosen.
			if(item.selected){
				holder.iv_select_coupon.setImageResource(R.drawable.icon_choose_coupon_pressed);
			}else {
				holder.iv_select_coupon.setImageResource(R.drawable.icon_choose_coupon_normal);
			}
			// The listener is rebound on every getView call, so item and position refer to the row
			// currently shown.
			holder.iv_select_coupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!item.selected){
						iv_unused_coupon.setImageResource(R.drawable.icon_choose_coupon_normal);
						useCoupon = true;
						// Marks this row and refreshes before the result is set and the screen
						// closes.
						list.get(position).selected = true;
						AvaliCouponAdapter.this.notifyDataSetChanged();
						Intent intent = new Intent();
						// putExtra accepts the Coupon object only because it is Serializable or
						// Parcelable, and the caller reads it back under SELECT_COUPON.
						intent.putExtra(SELECT_COUPON, item);
						intent.putExtra(EXTRA_USE_COUPON, useCoupon);
						setResult(RESULTCODE, intent);
						finish();
					}else{
						// Tapping the already-selected coupon closes the screen without calling
						// setResult.
						finish();
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView red_envelop_title;
			TextView red_envelop_use_scope;
			TextView red_envelop_aead_time;
			TextView red_envelop_amount;
			ImageView iv_select_coupon;
		}
		
	}
	
	/**
	 * uid and authcode come from preferences, and pid, price and type come from the launching
	 * Intent; a missing extra is posted as null.
	 */
	private HashMap<String, String> getFindParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefsHelper.getString(this, "uid"));
		params.put("authcode", PrefsHelper.getString(this, "authcode"));
		params.put("pid", pid);
		params.put("price", price);
		params.put("type", type);
		return params;
	}
	
}
