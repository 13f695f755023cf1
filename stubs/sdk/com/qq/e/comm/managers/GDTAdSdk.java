// Stand-in for the gdt (Tencent) ad SDK, which no registry serves. See README "Stand-ins".
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Plain stand-in for the gdt (Tencent ads) SDK, which no registry serves: keeps the app id it is given.
 */
public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
