/*
 * A permission result callback: onGranted, or onDenied with the names of the refused permissions.
 */
package com.mivevel.ksw.interfaces;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> denies);
}
