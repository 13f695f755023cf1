/*
 * Calls the app's utilities on a BaseActivity that is built fresh for every test, and checks what
 * users would see. The checks cover AlertUtil's confirm dialog codes, JsonMerge reading
 * RealizationNetInterface replies, BitmapUtil's cache-then-download-then-default order,
 * NotificationUtil, the package and usage-permission checks, NoRedirectWebViewClient and
 * ToastUtil. Toasts are read through toastText from their custom view. ShadowPostingWebView lets a
 * test read the last URL a WebView loaded.
 */
package com.mivevel.ksw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivevel.ksw.AppTestRunner;
import com.mivevel.ksw.R;
import com.mivevel.ksw.ShadowPostingWebView;
import com.mivevel.ksw.TestSupport;
import com.mivevel.ksw.app.BaseActivity;
import com.mivevel.ksw.app.NoRedirectWebViewClient;
import com.mivevel.ksw.app.CrashActivity;
import com.mivevel.ksw.net.JsonMerge;
import com.mivevel.ksw.net.RealizationNetInterface;
import com.mivevel.ksw.tt.utils.SystemUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The utilities' public calls, and the back-end's answers as JsonMerge reads them. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class UtilsTest {
    /**
     * Built again before each test in setUp.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Built after the reset, so the activity starts from TestSupport's cleared state.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * The app's toasts use a custom view, so the text comes from its R.id.message TextView; this
     * needs a toast to have been shown.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void confirmDialogReportsItsButtonsAndCheckBox() {
        // Each callback int is appended, so the list records which code every click gave, in
        // order.
        final List<Integer> clicks = new ArrayList<>();
        // The three strings are the tip, left and right labels; without the checkbox, left reports
        // 0 and right reports 1.
        Dialog plain = AlertUtil.showOfConfirm(activity, false, new String[]{"tip", "no", "yes"}, clicks::add);
        assertEquals("yes", ((TextView) plain.findViewById(R.id.tv_right)).getText().toString());
        plain.findViewById(R.id.tv_left).performClick();
        plain.findViewById(R.id.tv_right).performClick();
        // With the checkbox on and no strings, the expected codes are 2 for right while unchecked,
        // 1 for right once checked, and 3 for left.
        Dialog noMore = AlertUtil.showOfConfirm(activity, true, null, clicks::add);
        noMore.findViewById(R.id.tv_right).performClick();
        ((CheckBox) noMore.findViewById(R.id.cb_no_more)).setChecked(true);
        noMore.findViewById(R.id.tv_right).performClick();
        noMore.findViewById(R.id.tv_left).performClick();
        assertEquals(Arrays.asList(0, 1, 2, 1, 3), clicks);
    }

    @Test
    public void serverRepliesAreReadByJsonMerge() throws Exception {
        // Logging in first gives a token that the server accepts.
        String token = TestSupport.login();
        RealizationNetInterface net = new RealizationNetInterface();
        // createJsonObjString1 pairs keys and values by position; with a valid token, FUNC 301001
        // returns a Body ending in "token=" plus that token.
        String ok = net.getLoginData("MSG", JsonMerge.createJsonObjString1(new String[]{"FUNC", "Token", "PARAM", "Verify"}, new Object[]{"301001", token, "", "v"}));
        assertTrue(new JSONObject(JsonMerge.analysisJsonObjString(activity, ok)).getString("Body").endsWith("token=" + token));

        // With an unknown token, JsonMerge returns "" and shows the re-login toast instead of
        // giving back the reply.
        String unknown = net.getLoginData("MSG", JsonMerge.createJsonObjString1(new String[]{"FUNC", "Token"}, new Object[]{"301001", "nobody"}));
        assertEquals("", JsonMerge.analysisJsonObjString(activity, unknown));
        assertEquals("您的帐号异常，重新登录。", toastText());
        // A request with FUNC only also gives "" and the parameter-error toast.
        String bad = net.getLoginData("MSG", JsonMerge.createJsonObjString1(new String[]{"FUNC"}, new Object[]{"101000"}));
        assertEquals("", JsonMerge.analysisJsonObjString(activity, bad));
        assertEquals("参数错误", toastText());
    }

    @Test
    public void bitmapIsReadFromCacheElseDownloadedElseDefault() {
        String dir = activity.getCacheDir() + "/img/";
        // The first load downloads the image and writes lock.png into dir.
        Bitmap downloaded = BitmapUtil.loadBitmap(activity, "https://market.example/apk/lock.apk", dir, "lock.png");
        assertNotNull(downloaded);
        assertTrue(new File(dir, "lock.png").exists());
        // The URL cannot be reached, so a bitmap here shows that the cached lock.png is read
        // before any download.
        assertNotNull(BitmapUtil.loadBitmap(activity, "http://nowhere.invalid/x.png", dir, "lock.png")); // cached
        // When the download fails and nothing is cached, the default bitmap comes back, 48 px
        // wide, and no file is written.
        Bitmap fallback = BitmapUtil.loadBitmap(activity, "http://server-one.example/missing.png", dir, "other.png");
        assertEquals(48, fallback.getWidth()); // default_lock
        assertFalse(new File(dir, "other.png").exists());
    }

    @Test
    public void notificationOpensTheGivenScreen() {
        // Id 7 is the key used to read the notification back from the manager.
        NotificationUtil.showNotification(activity, new Intent(activity, CrashActivity.class), 7, "ticker", "title", "text");
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CrashActivity.class.getName(), open.getComponent().getClassName());
        // The content PendingIntent must carry FLAG_IMMUTABLE.
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
    }

    @Test
    public void installedAppsAndUsagePermissionAreRead() throws Exception {
        assertTrue(SystemUtil.isAppInstalled(activity, "com.mivevel.ksw"));
        // An absent package throws NameNotFoundException instead of returning false.
        try {
            SystemUtil.isAppInstalled(activity, "com.example.absent");
            throw new AssertionError("absent package reported installed");
        } catch (PackageManager.NameNotFoundException expected) {
            // as the method declares
        }
        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // hasPermission follows the usage-stats app-op mode for this uid and package: IGNORED
        // gives false and ALLOWED gives true.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(MainJsUtil.hasPermission(activity));
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(MainJsUtil.hasPermission(activity));
    }

    @Test
    public void noRedirectClientOpensOtherSchemesOutsideAndRetriesAfterError() {
        WebView web = new WebView(activity);
        NoRedirectWebViewClient client = new NoRedirectWebViewClient(activity, web);
        // A non-web scheme is handled by the client, which returns true and starts an outside
        // intent with that URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        Intent outside = TestSupport.nextStarted();
        assertEquals("weixin://dl/business", outside.getDataString());

        // After a load error the client loads the failed URL again once a delay has passed; moving
        // the clock 1500 ms forward lets that retry run.
        client.onReceivedError(web, -2, "offline", "http://host.example/retry");
        TestSupport.advance(1500);
        assertEquals("http://host.example/retry", TestSupport.web(web).getLastLoadedUrl());
    }

    @Test
    public void appToastShowsWithApplicationContext() {
        // shortShow gets no context, so the toast is shown without the test handing it one.
        com.mivevel.ksw.tt.utils.ToastUtil.shortShow("上传错误！");
        assertEquals("上传错误！", ShadowToast.getTextOfLatestToast());
    }
}
