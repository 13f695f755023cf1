/*
 * The Weixin profile response has read-only string fields. LoginManager copies each of them into
 * the Weixin login parameters, next to the openid taken from the token response.
 */
package com.mivevel.ksw.net.bean;

import java.io.Serializable;

public class WeixinUserBean implements Serializable {
    private String nickname;
    private String headimgurl;
    private String unionid;
    private String city;
    private String province;
    private String country;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }
}
