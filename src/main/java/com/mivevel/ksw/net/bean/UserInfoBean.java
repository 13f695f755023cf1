/*
 * The login response adds a Token to BaseBean; LoginManager rejects it when the token is empty.
 */
package com.mivevel.ksw.net.bean;

/**
 * 登录返回：Code、FUNC 与 Token
 */
public class UserInfoBean extends BaseBean {
    private String Token;

    public String getToken() {
        return Token;
    }
}
