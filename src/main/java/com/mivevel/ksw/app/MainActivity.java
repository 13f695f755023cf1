/*
 * Home screen that hosts a web view inside BaseWebActivity, where initView relies on inflatView
 * having already set mainUiWebView. initView registers the "android" JS bridge and posts "MSG="
 * plus a JSON token and device hash to the home page. It then asks for a set of permissions and
 * for notification access, and calls the page's checkVersion. Pull-to-refresh, onResume and a
 * "login_suc" EventBus event all reload the page. Back is two-step: the first press calls
 * exitAppCallBack(1) and opens a 3-second window, and a second press inside that window clears the
 * "task" download folder and calls exitAppCallBack(2). onStop pauses the web view and its timers,
 * which the resume and refresh paths restart before reloading.
 */
package com.mivevel.ksw.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.mivevel.ksw.R;
import com.mivevel.ksw.common.DataCache;
import com.mivevel.ksw.common.MD5;
import com.mivevel.ksw.login.LoginManager;
import com.mivevel.ksw.net.JsonUtil;
import com.mivevel.ksw.net.NetWorkUtils;
import com.mivevel.ksw.utils.DeviceUtil;
import com.mivevel.ksw.utils.JsUtil;
import com.mivevel.ksw.utils.NotificationUtils;
import com.mivevel.ksw.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseWebActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private WebView mainUiWebView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Bound to the main looper so the exit-window reset runs on the UI thread; onDestroy clears
     * it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True only during the 3 seconds after a first back press.
     */
    private boolean flag_is_can_exit = false;
    private MainUiJSInterface mainUiJSInterface;
    private LinearLayout llProgress;

    @Override
    protected WebView inflatView() {
        // 去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profit);
        mainUiWebView = findViewById(R.id.web_profit);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.Blue);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        // The spinner scales while it appears and comes to rest 200 px from the top of the layout.
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onStop pauses the web view and its timers, so they are resumed before the
                // reload; the refresh indicator is cleared at once rather than when the page
                // finishes.
                if (mainUiWebView != null) {
                    mainUiWebView.onResume();
                    mainUiWebView.resumeTimers();
                    mainUiWebView.loadUrl("javascript:window.location.reload( true )");
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        llProgress = findViewById(R.id.ll_progress);
        return mainUiWebView;
    }

    @Override
    protected void showProgress(boolean isShow) {
        if (llProgress != null) {
            if (isShow) {
                // Setting a listener, even a null one, makes the overlay clickable, so taps on it
                // do not reach the views beneath it.
                llProgress.setOnClickListener(null);
            }
            llProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initView() {
        mainUiJSInterface = new MainUiJSInterface(this, mainUiWebView);
        mainUiWebView.addJavascriptInterface(mainUiJSInterface, "android");
        boolean connected = NetWorkUtils.isConnected(getApplicationContext());
        if (connected) {
            // The body is "MSG=" followed by the JSON from buildParam, encoded with the platform
            // default charset.
            String param = "MSG=" + buildParam();
            Log.d("main load url", "begin::");
            String url = "https://host.example/mobile/index.php/Home/Kgan/index.html";
            mainUiWebView.postUrl(url, param.getBytes());
        } else {
            Toast.makeText(getApplicationContext(), "请链接网络", Toast.LENGTH_LONG).show();
        }
        Log.d("main load url", "end::");
        flag_is_can_exit = false;
        checkPermissions();
        //检测app版本
        checkVersion();
    }

    public void checkVersion() {
        // Passes the app version string '2.1.0' to the page's checkVersion function.
        String jsMethod = "javascript:checkVersion('2.1.0')";
        JsUtil.evaluateJavascript(mainUiWebView, jsMethod);
    }

    public void testX(View v) {
    }

    public void checkPermissions() {
        //umeng错误信息权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1004 is the request code under which the permission result is reported back to this
            // activity.
            checkUmengPermission(1004);
        }

        // 通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean enabled = NotificationUtils.isEnabled(this);
            if (!enabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("请打开“通知管理”权限（允许通知），以免错过应用喵重要消息")
                        // Add the buttons
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                NotificationUtils.toNotificationSetting(MainActivity.this);
                            }
                        })
                        .setNegativeButton("取消", null);
                // Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }

    }

    public void checkUmengPermission(int requestCode) {
        String[] permissionList = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_LOGS", "android.permission.SET_DEBUG_APP",
                "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_APN_SETTINGS",};
        // 用于授权umeng的error信息
        int PhoneResult = ContextCompat.checkSelfPermission(getApplicationContext(), permissionList[0]);
        int LogsResult = ContextCompat.checkSelfPermission(getApplicationContext(), permissionList[1]);
        int DebugResult = ContextCompat.checkSelfPermission(getApplicationContext(), permissionList[2]);
        int AlertResult = ContextCompat.checkSelfPermission(getApplicationContext(), permissionList[3]);
        int AccountsResult = ContextCompat.checkSelfPermission(getApplicationContext(), permissionList[4]);
        int WriteApnResult = ContextCompat.checkSelfPermission(getApplicationContext(), permissionList[5]);

        // All six permissions are requested together if any one of them is not granted.
        if (PhoneResult != PackageManager.PERMISSION_GRANTED || LogsResult != PackageManager.PERMISSION_GRANTED || DebugResult != PackageManager.PERMISSION_GRANTED || AlertResult != PackageManager.PERMISSION_GRANTED || AccountsResult != PackageManager.PERMISSION_GRANTED || WriteApnResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionList, requestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("isForceground", "main resume");
        // When the JS interface has set isAdClose, this resume skips the reload once and clears
        // the flag, so the page is not reloaded on that return.
        if (mainUiWebView != null && !mainUiJSInterface.isAdClose) {
            mainUiWebView.resumeTimers();
            mainUiWebView.loadUrl("javascript:window.location.reload( true )");
        }

        if (mainUiJSInterface.isAdClose) {
            mainUiJSInterface.isAdClose = false;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mainUiWebView != null) {
            this.mainUiWebView.onPause();
            this.mainUiWebView.pauseTimers();
        }
        // Cleared on every stop.
        LoginManager.toLogin = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mainUiJSInterface.destroy();
        super.onDestroy();
        // Drops a pending exit-window reset so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 0 s sets the flag and posts a reset for 3 s. A second press at
        // 2 s clears the task folder and calls exitAppCallBack(2). A second press at 4 s is
        // treated as a first press again.
        if (!flag_is_can_exit) {
            flag_is_can_exit = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flag_is_can_exit = false;
                }
            }, 3000);
            //第一次进行退出时的提示
            mainUiWebView.loadUrl("javascript:exitAppCallBack(1)");
        } else {
            //退出时删除下载目录下task文件夹中的内容
            final File sd = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "task");
            deleteAllTask(sd);
            flag_is_can_exit = false;
            mainUiWebView.loadUrl("javascript:exitAppCallBack(2)");
        }
    }

    /**
     * Deletes depth-first so a directory is emptied before File.delete, which fails on non-empty
     * directories, is tried on it. The root folder passed in is kept. For a plain file, the
     * recursive call returns at once because listFiles gives null.
     */
    private void deleteAllTask(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // 判断是否为文件夹
                    deleteAllTask(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        // 判断是否存在
                        deleteAllTask(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 第一次加载首页的数据
     *
     * @return MSG
     */
    private String buildParam() {
        // Prefers the in-memory token, then falls back to the "Token" entry in the "UserInfo"
        // preferences, with an empty string as the default.
        String token = DataCache.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            token = SharedPreferencesUtil.getString(getApplicationContext(), "UserInfo", "Token", "");
        }

        String md5id;
        // Above API 28 the hash is MD5 of Build.SERIAL plus the device id; on API 28 and below it
        // is MD5 of IMEI, IMSI and the device id concatenated.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String serial = android.os.Build.SERIAL;
            String id = DeviceUtil.getId(getApplicationContext());
            md5id = MD5.get32MD5Str(serial + id);
        } else {
            String mIMEI = DeviceUtil.getIMEI(getApplicationContext());
            String mIMSI = DeviceUtil.getIMSI(getApplicationContext());
            String asID = DeviceUtil.getId(getApplicationContext());
            md5id = MD5.get32MD5Str(mIMEI + mIMSI + asID);
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("Token", token);
        param.put("PARAM", "");
        param.put("Verify", md5id);
        // The resulting JSON holds exactly the keys Token, PARAM (empty) and Verify.
        JSONObject ParamJson = JsonUtil.MapToJson(param);
        return ParamJson.toString();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so that sharing or login flows it started
        // receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread; only the exact string "login_suc" triggers a reload, and other
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuc(String msg) {
        if ("login_suc".equals(msg)) {
            mainUiWebView.loadUrl("javascript:window.location.reload( true )");
        }
    }
}
