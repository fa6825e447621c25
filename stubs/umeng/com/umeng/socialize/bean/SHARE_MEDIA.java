/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), a share service not served anywhere:
 * written from the apps' calls. The share targets the apps name.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, SMS
}
