/*
 * Asks the package manager for a package's info by name and reports whether it came back; a name
 * the system does not know surfaces as the checked exception the method declares.
 */
package com.mivevel.ksw.tt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtil {


    /**
     * 已安装的应用程序(自身内容)
     *
     * @param packagename
     */
    public static boolean isAppInstalled(Context   context,String packagename)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(packagename,PackageManager.GET_UNINSTALLED_PACKAGES);
        return packageInfo != null;
    }

}
