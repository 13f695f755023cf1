package com.mivevel.ksw.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.mivevel.ksw.BuildConfig;
import com.mivevel.ksw.common.MD5;
import com.mivevel.ksw.net.ApiService;
import com.mivevel.ksw.net.JsonUtil;
import com.mivevel.ksw.net.RetrofitManager;
import com.mivevel.ksw.net.bean.AdKindBean;
import com.mivevel.ksw.net.bean.TouristLoginInfoBean;
import com.mivevel.ksw.tt.config.TTAdManagerHolder;
import com.mivevel.ksw.utils.DeviceUtil;
import com.mivevel.ksw.utils.DisplayUtil;
import com.mivevel.ksw.utils.SharedPreferencesUtil;

import diff.strazzere.anti.emulator.FindEmulator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Singleton that picks a splash ad source from server config kept in the "ad" preferences, and
 * limits how often splash ads load.
 */
public class AdManager {
    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private volatile static AdManager instance;
    private final static String GDT_APP_ID = "1109586769";
    private final static String CSJ_AD = "csj";
    private final static String GDT_AD = "gdt";
    /**
     * Minimum gap between splash loads, in seconds, so 2 means 2000 ms. loadAd replaces it with
     * the stored ad_interval.
     */
    private int mAdIntervalLong = 2;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialises the ad SDK and posts the device profile. The reply's ad kind, interval and slot
     * id are stored for later loadAd calls. The reply arrives asynchronously, so a loadAd before
     * it lands uses older or default config.
     */
    public static void initAd(final Context context){
        //广点通初始化
        GDTAdSdk.init(context, GDT_APP_ID);

        //上报设备信息并获取广告类型配置
        final TouristLoginInfoBean putDeviceInfoBean = new TouristLoginInfoBean();
        putDeviceInfoBean.setPARAM(getDeviceParam(context));
        putDeviceInfoBean.setFUNC("101001");
        putDeviceInfoBean.setToken("");
        // verify is the MD5 of IMEI, IMSI and android id joined in this order. Changing the order
        // changes the digest.
        String str = MD5.get32MD5Str(DeviceUtil.getIMEI(context.getApplicationContext()) + DeviceUtil.getIMSI(context.getApplicationContext()) + DeviceUtil.getId(context.getApplicationContext()));
        putDeviceInfoBean.setVerify(str);

        String postDeviceInfoStr = JSON.toJSONString(putDeviceInfoBean);

        try {
            // The body is one form field, uni, holding the URL-encoded JSON. If encoding fails,
            // the raw JSON is sent without the uni= prefix.
            postDeviceInfoStr = "uni=" + URLEncoder.encode(postDeviceInfoStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postDeviceInfoStr);
        RetrofitManager.getInstance().createByDefaultConverter(ApiService.class).getAdKind(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdKindBean>() {
                    @Override
                    public void accept(AdKindBean bean) throws Exception {
                        Log.d("login suc", "登录信息：" + bean.getKp()+":"+bean.getBuAdSplashSlotID()+":"+
                                bean.getGDTAdSplashPlacementID()+":"+bean.getInterval());
                        SharedPreferences.Editor spEditor = SharedPreferencesUtil.getEditor(context, "ad");
                        spEditor.putString("ad_kind",bean.getKp()); //csj 或 gdt
                        spEditor.putString("ad_interval",bean.getInterval());

                        Log.d("OkHttpInterceptor",bean.getBuAdSplashSlotID()+"::"+bean.getGDTAdSplashPlacementID());
                        // ad_id is written only for the two known kinds. Any other kind keeps the
                        // previous ad_id, while ad_kind is still overwritten.
                        if (bean.getKp().equals(CSJ_AD)){
                            spEditor.putString("ad_id",bean.getBuAdSplashSlotID());
                        }else if(bean.getKp().equals(GDT_AD)){
                            spEditor.putString("ad_id",bean.getGDTAdSplashPlacementID());
                        }

                        spEditor.apply();
                        spEditor.commit();
                    }
                },new Consumer<Throwable>() {
                    // Failures are ignored, so the previously stored config stays in effect.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });



    }

    /**
     * The device profile that initAd reports and the tourist login sends.
     */
    public static TouristLoginInfoBean.PARAMBean getDeviceParam(Context context) {
        TouristLoginInfoBean.PARAMBean PARAM = new TouristLoginInfoBean.PARAMBean();
        String referral = DeviceUtil.getChannel(context.getApplicationContext(), "META-INF/referral_");
        PARAM.setReferral(referral); //来源app编码
        String platform = DeviceUtil.getChannel(context.getApplicationContext(), "META-INF/platform_");
        // A missing or "0" value falls back to a default, so the request always carries a platform
        // and channel.
        if(platform == null || "0".equals(platform)) platform =  "6";
        PARAM.setPlatform(platform);//平台渠道编码，缺省为6
        String channel = DeviceUtil.getChannel(context.getApplicationContext(), "META-INF/channel_");
        if (channel == null || "0".equals(channel)) channel = "49";
        PARAM.setChannel(channel);//渠道号，缺省为49
        boolean sdCardEnable = DeviceUtil.isSDCardEnable(context.getApplicationContext());//判断SD卡
        Map<String, String> memoryMap = new HashMap<String, String>();
        memoryMap.put("totalInternalMemorySize", DeviceUtil.getTotalInternalMemorySize());
        memoryMap.put("availableInternalMemorySize", DeviceUtil.getAvailableInternalMemorySize());
        memoryMap.put("SDTotalSize", sdCardEnable ? DeviceUtil.getSDTotalSize() : "0");
        memoryMap.put("SDAvailableSize", sdCardEnable ? DeviceUtil.getSDAvailableSize() : "0");
        JSONObject jsonObject = JsonUtil.MapToJson(memoryMap);

        PARAM.setMemory(jsonObject.toString());//手机内存及SD卡容量
        PARAM.setBrand(DeviceUtil.getPhoneBrand());//手机品牌
        PARAM.setResolution(DeviceUtil.getResolution(context.getApplicationContext()));//分辨率
        PARAM.setIMEI(DeviceUtil.getIMEI(context.getApplicationContext()));//IMEI
        PARAM.setIMSI(DeviceUtil.getIMSI(context.getApplicationContext()));//IMSI
        PARAM.setMAC(DeviceUtil.getMAC(context.getApplicationContext()));//MAC
        PARAM.setAndroidId(DeviceUtil.getId(context.getApplicationContext()));//设备ID
        PARAM.setPhone("");//手机号码
        PARAM.setEmail("");//电子邮箱
        PARAM.setVersion(BuildConfig.VERSION_NAME);//app版本号
        PARAM.setSysVer(DeviceUtil.getPhoneVersion());//手机版本
        PARAM.setModel(DeviceUtil.getPhoneModels());//手机型号
        PARAM.setNetType(DeviceUtil.getNetWorkType(context.getApplicationContext()));//网络类型
        PARAM.setRegister("0");//注册方式
        PARAM.setIsEmulator(FindEmulator.isEmulator(context));//是否是模拟器
        PARAM.setHasSim(DeviceUtil.isCanUseSim(context.getApplicationContext()) ? "1":"0");//是否有sim卡
        PARAM.setLocation(DeviceUtil.getCurrentLocation(context.getApplicationContext()));//当前位置
        PARAM.setWifiMac(DeviceUtil.getConnectedWifiMacAddress(context.getApplicationContext()));//wifi的mac地址
        PARAM.setBattery(DeviceUtil.getBattery(context.getApplicationContext()));//电池多少电量
        PARAM.setScreenBrightness(DeviceUtil.getScreenBrightness(context.getApplicationContext()));//屏幕亮度
        return PARAM;
    }

    /**
     * With no stored time the default "0" makes the check pass.
     */
    public boolean isNeedLoadAd(Context mContext){
        String lastShowTimeStr = SharedPreferencesUtil.getString(mContext,"ad","ad_last_show_time","0");
        return isNeedLoadAd(lastShowTimeStr);
    }

    private boolean isNeedLoadAd(String lastShowTimeStr){
        long lastShowTime = 0L;
        if (!TextUtils.isEmpty(lastShowTimeStr)){
            lastShowTime = Long.decode(lastShowTimeStr);
        }

        // Times are epoch milliseconds. Example: interval 2 and last show 10000 means a load is
        // allowed only once now exceeds 12000.
        return (lastShowTime + mAdIntervalLong*1000) < System.currentTimeMillis();
    }

    public void updateLastShowTime(Context context){
        String currentTime = String.valueOf(System.currentTimeMillis());
        SharedPreferencesUtil.putString(context,"ad","ad_last_show_time",currentTime);
    }

    /**
     * 根据保存的广告配置判断广告来源加载广告
     */
    public void loadAd(final Activity activity, final ViewGroup adContainer, final View skipContainer,final IAdInterface adListener){
        // Values are cast to String, so every key read here must have been stored as a string.
        SharedPreferences sharedPreferences = SharedPreferencesUtil.getSharedPreferences(activity.getApplication(),"ad");
        Map<String,?> allSpValue = sharedPreferences.getAll();
        String adId = (String) allSpValue.get("ad_id");
        String adKind = (String) allSpValue.get("ad_kind");
        String adInterval = (String) allSpValue.get("ad_interval");
        if (!TextUtils.isEmpty(adInterval)){
            // The server interval stays on this instance for later isNeedLoadAd(Context) calls
            // too.
            mAdIntervalLong = Integer.decode(adInterval);
        }

        String lastShowTimeStr = (String) allSpValue.get("ad_last_show_time");
        if (!TextUtils.isEmpty(lastShowTimeStr)){

            // Too soon since the last show, so report dismissed at once and let the caller
            // continue without an ad.
            if (!isNeedLoadAd(lastShowTimeStr)){
                adListener.onADDismissed();
                return;
            }
        }

       // The time is recorded before loading, so failed or timed-out loads also count toward the
       // interval.
       updateLastShowTime(activity);

        // Each source gets a 3200 ms timeout. A missing id or an unknown kind falls through to the
        // csj path with a fixed slot id.
        if (!TextUtils.isEmpty(adKind) && adKind.equals(CSJ_AD) && !TextUtils.isEmpty(adId)){
            loadCsj(activity, adContainer, skipContainer, adListener, adId, 3200);
        }else if (!TextUtils.isEmpty(adKind) && adKind.equals(GDT_AD) && !TextUtils.isEmpty(adId)){
            loadGdt(activity, adContainer, skipContainer, adListener, adId, 3200);
        } else {
            loadCsj(activity, adContainer, skipContainer, adListener, "812805231", 3200);
        }
    }

    /**
     * Requests a splash sized to the full screen. Load errors and timeouts go straight to the
     * listener.
     */
    private void loadCsj(final Activity activity, final ViewGroup adContainer, final View skipContainer, final IAdInterface adListener, String adId, final int timeOut){
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        //开屏广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DisplayUtil.getScreenWidth(activity.getApplication()),
                        DisplayUtil.getScreenHeight(activity.getApplication()))
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                adListener.onError();

            }

            @Override
            public void onTimeout() {
                adListener.onTimeout();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                //获取SplashView
                View view = ad.getSplashView();
                // Clears the container so only one splash view is ever shown in it.
                adContainer.removeAllViews();
               //把SplashView 添加到ViewGroup中

                adContainer.addView(view);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adListener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        adListener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        adListener.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        // The end of the countdown is reported as onTimeout, the same as a load
                        // timeout.
                        adListener.onTimeout();

                    }
                });
            }
        }, timeOut);
    }

    /**
     * fetchAndShowIn both loads the ad and shows it in the container. Presentation maps to
     * onAdLoad, and each tick forwards the remaining time.
     */
    private void loadGdt(final Activity activity, final ViewGroup adContainer, final View skipContainer,final IAdInterface adListener,final String adId,final int timeOut){
        SplashAD splashAD = new SplashAD(activity, adId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                adListener.onADDismissed();
            }

            @Override
            public void onNoAD(AdError adError) {
                adListener.onError();
            }

            @Override
            public void onADPresent() {
                adListener.onAdLoad();
               }

            @Override
            public void onADClicked() {
                adListener.onAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                adListener.onAdTick(millisUntilFinished);
               }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {

            }
        }, timeOut);
        splashAD.fetchAndShowIn(adContainer);
    }

}
