/*
 * A callback with a single no-argument method for an app-installed event.
 */
package com.mivevel.ksw.interfaces;

public interface AppInstallListener {
    void appInstalled();
}
