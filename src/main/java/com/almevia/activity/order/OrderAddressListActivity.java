/*
 * Shows the user's saved delivery addresses, fetched from the server with stored credentials, and
 * lets them pick one or open a screen to add or edit one. setConentView injects the views, then
 * initView wraps the shared addressList in the adapter, and initData posts the request, refills
 * that same list in place, marks the item whose id arrived as "addressId" and notifies the
 * adapter. Tapping an item's radio icon returns that item under SELECT_ADDRESS with RESULTCODE.
 * Leaving by the toolbar arrow or the back key after a selection exists returns it the same way. A
 * non-cancelled return from the add or edit screen reloads the list.
 */
package com.almevia.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.LogUtils;
import app.ui.PrefsHelper;
import app.ui.ViewVisibilityUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.order.AddressItem;
import com.almevia.domain.order.AddressListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAddressListActivity extends BaseActivity {
	/**
	 * onActivityResult tells the two add/edit calls apart by these request codes, and both lead to
	 * the same reload.
	 */
	public static final int REQUEST_ORDER_ALTER_ADDRESS = 2;
	public static final int REQUEST_ORDER_ADD_ADDRESS = 1;
	public static final String SELECT_ADDRESS = "select_address";
	public static final String ADDORALTER = "addoralter";
	public static final String ALTER_ADDRESS = "alter_address";
	/**
	 * The selection comes back under this custom code, not RESULT_OK, so the caller must compare
	 * against 1001.
	 */
	public static final int RESULTCODE = 1001;
	@ViewInject(R.id.lv_order_address)
	private ListView lv_order_address;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.ll_address_list_parent)
	LinearLayout ll_address_list_parent;
	private SelectAddressAdapter adapter;
	private Context mContext;
	/**
	 * The adapter holds this same list object, so it must only be changed in place (clear/addAll);
	 * assigning a new list would leave the adapter showing the old rows.
	 */
	List<AddressItem> addressList = new ArrayList<AddressItem>();
	/**
	 * Id of the address to pre-mark, taken from the launching intent; it stays null when no
	 * "addressId" extra is given.
	 */
	String selectAddressId = null;
	/**
	 * The address handed back on back navigation; it is set either by a match in initData or by
	 * tapping a radio icon.
	 */
	AddressItem selectItem = null;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_order_address_list);
		// The injected fields are null until this runs, so it must come before initView and
		// initData use them.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		mContext = this;
		initToolbar();
		Intent intent = getIntent();
		if (intent.hasExtra("addressId")) {
			selectAddressId = intent.getStringExtra("addressId");
		}
		adapter = new SelectAddressAdapter(mContext, addressList);
		lv_order_address.setAdapter(adapter);
	}

	private void initToolbar() {
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a selection no result is set, so the caller gets the activity's default
				// result.
				if (selectItem != null) {
					Intent intent = new Intent();
					intent.putExtra(SELECT_ADDRESS, selectItem);
					setResult(RESULTCODE, intent);
				}
				finish();
			}
		});
		title.setText("选择地址信息");
	}

	@OnClick({ R.id.btn_add_address })
	public void addAddress(View v) {
		Intent intent = new Intent();
		intent.setClass(OrderAddressListActivity.this,
				OrderAddAddressActivity.class);
		// Add passes 0 with no id, while edit passes 1 plus the address id, which lets the same
		// screen serve both modes.
		intent.putExtra(ADDORALTER, 0);
		intent.putExtra(OrderAddAddressActivity.TITLE, "新增地址");
		startActivityForResult(intent, REQUEST_ORDER_ADD_ADDRESS);
	}

	/**
	 * A row tap opens editing, not selection; selecting happens only through the radio icon in
	 * getView.
	 */
	@OnItemClick({ R.id.lv_order_address })
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(OrderAddressListActivity.this,
				OrderAddAddressActivity.class);
		intent.putExtra(ADDORALTER, 1);
		intent.putExtra(ALTER_ADDRESS, addressList.get(position).getId());
		intent.putExtra(OrderAddAddressActivity.TITLE, "编辑地址");
		startActivityForResult(intent, REQUEST_ORDER_ALTER_ADDRESS);
	}

	@Override
	protected void initData() {
		super.initData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("authcode", PrefsHelper.getString(this, "authcode"));
		params.put("uid", PrefsHelper.getString(this, "uid"));
		ApiClient.post(ApiClient.ApiUrls.addressListUrl, params,
				new ResponseCallback(this, "", false) {
					@Override
					public void dealResponseInfo(String response) {
						LogUtils.logWarn("选择地址信息列表数据" + response);
						AddressListData data = JsonUtils.fromJson(response,
								AddressListData.class);
						// An empty server list returns early, so the rows and visibility from the
						// previous load stay as they were.
						if (data.getData().size() > 0) {
							ViewVisibilityUtils.show(ll_address_list_parent);
							addressList.clear();
							addressList.addAll(data.getData());
							// Flags are rewritten only when an id was given; otherwise each item
							// keeps the selected value parsed from the response. For example, with
							// id "7" and items "3","7", the second is marked and selectItem points
							// to that freshly parsed object.
							if (!TextUtils.isEmpty(selectAddressId)) {
								for (int i = 0; i < addressList.size(); i++) {
									if (addressList.get(i).getId()
											.equals(selectAddressId)) {
										addressList.get(i).setSelected(true);
										selectItem = addressList.get(i);
									} else {
										addressList.get(i).setSelected(false);
									}
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add or edit does not reload.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case REQUEST_ORDER_ADD_ADDRESS:
		case REQUEST_ORDER_ALTER_ADDRESS:
			initData();
			break;
		default:
			break;
		}
	}

	class SelectAddressAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		List<AddressItem> list;

		public SelectAddressAdapter(Context context, List<AddressItem> tempList) {
			this.mContext = context;
			this.list = tempList;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			return list == null ? 0 : list.size();
		}

		@Override
		public AddressItem getItem(int position) {
			AddressItem item = null;
			if (list != null) {
				// A position past the end yields null rather than an exception.
				if (position < list.size()) {
					item = list.get(position);
				}
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final AddressItem item = getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_address_item, null);
				holder.dividerline = convertView
						.findViewById(R.id.dividerline);
				holder.iv_select_address = (ImageView) convertView
						.findViewById(R.id.iv_select_address);
				holder.tv_address_name = (TextView) convertView
						.findViewById(R.id.tv_address_name);
				holder.tv_address_phone = (TextView) convertView
						.findViewById(R.id.tv_address_phone);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The divider is hidden on the first row so separators appear only between rows; it is
			// set both ways because recycled views keep the old state.
			if (position == 0) {
				holder.dividerline.setVisibility(View.GONE);
			} else {
				holder.dividerline.setVisibility(View.VISIBLE);
			}
			if (item.isSelected()) {
				holder.iv_select_address
						.setImageResource(R.drawable.invoice_radio_checked);
			} else {
				holder.iv_select_address
						.setImageResource(R.drawable.invoice_radio_normal);
			}
			holder.tv_address_name.setText(item.getName());
			holder.tv_address_phone.setText(item.getPhone());
			holder.tv_address.setText(item.getAddress());
			// The listener is rebuilt on every bind so a recycled view captures the current
			// position and item, not those of the row it last showed.
			holder.iv_select_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing every flag first keeps at most one address marked.
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setSelected(false);
					}
					list.get(position).setSelected(true);
					selectItem = item;
					notifyDataSetChanged();
					Intent intent = new Intent();
					intent.putExtra(SELECT_ADDRESS, item);
					// The result is set before finish so the caller receives the tapped item
					// immediately.
					setResult(RESULTCODE, intent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			View dividerline;
			ImageView iv_select_address;
			TextView tv_address_name;
			TextView tv_address_phone;
			TextView tv_address;
		}
	}

	/**
	 * 返回按钮的点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This matches the toolbar arrow: the result is set here, and super then handles the back
		// key, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && selectItem != null) {
			Intent intent = new Intent();
			intent.putExtra(SELECT_ADDRESS, selectItem);
			setResult(RESULTCODE, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
