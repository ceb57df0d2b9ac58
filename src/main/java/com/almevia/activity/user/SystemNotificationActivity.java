/*
 * Lists system notifications for the signed-in user and opens one in a detail screen. On creation
 * the views are injected and the toolbar and adapter are set up, then one signed POST fetches the
 * list. The reply is signature-checked and parsed, entries flagged deleted are removed, and the
 * rest are appended to the list the adapter reads. Tapping a row remembers its position and starts
 * the detail screen for a result. A RESULT_OK reply then marks that row read.
 */
package com.almevia.activity.user;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.DialogHelper;
import app.ui.PrefsHelper;
import app.ui.LogUtils;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.almevia.R;
import com.almevia.adapter.SystemNotificationAdapter;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.SystemNotificationList;
import com.almevia.task.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SystemNotificationActivity extends BaseActivity{
	/**
	 * Request code that ties onActivityResult back to the detail screen launch.
	 */
	private static final int SYS_DETAIL = 101;
	@ViewInject(R.id.toolbar)
	Toolbar toolbar;
	@ViewInject(R.id.system_message)
	ListView systemMessage;
	@ViewInject(R.id.title)
	TextView title;

	SystemNotificationAdapter adapter;
	/**
	 * Shared with the adapter, so entries added here appear after notifyDataSetChanged.
	 */
	ArrayList<SystemNotificationList.SystemNotification> systemNotifications = new ArrayList<>();

	/**
	 * Index of the row last opened, read back in onActivityResult to find which entry to mark
	 * read.
	 */
	private int currentPosition;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_system_notification);
		// Fields tagged @ViewInject are null until this injection runs, so initData has to come
		// after it.
		ViewUtils.inject(this);
		initData();
	}

	private void initToolbar(){
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(getString(R.string.system_message));
	}

	@Override
	protected void initData() {
		initToolbar();
		adapter = new SystemNotificationAdapter(this,systemNotifications);
		systemMessage.setAdapter(adapter);
		// When offline, no request is sent and the list stays empty; only a toast appears.
		if (!AppState.networkAvailable) {
			DialogHelper.showToast(this, getResources().getString(R.string.no_net),false);
		} else {
			ApiClient.post(ApiClient.ApiUrls.systemMsgUrl,getFindParams(), new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					DialogHelper.showLoading(SystemNotificationActivity.this);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					DialogHelper.dismissAll();
					String result = responseInfo.result;
					LogUtils.logWarn("result="+result);
					// The raw reply is checked before parsing, and a reply that fails the check is
					// never parsed.
					if(!SignUtils.verifySign(result)){
						DialogHelper.showToast(SystemNotificationActivity.this,getString(R.string.illegal_request),false);
					}else{
						SystemNotificationList notificationList = JsonUtils.fromJson(result,SystemNotificationList.class);
						// A non-zero error_code shows the server's message from data.msg instead
						// of filling the list.
						if(notificationList.error_code==0){
							ArrayList<SystemNotificationList.SystemNotification> list = notificationList.data.list;
							if(list!=null&&list.size()>0){
								// drop notifications marked as deleted
								Iterator<SystemNotificationList.SystemNotification> iterator = list.iterator();
								while(iterator.hasNext()){
									SystemNotificationList.SystemNotification n = iterator.next();
									if(n.to_del.equals("1")){
										iterator.remove();
									}
								}
								// The filtered entries are appended rather than swapped in, so the
								// adapter keeps reading the same systemNotifications list.
								systemNotifications.addAll(notificationList.data.list);
								adapter.notifyDataSetChanged();
							}else{
								DialogHelper.showToast(SystemNotificationActivity.this,"没有数据",false);
							}
						}else{
							DialogHelper.showToast(SystemNotificationActivity.this,notificationList.data.msg,false);
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					DialogHelper.dismissAll();
					DialogHelper.showToast(SystemNotificationActivity.this,getString(R.string.illegal_request),false);
				}
			});
		}


	}

	/**
	 * Identifies the user with the uid and authcode read from stored preferences.
	 */
	private HashMap<String,String> getFindParams(){
		HashMap<String,String> params = new HashMap<>();
		params.put("uid", PrefsHelper.getString(this,"uid"));
		params.put("authcode",PrefsHelper.getString(this,"authcode"));
		return params;
	}

	@OnItemClick(R.id.system_message)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		currentPosition = position;
		Intent toDetail = new Intent(this,SystemNotificationDetailActivity.class);
		// Passes the row's id and to_uid, which the detail screen sends back to the server as id
		// and uid.
		toDetail.putExtra(SystemNotificationDetailActivity.SYS_ID,systemNotifications.get(position).id);
		toDetail.putExtra(SystemNotificationDetailActivity.TO_UID,systemNotifications.get(position).to_uid);
		startActivityForResult(toDetail,SYS_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply counts as viewed, and the detail screen sets that result from its
		// back-key handler.
		if(requestCode==SYS_DETAIL&&resultCode==RESULT_OK){
			// Rows already marked "1" are left alone, so the adapter refreshes only when a flag
			// actually changes.
			if(systemNotifications.get(currentPosition).is_read.equals("0")){
				systemNotifications.get(currentPosition).is_read = "1";
				adapter.notifyDataSetChanged();
			}
		}
	}
}
