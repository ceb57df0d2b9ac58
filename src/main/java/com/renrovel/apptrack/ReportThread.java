/*
 * Sends one HTTP request to a fixed URL on a background thread, only when the device reports a
 * connected active network, and logs the URL once the reply is read.
 */
package com.renrovel.apptrack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ReportThread extends Thread{

	private final String url;
	
	ReportThread(String url){
		this.url = url;
	}
	
	@Override
    public void run() {
		HttpURLConnection urlConn = null;
		try {
			// Each plus sign becomes %20, so "a+b" is requested as "a%20b".
			urlConn = (HttpURLConnection) new URL(url.replaceAll("\\+", "%20"))
                    .openConnection();
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(3000);
            urlConn.setUseCaches(false);
        	ConnectivityManager connectionManager = (ConnectivityManager) AppTracker.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectionManager.getActiveNetworkInfo();
            // getInputStream performs the actual request, so no traffic is sent while offline.
            if(activeNetInfo!=null&&activeNetInfo.getState()==NetworkInfo.State.CONNECTED){
            	InputStream ins = urlConn.getInputStream();  
                byte[] inData = new byte[1024];
    			// Reads at most 1024 bytes; the rest of the reply is discarded.
    			ins.read(inData);
                ins.close();
                urlConn.disconnect();
    			AppTracker.log("i", this.url);
            }
		} catch (MalformedURLException e) {
		} catch (IOException e) {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}
}
