/*
 * Stores the Application in a static field that getContext returns, then starts crash handling and
 * ads; getContext returns null before onCreate runs.
 */
package com.mivevel.ksw.app;

import android.app.Application;
import android.content.Context;

import com.mivevel.ksw.ad.AdManager;

public class App extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        CrashHandler.getInstance().init(this);
        AdManager.initAd(this);
    }
}
