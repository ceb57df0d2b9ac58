/*
 * Exposes two methods to JavaScript in a WebView, each forwarding its arguments to AppTracker.
 */
package com.renrovel.apptrack;

import android.webkit.JavascriptInterface;

class JsInterface {
	
	@JavascriptInterface
	public void trackEvent(String type, String parameter,String title,String memo){
		// Builds "oawt=" plus memo, "&" and title, adding the "&" only when title lacks one; memo
		// "x" and title "y" give "oawt=x&y".
		AppTracker.sendEvent(type,parameter,"oawt="+memo + (title.startsWith("&")?"":"&") + title);
	}
	
	@JavascriptInterface
	public void trackPageView(String type,String memo,String title,String parameter,String domheader){
		AppTracker.sendPageView(type,memo,title,"oawt="+domheader + (parameter.startsWith("&")?"":"&") + parameter);
	}
}
