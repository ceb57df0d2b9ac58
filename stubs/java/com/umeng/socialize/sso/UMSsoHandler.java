/*
 * Stand-in for the Umeng social SDK's SSO handler (com.umeng.socialize.sso), which no registry here
 * serves. The stand-in shares through the system share sheet and signs in to no platform in an
 * activity, so no handler is ever registered (SocializeConfig.getSsoHandler answers null).
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** Hands a platform's sign-in result on (requestCode, resultCode, data). */
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
