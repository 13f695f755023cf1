/*
 * Shows a news page in a web view with a "关闭" close button on the right of the title bar.
 * inflatView sets up a JS bridge, a download listener and a web client, and hands both downloads
 * and links ending in ".apk" to an external browser through an ACTION_VIEW intent. initView reads
 * the "news" Serializable extra, shows its title and loads the URL of its first news item. Back
 * presses and the left button step back through the page history.
 */
package com.mivevel.ksw.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mivevel.ksw.R;
import com.mivevel.ksw.net.bean.NewsHomeBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewActivity extends BaseWebActivity {
    private WebView web;
    private TextView tvTitle, tvRight;
    private MainUiJSInterface mainUiJSInterface;


    @Override
    protected WebView inflatView() {
        setContentView(R.layout.activity_new);
        tvTitle = findViewById(R.id.text_title);
        tvRight = findViewById(R.id.style_view);
        findViewById(R.id.linear_top_right_button).setVisibility(View.VISIBLE);
        tvRight.setText("关闭");
        web = findViewById(R.id.web);
        web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startToBrowser(NewActivity.this, url);
            }
        });
        mainUiJSInterface = new MainUiJSInterface(this, web);
        web.addJavascriptInterface(mainUiJSInterface, "android");
        web.setWebViewClient(new NewWebClint(this));
        return web;
    }

    private static class NewWebClint extends WebViewClient {
        /**
         * A weak reference, so the client does not keep a finished activity alive; if it is gone,
         * loading is left to the web view.
         */
        WeakReference<Activity> mActivityWeakRef;

        private NewWebClint(Activity activity) {
            this.mActivityWeakRef = new WeakReference<Activity>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: ".../App.APK" is lower-cased and matches, so it opens in a browser.
            // ".../app.apk?v=1" does not match and loads in the web view.
            if (isDownloadApk(url)) {
                Activity activity = mActivityWeakRef.get();
                if (activity == null)
                    return false;
                startToBrowser(activity, url);
                return true;
            }
            return false;
        }
    }


    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no "news" extra or a null bean, nothing is loaded and the title stays unset.
            NewsHomeBean newsHomeBean = (NewsHomeBean) intent.getSerializableExtra("news");
            if (newsHomeBean != null) {
                List<NewsHomeBean.NewsBean> newsBean = newsHomeBean.getNews();
                tvTitle.setText(newsHomeBean.getTitle());
                // Only the first news item's URL is loaded.
                if (!newsBean.isEmpty()) {
                    web.loadUrl(newsBean.get(0).getUrl());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!web.canGoBack())
            super.onBackPressed();
        web.goBack();
    }

    @Override
    protected void showProgress(boolean isShow) {

    }

    public void rightClick(View v) {
        // Closes the page without stepping back through history.
        finish();
    }

    public void leftClick(View v) {
        if (!web.canGoBack())
            super.onBackPressed();
        web.goBack();

    }

    private static void startToBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with CATEGORY_BROWSABLE targets apps that can open the link, such as a
        // browser. If no app handles it, startActivity throws ActivityNotFoundException.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    private static boolean isDownloadApk(String url) {
        // Lower-casing uses the default locale, so the ".apk" check ignores case.
        String lower = url.toLowerCase();
        if (lower.endsWith(".apk"))
            return true;
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        web.onPause();
        Log.d("*************", "new pause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any in-progress load when the page leaves the screen; the page itself is kept for
        // a later restart.
        web.stopLoading();
        Log.d("*************", "new stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web.destroy();
        // The bridge is destroyed after the web view that exposes it.
        mainUiJSInterface.destroy();
        Log.d("*************", "new destroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        web.resumeTimers();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


}
