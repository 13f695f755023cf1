/*
 * Declares the Retrofit endpoints, each returning an RxJava Observable that emits the parsed
 * reply. login and loginByWixin POST to the same api.php path and differ only in the bean their
 * reply is parsed into. getAdKind POSTs to kaiping.php, and the two GET calls follow the WeChat
 * OAuth flow. The paths begin with a slash, so Retrofit resolves them against the host root of
 * whichever base URL built the instance.
 */
package com.mivevel.ksw.net;

import com.mivevel.ksw.net.bean.AdKindBean;
import com.mivevel.ksw.net.bean.UserInfoBean;
import com.mivevel.ksw.net.bean.WeixinLoginInfoBean;
import com.mivevel.ksw.net.bean.WeixinTokenBean;
import com.mivevel.ksw.net.bean.WeixinUserBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @POST("/api.php")
    Observable<WeixinLoginInfoBean> loginByWixin(@Body RequestBody body);

    @POST("/api.php")
    Observable<UserInfoBean> login(@Body RequestBody body);

    @POST("/kaiping.php")
    Observable<AdKindBean> getAdKind(@Body RequestBody body);

    /**
     * First OAuth step: trades the authorization code, app id and secret for an access token.
     * grant_type is passed through unchanged, so the caller must supply the value the WeChat API
     * expects.
     */
    @GET("/sns/oauth2/access_token")
    Observable<WeixinTokenBean> getWeixinToken(
            @Query("appid") String appId,
            @Query("secret") String secret,
            @Query("code") String code,
            @Query("grant_type") String grant_type
    );

    /**
     * Second OAuth step: needs the access_token and openid from the token exchange, so it can only
     * be called after getWeixinToken succeeds.
     */
    @GET("/sns/userinfo")
    Observable<WeixinUserBean> getWeixinUserInfo(
            @Query("access_token") String access_token,
            @Query("openid") String openid
    );
}
