package com.mivevel.ksw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivevel.ksw.common.DataCache;
import com.mivevel.ksw.login.LoginManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** Shared test helpers: wait on the main looper for background work, open started screens, read web views. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clears what earlier tests left in the app's static state (Robolectric resets only Android's). */
    public static void reset() throws Exception {
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache"); // roots of the last test's folders
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        LoginManager.toLogin = false;
        DataCache.getInstance().setToken(null);
        DataCache.getInstance().setWeixinCode(null);
    }

    /** A token the stub server issued, through the app's own tourist login. */
    public static String login() throws Exception {
        LoginManager.login(RuntimeEnvironment.getApplication());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataCache.getInstance().getToken() != null;
            }
        });
        nextStarted(); // the home screen it opens
        return DataCache.getInstance().getToken();
    }

    /** Waits until the app starts the given screen and builds it, as Android would. */
    public static <T extends Activity> T open(final Class<T> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                if (next != null && (next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName()))) {
                    nextStarted(); // a system screen (permissions, settings) on the way
                    return false;
                }
                return next != null;
            }
        });
        return Robolectric.buildActivity(expected, nextStarted()).setup().get();
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The recording shadow of the first system WebView (X5 wraps one) on the screen. */
    public static ShadowPostingWebView web(Activity activity) {
        return web(activity.getWindow().getDecorView());
    }

    public static ShadowPostingWebView web(View root) {
        WebView view = find(root);
        assertNotNull("no web view", view);
        return Shadow.extract(view);
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
