/*
 * Host roots for the app's own server and the WeChat API.
 */
package com.mivevel.ksw.net;

public class BaseUrl {
	public final static String BaseUrl = "https://server-one.example";
	public final static String WeiXinAuth = "https://api.weixin.qq.com";
}
