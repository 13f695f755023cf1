package com.mivevel.ksw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "Starts the app" under Robolectric, its host here: the manifest's Application, then its launcher
 * activity, with the stub server up (AppTestRunner). Keeps the main looper running for -Dapp.runSeconds
 * (default 20), opens each screen the app starts and prints it, and the URL each web view loads.
 * Not a test: its name matches no surefire pattern.
 *   mvn -q test -Dtest=AppHost -Dapp.runSeconds=20
 */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user has granted what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, main).setup().get();
        System.out.println("APP started " + a.getClass().getName() + " (" + a.getTitle() + ")");
        long end = System.currentTimeMillis() + 1000L * Long.getLong("app.runSeconds", 20L);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = TestSupport.nextStarted();
            if (next == null) {
                continue;
            }
            if (next.getComponent() == null) {
                System.out.println("APP intent " + next.getAction() + " " + next.getData());
                continue;
            }
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("APP screen " + screen.getClass().getName());
            try {
                ShadowPostingWebView web = TestSupport.web(screen);
                System.out.println("APP web view loads " + (web.lastPostUrl != null ? web.lastPostUrl : web.getLastLoadedUrl()));
            } catch (AssertionError noWebView) {
                // a screen without a web view
            }
        }
        System.out.println("APP stopped");
    }
}
