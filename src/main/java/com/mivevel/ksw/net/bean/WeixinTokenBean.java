/*
 * The Weixin token response holds the access token and openid used for the profile request.
 */
package com.mivevel.ksw.net.bean;

import java.io.Serializable;

public class WeixinTokenBean implements Serializable {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
