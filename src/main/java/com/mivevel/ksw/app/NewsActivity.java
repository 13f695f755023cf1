/*
 * Shows a tabbed reader of news pages inside one WebView, built from a NewsHomeBean passed in the
 * launching Intent under the key "news". init inflates the layout and then configures the WebView.
 * initView ends by adding one tab per news item, each tagged with its URL, and loading the first
 * item; selecting a tab later loads that tab's URL into the same WebView. Pull-to-refresh reloads
 * the current page, the left header button steps back through WebView history, and the right one
 * closes the screen. Links ending in .apk, and any download the page starts, are handed to an
 * outside browser.
 */
package com.mivevel.ksw.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mivevel.ksw.R;
import com.mivevel.ksw.net.bean.NewsHomeBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewsActivity extends BaseWebActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private MainUiJSInterface mainUiJSInterface;
    private TabLayout mTabLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView mWebview;
    private LinearLayout llProgress;
    private NoRedirectWebViewClient webViewClient;
    private TextView mTitle,tvRight;
    private LinearLayout mBackup,llRight;

    @Override
    protected void init() {
        // Order matters: initView reads mWebview and the header views, and inflatView is what
        // looks them up.
        inflatView();
        initView();
    }


    @Override
    protected WebView inflatView() {
        setContentView(R.layout.activity_news);
        mTabLayout = findViewById(R.id.id_news_tab);
        mWebview = findViewById(R.id.id_news_webview);
        llProgress = findViewById(R.id.ll_progress);
        mTitle = findViewById(R.id.text_title);
        mBackup = findViewById(R.id.linear_top_left_button);
        tvRight = findViewById(R.id.style_view);
        llRight = findViewById(R.id.linear_top_right_button);
        // The right header button is shown and labelled as a close button; its click finishes the
        // activity whatever the WebView history holds.
        llRight.setVisibility(View.VISIBLE);
        tvRight.setText("关闭");

        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.Blue);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        //Set the background color for the progress spinner.  设置背景颜色
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        //Set the distance in pixels from where the spinner must be pulled down before the action is invoked. 设置拉动距离
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        // Refresh reloads the current page and clears the spinner at once, without waiting for the
        // page to finish loading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebview.reload();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The returned WebView is the same instance kept in mWebview.
        return mWebview;
    }

    @Override
    protected void showProgress(boolean isShow) {
        if (llProgress != null) {
            llProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }



    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        WebSettings webSettings = mWebview.getSettings();// 获取浏览器设置
        mWebview.setBackgroundColor(Color.TRANSPARENT); // webview背景透明

        // This client is replaced further down by NewsWebClint, so page callbacks go to
        // NewsWebClint; the instance is still kept in webViewClient so that onDestroy can clear
        // its handler.
        webViewClient = new NoRedirectWebViewClient(this, mWebview);
        mWebview.setWebViewClient(webViewClient);
        mWebview.setWebChromeClient(new WebChromeClient());
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 页面渲染优先级
        webSettings.setAllowContentAccess(true);// 是否可访问Content Provider的资源
        webSettings.setAllowFileAccess(true);// 是否可访问本地文件

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);// 是否支持缩放
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置缓冲大小，设置最大值
        webSettings.setDomStorageEnabled(true);// 启用或禁用DOM缓存
        webSettings.setSupportMultipleWindows(true);

        webSettings.setUseWideViewPort(true);// 支持viewport
        webSettings.setLoadWithOverviewMode(true);
        // 设置插件状态
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设置提供缓存的模式:
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        // 是否允许脚本自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWebview, true);
        cookieManager.setAcceptCookie(true);

        mBackup.setOnClickListener(this);
        mainUiJSInterface = new MainUiJSInterface(this, mWebview);
        // Pages reach mainUiJSInterface from JavaScript under the name android; onDestroy releases
        // it.
        mWebview.addJavascriptInterface(mainUiJSInterface, "android");


        // 替换上面设置的 WebViewClient
        mWebview.setWebViewClient(new NewsWebClint(this));
        // Every download the page triggers, not only APKs, is opened outside through a browsable
        // ACTION_VIEW intent.
        mWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 交给系统浏览器下载
                startToBrowser(NewsActivity.this, url);
            }
        });
        // Runs last, so the first page loads only after every setting and client above is in
        // place.
        initTab();
    }

    /**
     * With one news item the tab strip keeps its layout visibility and only that page loads; with
     * two or more the strip is made visible. The listener is added after the tabs, so the
     * selection TabLayout makes while the first tab is added does not reach onTabSelected, and the
     * first page is loaded explicitly instead.
     */
    private void initTab() {
        Intent intent = getIntent();
        if (intent != null) {
            NewsHomeBean newsHomeBean = (NewsHomeBean) intent.getSerializableExtra("news");
            if (newsHomeBean != null) {
                List<NewsHomeBean.NewsBean> newsBean = newsHomeBean.getNews();
                mTitle.setText(newsHomeBean.getTitle());
                if (newsBean.size() > 1) {
                    mTabLayout.setVisibility(View.VISIBLE);
                }
                for (NewsHomeBean.NewsBean oneNew : newsBean) {
                    mTabLayout.addTab(mTabLayout.newTab().setText(oneNew.getTitle()).setTag(oneNew.getUrl()));
                }
                if (!newsBean.isEmpty()) {
                    mWebview.loadUrl(newsBean.get(0).getUrl());
                }
                mTabLayout.addOnTabSelectedListener(this);
            }
        }
    }

    /**
     * Opens the URL in whichever app handles a browsable ACTION_VIEW intent for it.
     */
    private static void startToBrowser(Context context, String apkUrl) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        mIntent.setData(Uri.parse(apkUrl));
        context.startActivity(mIntent);
    }

    private static boolean isDownloadApk(String url) {
        if (url.toLowerCase().endsWith(".apk")) {
            return true;
        }
        return false;
    }

    /**
     * Handles only the left header button, which initView registers.
     */
    @Override
    public void onClick(View view) {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is the URL string that initTab stored on the tab.
        String url = (String)tab.getTag();
        mWebview.loadUrl(url);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab does nothing, so it does not reload the page.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onDestroy() {
        mWebview.destroy();
        mainUiJSInterface.destroy();
        if (null != webViewClient) {
            webViewClient.destroy();
        }
        super.onDestroy();

    }

    /**
     * Holds the activity weakly because this client lives as long as the WebView; when the
     * activity is gone it lets the WebView load the URL itself.
     */
    private static class NewsWebClint extends WebViewClient {
        WeakReference<Activity> mActivityWeakRef;

        private NewsWebClint(Activity activity) {
            mActivityWeakRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true keeps the .apk out of the WebView; every other URL returns false and
            // loads in place.
            if (isDownloadApk(url)) {
                Activity activity = mActivityWeakRef.get();
                if (null == activity) {
                    return false;
                }
                startToBrowser(activity, url);
                return true;
            }
            return false;
        }

    }
}
