/*
 * Stand-in for the Umeng social SDK's configuration (com.umeng.socialize.bean), which no registry
 * here serves.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** The SSO handlers by request code: none, since no platform sign-in runs in an activity. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
