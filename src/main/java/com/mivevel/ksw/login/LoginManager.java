/*
 * Logs the device in and stores the token it gets back. Without a Weixin code, it sends a tourist
 * login built from device parameters and then opens MainActivity. With a code, it trades the code
 * for a Weixin access token, fetches the Weixin profile, sends a Weixin login and then posts
 * "login_suc" on EventBus. Both paths send the same hashed device verify string, run network work
 * on the io scheduler and deliver results on the main thread. The static toLogin flag blocks any
 * new attempt until a failure clears it.
 */
package com.mivevel.ksw.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivevel.ksw.ad.AdManager;
import com.mivevel.ksw.app.MainActivity;
import com.mivevel.ksw.common.DataCache;
import com.mivevel.ksw.common.MD5;
import com.mivevel.ksw.net.ApiService;
import com.mivevel.ksw.net.RetrofitManager;
import com.mivevel.ksw.net.bean.TouristLoginInfoBean;
import com.mivevel.ksw.net.bean.UserInfoBean;
import com.mivevel.ksw.net.bean.WeixinLoginInfoBean;
import com.mivevel.ksw.net.bean.WeixinTokenBean;
import com.mivevel.ksw.net.bean.WeixinUserBean;
import com.mivevel.ksw.utils.DeviceUtil;
import com.mivevel.ksw.utils.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：有微信授权码时微信登录，否则游客登录
 */
public class LoginManager {
    private static final String TAG = LoginManager.class.getSimpleName();
    /**
     * These two constants are passed with the code and the authorization_code grant type on the
     * Weixin token request.
     */
    private static final String WX_APP_ID = "wx_app_id";
    private static final String WX_APP_SECRET = "wx_app_secret";
    /** 登录进行中或已完成时为 true，防止重复登录；MainActivity.onStop 时重置 */
    public static boolean toLogin = false;

    /**
     * Starts the login asynchronously and returns at once. Calls made while toLogin is true do
     * nothing. Whether context is an Activity decides how MainActivity is started on the tourist
     * path.
     */
    public static void login(final Context context) {
        if (toLogin) {
            return;
        }
        toLogin = true;
        // The application context is used for device reads and preferences inside the async
        // callbacks, while the caller's context is still used to start MainActivity.
        final Context appContext = context.getApplicationContext();
        // The verify value is the MD5 of the IMEI, IMSI and Android ID joined together. Values the
        // device refuses come back as "", so with only an ID "abc" the string hashed is "abc".
        final String verify = MD5.get32MD5Str(DeviceUtil.getIMEI(appContext) + DeviceUtil.getIMSI(appContext) + DeviceUtil.getId(appContext));
        final String code = DataCache.getInstance().getWeixinCode();
        // TextUtils.isEmpty treats both null and "" as having no code, so either one leads to the
        // tourist login.
        if (TextUtils.isEmpty(code)) {
            TouristLoginInfoBean bean = new TouristLoginInfoBean();
            // This is the FUNC code for the tourist request; the Weixin path sends 101002 instead.
            bean.setFUNC("101000");
            bean.setToken("");
            bean.setPARAM(AdManager.getDeviceParam(appContext));
            bean.setVerify(verify);
            // The request runs on the io scheduler and the result arrives on the main thread,
            // where an activity may be started.
            RetrofitManager.getInstance().createByDefaultConverter(ApiService.class).login(msgBody(bean))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UserInfoBean>() {
                        @Override
                        public void accept(UserInfoBean userInfo) throws Exception {
                            // If the token is empty, saveToken throws here. RxJava passes that
                            // throw from this consumer to loginFailed, so MainActivity is not
                            // started and toLogin is reset.
                            saveToken(appContext, userInfo.getToken());
                            Intent intent = new Intent(context, MainActivity.class);
                            // A non-Activity context has no task to join, so starting an activity
                            // from it requires NEW_TASK.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                            // When called from an Activity, that Activity is finished so that
                            // MainActivity replaces it.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }, loginFailed());
            // Returning here stops the tourist path from also running the Weixin chain.
            return;
        }
        // This service is bound to the Weixin auth base URL and is kept so that the token and
        // profile requests both use it.
        final ApiService weixin = RetrofitManager.getInstance().createWeixin(ApiService.class);
        // The chain runs code to access token and openid, then to profile, then to server login. A
        // failure at any step ends the chain and reaches loginFailed.
        weixin.getWeixinToken(WX_APP_ID, WX_APP_SECRET, code, "authorization_code")
                .flatMap(new Function<WeixinTokenBean, Observable<WeixinLoginInfoBean>>() {
                    @Override
                    public Observable<WeixinLoginInfoBean> apply(final WeixinTokenBean token) throws Exception {
                        return weixin.getWeixinUserInfo(token.getAccess_token(), token.getOpenid())
                                .flatMap(new Function<WeixinUserBean, Observable<WeixinLoginInfoBean>>() {
                                    @Override
                                    public Observable<WeixinLoginInfoBean> apply(WeixinUserBean user) throws Exception {
                                        TouristLoginInfoBean.PARAMBean device = AdManager.getDeviceParam(appContext);
                                        // The device fields are copied by serializing them to JSON
                                        // and reading the JSON back into the Weixin parameter
                                        // type, so fields are matched by name.
                                        WeixinLoginInfoBean.PARAMBean param = JSON.parseObject(JSON.toJSONString(device), WeixinLoginInfoBean.PARAMBean.class);
                                        // The Weixin parameter spells this field platfrom, so the
                                        // JSON copy cannot match it to platform and it is set by
                                        // hand.
                                        param.setPlatfrom(device.getPlatform());
                                        // The openid comes from the token response captured by the
                                        // outer step; the other fields come from the profile.
                                        param.setOpenid(token.getOpenid());
                                        param.setNickname(user.getNickname());
                                        param.setHeadimgurl(user.getHeadimgurl());
                                        param.setUnionid(user.getUnionid());
                                        param.setCity(user.getCity());
                                        param.setProvince(user.getProvince());
                                        param.setCountry(user.getCountry());
                                        WeixinLoginInfoBean bean = new WeixinLoginInfoBean();
                                        bean.setFUNC("101002");
                                        bean.setToken("");
                                        bean.setPARAM(param);
                                        bean.setVerify(verify);
                                        // The inner flatMap returns the server login observable,
                                        // so its result becomes the output of the whole chain.
                                        return RetrofitManager.getInstance().createByDefaultConverter(ApiService.class).loginByWixin(msgBody(bean));
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeixinLoginInfoBean>() {
                    @Override
                    public void accept(WeixinLoginInfoBean result) throws Exception {
                        // 授权码只能用一次
                        DataCache.getInstance().setWeixinCode(null);
                        // The code is cleared before the token check, so even an empty token
                        // leaves no code behind and the next attempt takes the tourist path.
                        saveToken(appContext, result.getToken());
                        // Unlike the tourist path, no screen is started here; whatever listens for
                        // the "login_suc" string reacts to it. toLogin stays true after success.
                        EventBus.getDefault().post("login_suc");
                    }
                }, loginFailed());
    }

    /** 请求体：表单字段 MSG 为请求的 JSON */
    private static RequestBody msgBody(Object bean) {
        // The bean's JSON is URL-encoded behind MSG=; for example, JSON {"a":1} becomes the body
        // MSG=%7B%22a%22%3A1%7D.
        String msg = JSON.toJSONString(bean);
        try {
            msg = "MSG=" + URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), msg);
    }

    /**
     * Throws on a null or empty token, which inside the Rx consumers sends the chain to
     * loginFailed. Otherwise the token is kept in memory and in the "UserInfo" preferences under
     * "Token".
     */
    private static void saveToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalStateException("no token");
        }
        DataCache.getInstance().setToken(token);
        SharedPreferencesUtil.putString(context, "UserInfo", "Token", token);
    }

    /**
     * Both paths share this error handler. It logs the error and clears toLogin so that a later
     * login call can run again.
     */
    private static Consumer<Throwable> loginFailed() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "login failed", throwable);
                toLogin = false;
            }
        };
    }
}
