/*
 * A single instance builds Retrofit service proxies with Gson conversion and RxJava2 call
 * adapters, against either the app's base URL or the Weixin auth URL.
 */
package com.mivevel.ksw.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static final RetrofitManager instance = new RetrofitManager();

    public static RetrofitManager getInstance() {
        return instance;
    }

    public <T> T createByDefaultConverter(Class<T> service) {
        return create(BaseUrl.BaseUrl, service);
    }

    /** 微信授权接口 */
    public <T> T createWeixin(Class<T> service) {
        return create(BaseUrl.WeiXinAuth, service);
    }

    /**
     * Each call builds a new Retrofit instance and nothing is cached, so a caller that needs
     * several requests keeps the returned proxy, as the Weixin login does.
     */
    private <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
