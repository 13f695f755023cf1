/*
 * Drives app start-up: the ad settings the server provides at launch, the crash handler,
 * StartActivity with either ad kind, the ad interval, a failed ad, a refused location permission
 * and the standalone ad page. Ad settings are written to the "ad" preferences before each
 * StartActivity is built, since the splash reads them on start. Most tests advance the main looper
 * clock by hand. They then wait, through TestSupport.open, for MainActivity to be started, which
 * shows that the tourist login has finished.
 */
package com.mivevel.ksw.app;

import static com.mivevel.ksw.TestSupport.advance;
import static com.mivevel.ksw.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevel.ksw.AppTestRunner;
import com.mivevel.ksw.R;
import com.mivevel.ksw.TestSupport;
import com.mivevel.ksw.common.DataCache;
import com.mivevel.ksw.login.LoginManager;
import com.mivevel.ksw.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** App start, splash ads through the stand-ins, permissions and the tourist login, ad page. */
@RunWith(AppTestRunner.class)
public class SplashTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Grants every permission the manifest requests, so the splash does not stop to ask.
     */
    private void grantAll() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * clear() first drops any interval or last-show time, so only the kind and the id are set.
     */
    private void adSettings(String kind, String id) {
        SharedPreferencesUtil.getEditor(app, "ad").clear().putString("ad_kind", kind).putString("ad_id", id).commit();
    }

    private static String adWord(ViewGroup container) {
        // The ad view is the container's first child, and that view's first child is the label
        // text.
        return ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void applicationInstallsCrashHandlerAndStoresServerAdSettings() throws Exception {
        // The application fetches these settings from the server on start, so this waits for the
        // reply instead of reading at once.
        TestSupport.waitFor(() -> SharedPreferencesUtil.getString(app, "ad", "ad_kind", null) != null);
        assertEquals("csj", SharedPreferencesUtil.getString(app, "ad", "ad_kind", null));
        assertEquals("2", SharedPreferencesUtil.getString(app, "ad", "ad_interval", null));
        assertEquals("887000001", SharedPreferencesUtil.getString(app, "ad", "ad_id", null));

        // Calls the installed default handler directly, as an uncaught exception on this thread
        // would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        CrashActivity crash = open(CrashActivity.class);
        View text = ((ViewGroup) crash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) ((ViewGroup) text).getChildAt(0)).getText().toString().contains("IllegalStateException: boom"));
        // After the crash screen is shown, the handler kills its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void csjSplashThenTouristLoginOpensMainOnce() throws Exception {
        grantAll();
        adSettings("csj", "887000001");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewGroup container = start.findViewById(R.id.splash_container);
        assertEquals("广告", adWord(container));
        // The back key is consumed while the splash runs.
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        advance(3000); // the ad's countdown ends
        MainActivity main = open(MainActivity.class);
        assertTrue(start.isFinishing());
        String token = DataCache.getInstance().getToken();
        // The token was issued by the stub server and is also stored in the UserInfo preferences.
        assertTrue(StubServer.start().knownTokens.containsKey(token));
        assertEquals(token, SharedPreferencesUtil.getString(app, "UserInfo", "Token", ""));
        assertNotNull(main);

        advance(2000); // the 4 s fallback calls goToMainActivity again: no second login
        // The sleep lets any reply from a background thread arrive, and the next advance runs it
        // on the main looper.
        Thread.sleep(300);
        advance(100);
        // Nothing new was started, so MainActivity opened only once.
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void gdtSplashTicksThenMain() throws Exception {
        grantAll();
        adSettings("gdt", "9000000001");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("广告", adWord((ViewGroup) start.findViewById(R.id.splash_container)));
        advance(2000); // ticks before the countdown's end start nothing
        // No login has begun at 2000 ms.
        assertFalse(LoginManager.toLogin);
        // At 3000 ms in all, the countdown ends and the login starts.
        advance(1000);
        open(MainActivity.class);
    }

    @Test
    public void splashWithinIntervalIsDismissedAtOnce() throws Exception {
        grantAll();
        adSettings("csj", "887000001");
        // The ad was last shown 5 s ago and the interval is 60, so it is still within the
        // interval: no ad is added and the app goes straight on. At 61 s below the ad shows, so
        // the interval is counted in seconds.
        SharedPreferencesUtil.getEditor(app, "ad").putString("ad_interval", "60")
                .putString("ad_last_show_time", String.valueOf(System.currentTimeMillis() - 5000)).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) start.findViewById(R.id.splash_container)).getChildCount());
        open(MainActivity.class);

        // once the interval has passed the ad loads again
        TestSupport.reset();
        // The interval of 60 is still set from above, because reset clears static state and leaves
        // preferences alone; 61000 ms ago is past it.
        SharedPreferencesUtil.putString(app, "ad", "ad_last_show_time", String.valueOf(System.currentTimeMillis() - 61000));
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("广告", adWord((ViewGroup) start.findViewById(R.id.splash_container)));
    }

    @Test
    public void adErrorGoesOnOnceWithoutWaitingForTheFallback() throws Exception {
        grantAll();
        // No ad slot has this id, so the ad load fails and the app goes on without waiting for the
        // countdown.
        adSettings("csj", "not-a-slot");
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = open(MainActivity.class);
        main.onStop(); // the user leaves the home screen at once, which ends the login guard
        advance(4000); // the fallback time passes: no second login
        // toLogin has gone back to false, which shows no second login started after the fallback
        // time.
        assertFalse(LoginManager.toLogin);
    }

    @Test
    public void deniedLocationShowsToastAndAppSettingsThenGoesOnOnReturn() throws Exception {
        // There is no grantAll here, so the app has to request the permissions itself.
        adSettings("csj", "887000001");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        // Once the ad countdown ends the app asks for permissions, and Robolectric records the
        // request as a started intent with the action checked below.
        advance(3000);
        Intent request = TestSupport.nextStarted();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // Delivers request code 1000, as the app used it, with coarse location answered as denied.
        start.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = TestSupport.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mivevel.ksw", settings.getData().toString());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("请开启位置权限以完整使用该产品", toast.getText().toString());
        // The login has not run while a permission is missing.
        assertNull(DataCache.getInstance().getToken());

        // a minute later (past the ad interval) the user comes back from the settings with the permissions on:
        // login goes on at once, no second ad
        controller.pause();
        grantAll();
        SharedPreferencesUtil.putString(app, "ad", "ad_last_show_time", String.valueOf(System.currentTimeMillis() - 60000));
        // Resuming with the permissions granted starts the login at once, without a new ad even
        // though the interval has passed.
        controller.resume();
        assertTrue(LoginManager.toLogin);
        open(MainActivity.class);
    }

    @Test
    public void adPageShowsCsjAndGdtAndRejectsOtherTypes() {
        // Type 0 selects the csj page and type 1 the gdt page; any other type is refused.
        AdPageActivity csj = Robolectric.buildActivity(AdPageActivity.class,
                new Intent(app, AdPageActivity.class).putExtra("type", 0).putExtra("adId", "887000002")).setup().get();
        ViewGroup content = csj.findViewById(android.R.id.content);
        assertEquals("广告", adWord(content));
        advance(3000);
        // The csj page closes itself when its 3 s countdown ends.
        assertTrue(csj.isFinishing());

        AdPageActivity gdt = Robolectric.buildActivity(AdPageActivity.class,
                new Intent(app, AdPageActivity.class).putExtra("type", 1).putExtra("adId", "9000000002")).setup().get();
        assertEquals("广告", adWord((ViewGroup) gdt.findViewById(android.R.id.content)));
        // The gdt page stays open until its own countdown ends.
        assertFalse(gdt.isFinishing());
        advance(3000);
        assertTrue(gdt.isFinishing());

        AdPageActivity wrong = Robolectric.buildActivity(AdPageActivity.class,
                new Intent(app, AdPageActivity.class).putExtra("type", 5)).setup().get();
        // An unknown type finishes at once and shows a toast.
        assertTrue(wrong.isFinishing());
        assertEquals("wrong page", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }
}
