/*
 * A single process-wide instance keeps the token and the Weixin code in memory only, so they are
 * lost when the process ends. LoginManager reads the code to choose its login path and clears it
 * after use.
 */
package com.mivevel.ksw.common;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 内存缓存：登录token、微信授权码
 */
public class DataCache {
    private static final DataCache instance = new DataCache();
    private String token;
    private String weixinCode;
    private SendAuth.Resp resp;

    public static DataCache getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWeixinCode() {
        return weixinCode;
    }

    public void setWeixinCode(String weixinCode) {
        this.weixinCode = weixinCode;
    }

    public void setResp(SendAuth.Resp resp) {
        this.resp = resp;
    }
}
