/*
 * Abstract base for screens that host a com.tencent.smtt.sdk WebView. The final onCreate sets a
 * translucent window format, asks the subclass for its WebView through inflatView, registers with
 * EventBus, then runs init, which configures settings, client and cookies before calling initView.
 * When dealChild is true, the activity lifecycle is mirrored onto the WebView. It also uploads a
 * picked picture and reports to the page's choosePicCallback, runs runtime-permission requests for
 * a PermissionListener, checks usage-stats access, relays an install result, and turns
 * dy_login_suc EventBus messages into a creditCallback call.
 */
package com.mivevel.ksw.app;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lzy.okgo.model.HttpParams;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.mivevel.ksw.common.BaseOldUrl;
import com.mivevel.ksw.interfaces.AppInstallListener;
import com.mivevel.ksw.interfaces.HttpListener;
import com.mivevel.ksw.interfaces.PermissionListener;
import com.mivevel.ksw.tt.utils.ToastUtil;
import com.mivevel.ksw.utils.NetUtil;
import com.mivevel.ksw.utils.Uri2FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebActivity extends BaseActivity {
    /**
     * Read at each lifecycle callback, so it can change at any time; when false, pause, stop,
     * resume, restart and destroy leave the WebView alone, though the client is still destroyed.
     */
    protected boolean dealChild=true; //如果子界面不交给web管理界面声明周期 设置为false
    private WebView mWebView;
    /**
     * Notified through appInstalled when request 10003 returns; see onActivityResult for the
     * result-code condition it depends on.
     */
    private AppInstallListener listener;
    /**
     * Holds only the most recent caller's listener; a second requestPermission call before the
     * first result arrives replaces it.
     */
    private PermissionListener permissionListener;
    private NoRedirectWebViewClient webViewClient;

    public void setListener(AppInstallListener listener) {
        this.listener = listener;
    }

    /**
     * Final so every subclass keeps the same order: inflatView must return the WebView before init
     * configures it, and initView runs last from inside init.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mWebView = inflatView();
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Overridable, but an override that skips this body leaves the WebView without its client,
     * settings, cookie setup and the initView call.
     */
    protected void init() {
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Kept in a field so onDestroy can release it.
        webViewClient = new NoRedirectWebViewClient(this, mWebView);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        cookieManager.setAcceptCookie(true);
        initView();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else
            super.onBackPressed();
    }

    protected abstract void showProgress(boolean show);

    @Override
    protected void onPause() {
        super.onPause();
        if (dealChild)
            mWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dealChild)
            mWebView.stopLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dealChild)
            mWebView.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from the stopped state, where onStop halted loading, the page is reloaded
        // through JavaScript instead of by requesting a URL again.
        if (dealChild)
            mWebView.loadUrl("javascript:window.location.reload( true )");
    }

    @Override
    protected void onDestroy() {
        // EventBus is always unregistered, matching the register in onCreate; the client is
        // destroyed whenever it exists, whatever dealChild is.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dealChild)
            mWebView.destroy();
        if (webViewClient != null)
            webViewClient.destroy();

    }

    /**
     * 填充界面
     */
    protected abstract WebView inflatView();

    protected abstract void initView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1000 is handled on RESULT_OK; requests 100002 and 10003 sit in the else
        // branch, so they are checked only when the result is not RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                HttpParams params = new HttpParams();
                Uri photoUri = null;
                String params_input = null;
                // A result carrying PHOTO_URI supplies the image and INPUT_PARAM; otherwise the
                // fixed crop_cache_file.jpg in the external storage root is uploaded and
                // params_input stays null.
                if (data != null && data.getParcelableExtra("PHOTO_URI") != null) {
                    photoUri = data.getParcelableExtra("PHOTO_URI");
                    params_input = data.getStringExtra("INPUT_PARAM");
                } else {
                    photoUri = Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon().appendPath("crop_cache_file.jpg").build();
                }
                File file = new File(Uri2FileUtil.getFilePathByUri(this, photoUri));
                params.put("pic", file);
                params.put("params", params_input, new boolean[0]);
                // Copied to a final local so the anonymous callback can read it.
                final String finalParams_input = params_input;
                NetUtil.post("http://android.upload-host.example/api/fileupload.php", params, new HttpListener(this) {
                    @Override
                    public void success(String response) {
                        Log.d("up pic2", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optInt gives 0 for a missing or non-numeric isOK, so only an
                            // explicit 1 reports success; either way choosePicCallback receives
                            // the input parameter as a quoted string, and a null input arrives as
                            // the text "null".
                            if (obj.optInt("isOK") == 1) {
                                mWebView.loadUrl("javascript:choosePicCallback(1," + jsString(finalParams_input) + ")");
                            } else
                                mWebView.loadUrl("javascript:choosePicCallback(0," + jsString(finalParams_input) + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.shortShow("上传错误！");
                        }
                    }

                    @Override
                    public void fail(Throwable t) {
                        ToastUtil.shortShow("请求异常！");
                    }
                });
            }

        } else if (requestCode == 100002) {
            // Re-reads the usage-stats grant on return from request 100002 and prompts the user to
            // enable it if it is still missing.
            if (!hasPermission())
                ToastUtil.show("请开启使用情况访问权限以获取完整使用功能");
        } else if (requestCode == 10003) {
            if (listener != null)
                listener.appInstalled();
        }
    }

    /**
     * Keeps only permissions not yet granted; if none remain, onGranted runs at once on the
     * calling thread, otherwise the system dialog opens with request code 100001 and
     * onRequestPermissionsResult reports back.
     */
    public void requestPermission(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> perList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                perList.add(permission);
        }
        if (perList.isEmpty())
            permissionListener.onGranted();
        else
            ActivityCompat.requestPermissions(this, perList.toArray(new String[perList.size()]), 100001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as from an interrupted request, is ignored, so the listener gets
        // neither onGranted nor onDenied.
        if (requestCode == 100001 && grantResults.length > 0) {
            List<String> deniedPerList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                    deniedPerList.add(permission);
            }
            if (deniedPerList.isEmpty())
                permissionListener.onGranted();
            else
                permissionListener.onDenied(deniedPerList);
        }
    }

    /**
     * Checks the usage-stats app op for this uid and package. Below Lollipop the check is skipped
     * and mode stays 0, which equals MODE_ALLOWED, so the method returns true there.
     */
    private boolean hasPermission() {
        AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(APP_OPS_SERVICE);
        int mode = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), this.getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }


    /**
     * Receives every String posted on the default EventBus, on the main thread, and acts only on
     * ones starting with dy_login_suc that split on ';' into exactly three parts;
     * dy_login_suc;1;abc calls creditCallback(1,'abc',...) with BaseOldUrl.DY_AUTH_PARAM as the
     * third argument, the second part inserted as it is and the third in single quotes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dyLoginSuc(String msg) {
        if (msg.startsWith("dy_login_suc")) {
            Log.d("dy suc**", "refresh");
            String[] dyRes = msg.split(";");
            if (dyRes.length == 3)
                mWebView.loadUrl("javascript:creditCallback(" + dyRes[1] + ",'" + dyRes[2] + "','" + BaseOldUrl.DY_AUTH_PARAM + "')");
        }
    }
}
