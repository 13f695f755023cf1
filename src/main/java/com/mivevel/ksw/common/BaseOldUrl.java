package com.mivevel.ksw.common;

public class BaseOldUrl {
    /** 授权回调带给页面 creditCallback 的参数 */
    public final static String DY_AUTH_PARAM = "dy_auth";
}
