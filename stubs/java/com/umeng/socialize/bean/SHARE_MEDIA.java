/*
 * Stand-in for Umeng social (com.umeng.socialize), which no registry here serves: the platforms
 * the app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
