/*
 * Handles connectivity broadcasts, registered by TaskApp: without a network it clears
 * AppState.networkAvailable and shows a notice; with one it sets the flag, refreshes network state
 * and starts an update check.
 */
package com.almevia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.NetworkUtils;

import com.almevia.task.AppState;
import com.umeng.update.UmengUpdateAgent;

/**
 * @Description: 网络监听广播
 */
public class NetReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!NetworkUtils.isNetworkAvailable(context)) {
			AppState.networkAvailable = false;
			NetworkUtils.showNoNetwork(context);

		} else if(NetworkUtils.isNetworkAvailable(context)){
			AppState.networkAvailable = true;

			NetworkUtils.refreshNetwork();

			UmengUpdateAgent.update(context);
		}
	}

}
