/*
 * Opens the URL from the launching Intent's "url" extra in a WebView, first storing any cookie
 * from the "cookie" extra for that URL, and exposes MainUiJSInterface to the page as android. When
 * DeviceUtil reports no network type, it shows a toast instead of loading. Back steps through the
 * WebView history before closing with a zoom animation.
 */
package com.mivevel.ksw.app;

import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.mivevel.ksw.R;
import com.mivevel.ksw.utils.DeviceUtil;

public class WebActivity extends BaseWebActivity {
    private WebView mWebview;
    private MainUiJSInterface mMainUiJSInterface;
    private LinearLayout llProgress;
    @Override
    protected WebView inflatView() {
        setContentView(R.layout.activity_web);
        mWebview = findViewById(R.id.id_webview);
        llProgress = findViewById(R.id.ll_progress);
        return mWebview;
    }

    @Override
    protected void showProgress(boolean isShow) {
        if (llProgress != null) {
            llProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initView() {
        mMainUiJSInterface = new MainUiJSInterface(this, mWebview);
        mWebview.addJavascriptInterface(mMainUiJSInterface,"android");
        String url = getIntent().getStringExtra("url");
        if (DeviceUtil.getNetWorkType(getApplicationContext()) != "") {
            //设置Cookie
            String cookie = getIntent().getStringExtra("cookie");
            if (!TextUtils.isEmpty(cookie)) {
                // createInstance has to run before CookieSyncManager.getInstance, which the sync
                // call below uses.
                CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
                CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance

                // The cookie is stored for the same url that loadUrl opens next.
                cookieManager.setCookie(url, cookie);
                // sync writes the stored cookie out before the page loads.
                CookieSyncManager.getInstance().sync();
            }
            mWebview.loadUrl(url);
        } else {
            Toast.makeText(this, "请链接网络", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when none is left.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            finish();
            // Applied right after finish so the exit uses the zoom animations.
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the JS interface before the base class teardown.
        mMainUiJSInterface.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers restarts JavaScript timers, which are shared by every WebView in the
        // process.
        mWebview.resumeTimers();
    }
}
