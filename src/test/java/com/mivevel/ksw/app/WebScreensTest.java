/*
 * Runs the home page and the other web screens against the stub server, checking what each one
 * loads or posts, the JavaScript it sends back to the page, and what it starts. Screens are built
 * straight from intents with build. Web views are read through the ShadowPostingWebView shadow,
 * which records posts, loads and evaluated scripts. Tests that need a real token call
 * TestSupport.login first; the others run without one.
 */
package com.mivevel.ksw.app;

import static com.mivevel.ksw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.webkit.CookieManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.mivevel.ksw.AppTestRunner;
import com.mivevel.ksw.R;
import com.mivevel.ksw.ShadowPostingWebView;
import com.mivevel.ksw.TestSupport;
import com.mivevel.ksw.interfaces.AppInstallListener;
import com.mivevel.ksw.interfaces.PermissionListener;
import com.mivevel.ksw.net.bean.NewsHomeBean;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home page and the web screens, against the stub server. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class WebScreensTest {
    /**
     * Two news entries under one title; the tabs and the page title below are checked against it.
     */
    private static final String NEWS = "{\"title\":\"新闻\",\"news\":[{\"title\":\"一\",\"url\":\"http://host.example/n1\"},"
            + "{\"title\":\"二\",\"url\":\"http://host.example/n2\"}]}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setClass points the intent at the screen being built, so callers pass only extras.
     */
    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
    }

    private static String loaded(Activity a) {
        // Reads the first web view found on the screen.
        return TestSupport.web(a).getLastLoadedUrl();
    }

    /**
     * Loading about:blank makes the next check see a fresh load rather than an earlier one.
     */
    private static void clearLoaded(Activity a, int webId) {
        ((com.tencent.smtt.sdk.WebView) a.findViewById(webId)).loadUrl("about:blank");
    }

    @Test
    public void homePostsTokenReloadsOnLoginAndExitsInTwoSteps() throws Exception {
        String token = TestSupport.login();
        MainActivity main = build(MainActivity.class, new Intent());
        ShadowPostingWebView web = TestSupport.web(main);
        // The home page is posted to rather than loaded.
        assertEquals("https://host.example/mobile/index.php/Home/Kgan/index.html", web.lastPostUrl);
        // The body is URL-encoded form data; once decoded it reads MSG= followed by JSON that
        // holds the token and a Verify field.
        String msg = URLDecoder.decode(new String(web.lastPostData, "UTF-8"), "UTF-8");
        assertTrue(msg.startsWith("MSG={") && msg.contains("\"Token\":\"" + token + "\"") && msg.contains("\"Verify\":\""));
        // The app's version reaches the page through checkVersion.
        assertEquals("javascript:checkVersion('2.1.0')", web.getLastEvaluatedJavascript());

        clearLoaded(main, R.id.web_profit);
        // A login_suc event on the default EventBus makes the home page reload itself.
        EventBus.getDefault().post("login_suc");
        assertEquals("javascript:window.location.reload( true )", web.getLastLoadedUrl());

        // Creates a task folder under the app's downloads directory holding one subfolder and one
        // apk.
        File task = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "task");
        assertTrue(new File(task, "old").mkdirs() && new File(task, "a.apk").createNewFile());
        // The first back press only tells the page step 1, and both entries are still there.
        main.onBackPressed();
        assertEquals("javascript:exitAppCallBack(1)", web.getLastLoadedUrl());
        assertEquals(2, task.list().length);
        // The second back press reports step 2 and empties the task folder.
        main.onBackPressed();
        assertEquals("javascript:exitAppCallBack(2)", web.getLastLoadedUrl());
        assertEquals(0, task.list().length);
    }

    @Test
    public void homeAsksForNotificationsAndPagesAskForPermissions() throws Exception {
        // With notifications off the home screen shows a dialog, and its positive button leads to
        // the notification settings.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = build(MainActivity.class, new Intent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(TestSupport.nextStarted().getAction()));

        final List<String> answers = new ArrayList<>();
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(List<String> denies) {
                answers.addAll(denies);
            }
        };
        // READ_PHONE_STATE is already granted, so the first request answers granted at once.
        // CALL_PHONE is not, so the second request waits for the result delivered under code
        // 100001, where it is denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, listener);
        main.requestPermission(new String[]{Manifest.permission.CALL_PHONE}, listener);
        main.onRequestPermissionsResult(100001, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Both answers reach the one listener in order, and the denial carries the denied
        // permission.
        assertEquals(Arrays.asList("granted", Manifest.permission.CALL_PHONE), answers);

        // Usage access is turned off; returning from its settings screen under code 100002 then
        // shows a toast.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        main.onActivityResult(100002, Activity.RESULT_CANCELED, null);
        assertEquals("请开启使用情况访问权限以获取完整使用功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webActivityLoadsUrlWithCookie() {
        WebActivity a = build(WebActivity.class, new Intent().putExtra("url", "http://host.example/page").putExtra("cookie", "uid=7"));
        assertEquals("http://host.example/page", loaded(a));
        // The cookie is set for the page's URL.
        assertEquals("uid=7", CookieManager.getInstance().getCookie("http://host.example/page"));
    }

    @Test
    public void newsTabsLoadTheirPagesAndApkLinksGoToTheBrowser() {
        NewsHomeBean bean = new Gson().fromJson(NEWS, NewsHomeBean.class);
        NewsActivity news = build(NewsActivity.class, new Intent().putExtra("news", bean));
        TabLayout tabs = news.findViewById(R.id.id_news_tab);
        // There is one tab per news entry, and the first entry loads at once.
        assertEquals(2, tabs.getTabCount());
        assertEquals("http://host.example/n1", loaded(news));
        tabs.getTabAt(1).select();
        assertEquals("http://host.example/n2", loaded(news));
        ShadowPostingWebView web = TestSupport.web(news);
        // A link ending in upper-case .APK is still taken out of the web view and handed to the
        // system as a view intent.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), "http://host.example/app.APK"));
        Intent browser = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://host.example/app.APK", browser.getDataString());

        // NewActivity shows the same bean as a single page, titled from the bean.
        ActivityController<NewActivity> controller = Robolectric.buildActivity(NewActivity.class,
                new Intent(app, NewActivity.class).putExtra("news", bean)).setup();
        NewActivity one = controller.get();
        assertEquals("http://host.example/n1", loaded(one));
        assertEquals("新闻", ((TextView) one.findViewById(R.id.text_title)).getText().toString());

        // back and the top-left button each step one page back; with no page left, back closes the screen
        ShadowPostingWebView history = TestSupport.web(one);
        android.webkit.WebView page = history.getWebView();
        // Adds four history entries, n1 to n4, leaving n4 current.
        for (int i = 1; i <= 4; i++) {
            history.pushEntryToHistory("http://host.example/n" + i);
        }
        // From n4, back gives n3 and leftClick gives n2; the next back gives n1 with the screen
        // still open, and a last back with nothing behind it finishes the screen.
        one.onBackPressed();
        assertEquals("http://host.example/n3", page.getUrl());
        one.leftClick(null);
        assertEquals("http://host.example/n2", page.getUrl());
        one.onBackPressed();
        assertTrue(!one.isFinishing());
        one.onBackPressed();
        assertTrue(one.isFinishing());
        // Destroying the screen unregisters it from the EventBus.
        controller.destroy();
        assertTrue(!EventBus.getDefault().isRegistered(one));
    }

    @Test
    public void shareActivityLoadsInvitePage() {
        ShareActivity share = build(ShareActivity.class, new Intent());
        // The invite page opens with a fixed address and title.
        assertEquals("https://android.app-invite.example//mobile/index.php/Home/new/invite.html", loaded(share));
        assertEquals("邀请好友", ((TextView) share.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void browseLoadsPageReportsBrowseAndOpensShareBoard() throws Exception {
        TestSupport.login();
        // shareList is itself a JSON string inside the data, holding one share entry with id s1.
        String data = "{\"pageUrl\":\"http://host.example/ad/1\",\"pageId\":\"ad-77\",\"shareList\":\"[{\\\"id\\\":\\\"s1\\\",\\\"PlatformType\\\":\\\"1\\\",\\\"LogoUrl\\\":\\\"\\\",\\\"Title\\\":\\\"t\\\"}]\"}";
        BrowseActivity browse = build(BrowseActivity.class, new Intent().putExtra("data", data));
        ShadowPostingWebView web = TestSupport.web(browse);
        assertEquals("http://host.example/ad/1", web.getLastLoadedUrl());
        // Finishing the page reports a browse for pageId ad-77 to the server, checked by waiting
        // on its counts.
        web.getWebViewClient().onPageFinished(web.getWebView(), "http://host.example/ad/1");
        waitFor(() -> StubServer.start().browseCounts.containsKey("ad-77"));

        // A load error swaps in the bundled error page.
        web.getWebViewClient().onReceivedError(web.getWebView(), -2, "offline", "http://host.example/ad/1");
        assertEquals("file:///android_asset/error.html", web.getLastLoadedUrl());

        // The top-right button opens the share board as a popup.
        browse.findViewById(R.id.linear_top_right_button).performClick();
        PopupWindow board = shadowOf(app).getLatestPopupWindow();
        assertTrue(board.isShowing());
        ((LinearLayout) board.getContentView()).getChildAt(0).performClick();
        // Choosing the first entry closes the board and starts a chooser whose wrapped send intent
        // carries the page id and share id as text.
        Intent chooser = TestSupport.nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("pageId=ad-77&shareId=s1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!board.isShowing());
    }

    @Test
    public void exchangeLoadsServerUrlAndShowsUnknownTokenToast() throws Exception {
        String token = TestSupport.login();
        ExchangeAcivity exchange = build(ExchangeAcivity.class, new Intent());
        // The address comes from the server, so the test waits for it and then checks that the
        // token went in as a query parameter.
        waitFor(() -> loaded(exchange).contains("duihuan"));
        assertEquals("http://host.example/mobile/index.php/Home/Index/duihuan?token=" + token, loaded(exchange));

        // Writes a token the server never issued into the place where the app reads it.
        app.getSharedPreferences("UserInfo", 0).edit().putString("Token", "forged").commit();
        build(ExchangeAcivity.class, new Intent());
        // The server rejects that token, and the app shows a toast asking for a new login.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您的帐号异常，重新登录。", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void photoResultIsUploadedAndOtherResultsAndEventsReachThePage() throws Exception {
        ShareActivity page = build(ShareActivity.class, new Intent());
        ShadowPostingWebView web = TestSupport.web(page);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // Counts the server's uploads first so the new one can be seen.
        int before = StubServer.start().uploads.list().length;
        // Code 1000 with RESULT_OK and a photo URI uploads the file, then calls choosePicCallback
        // with 1 and the input parameter.
        page.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("PHOTO_URI", Uri.fromFile(photo)).putExtra("INPUT_PARAM", "p'1"));
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:choosePicCallback"));
        // The parameter goes inside double quotes, so its single quote passes through as written.
        assertEquals("javascript:choosePicCallback(1,\"p'1\")", web.getLastLoadedUrl());
        assertEquals(before + 1, StubServer.start().uploads.list().length);

        final boolean[] installed = {false};
        page.setListener(new AppInstallListener() {
            @Override
            public void appInstalled() {
                installed[0] = true;
            }
        });
        // Code 10003 calls the install listener even with RESULT_CANCELED.
        page.onActivityResult(10003, Activity.RESULT_CANCELED, null);
        assertTrue(installed[0]);

        // The event string splits on semicolons into the credit callback's number and code, and
        // dy_auth is added as the last argument.
        EventBus.getDefault().post("dy_login_suc;5;abc");
        assertEquals("javascript:creditCallback(5,'abc','dy_auth')", web.getLastLoadedUrl());
    }
}
