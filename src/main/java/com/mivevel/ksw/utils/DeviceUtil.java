/*
 * Static readers for hardware, storage, network, location and battery state, each built from one
 * system service, Build field or file. Most return strings; only the SD card and SIM checks return
 * booleans. LoginManager joins the IMEI, IMSI and Android ID readers and hashes them into its
 * login verify value.
 */
package com.mivevel.ksw.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 设备信息；设备拒绝提供的值（无权限、新系统）返回空串
 */
public class DeviceUtil {

    /**
     * 读取安装包中 prefix 开头的 META-INF 文件名，返回其后的值；没有时返回 null
     */
    public static String getChannel(Context context, String prefix) {
        // Scans the entry names in the installed APK at sourceDir, and the first match wins. For
        // example, prefix "META-INF/ch_" and entry "META-INF/ch_abc" return "abc". Any read
        // failure ends in null.
        try {
            ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(prefix)) {
                        return name.substring(prefix.length());
                    }
                }
            } finally {
                // This finally block also runs when a match returns early, so the zip is closed on
                // every path.
                zip.close();
            }
        } catch (Exception e) {
            // 无安装包可读
        }
        return null;
    }

    /**
     * Checks only the state of primary external storage; the context argument is not used.
     */
    public static boolean isSDCardEnable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getTotalInternalMemorySize() {
        return bytes(Environment.getDataDirectory(), false);
    }

    public static String getAvailableInternalMemorySize() {
        return bytes(Environment.getDataDirectory(), true);
    }

    public static String getSDTotalSize() {
        return bytes(Environment.getExternalStorageDirectory(), false);
    }

    public static String getSDAvailableSize() {
        return bytes(Environment.getExternalStorageDirectory(), true);
    }

    /** 分区总容量或可用容量，单位字节 */
    private static String bytes(File dir, boolean available) {
        // Block count times block size gives bytes, as a long. For example, 1000 available blocks
        // of 4096 bytes give "4096000".
        StatFs stat = new StatFs(dir.getPath());
        return String.valueOf((available ? stat.getAvailableBlocksLong() : stat.getBlockCountLong()) * stat.getBlockSizeLong());
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModels() {
        return Build.MODEL;
    }

    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel width and height joined by '*', such as "1080*1920". The metrics follow the
        // current orientation, so the two numbers swap when the screen rotates.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Without phone-state permission, getDeviceId throws a SecurityException. That case and a null
     * id both return "", so callers that join strings never get "null".
     */
    public static String getIMEI(Context context) {
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Like getIMEI: a refusal or a null subscriber id gives "".
     */
    public static String getIMSI(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isCanUseSim(Context context) {
        // Returns true only in the READY state, so an absent, locked or unknown SIM gives false.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getId(Context context) {
        // A null ANDROID_ID is mapped to "", so the concatenated verify string in LoginManager
        // never contains "null".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMAC(Context context) {
        return getConnectedWifiMacAddress(context);
    }

    public static String getConnectedWifiMacAddress(Context context) {
        try {
            // A missing Wi-Fi service makes the call throw, which is caught. Null connection info
            // or a null MAC also end as "".
            WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 网络类型；无网络时返回 ""
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is reported as "WIFI"; any other type uses the system type name, such as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    public static String getCurrentLocation(Context context) {
        // Coarse location permission is checked first, and without it no provider is queried.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are tried, in the order returned. The first one with a cached
            // fix wins and gives "longitude,latitude", such as "12.5,41.9".
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLongitude() + "," + location.getLatitude();
                }
            }
        } catch (SecurityException e) {
            // 只授予了部分位置权限
        }
        return "";
    }

    public static String getBattery(Context context) {
        // Registering a null receiver for the sticky battery intent returns the last broadcast
        // without subscribing to future ones.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        // This is the raw level extra, not divided by EXTRA_SCALE; a missing extra gives "0".
        return String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
    }

    public static String getScreenBrightness(Context context) {
        // Reads the stored brightness setting and returns "0" when it is not set.
        return String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }
}
