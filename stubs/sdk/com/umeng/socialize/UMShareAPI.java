// Stand-in for the Umeng share SDK, which no registry serves. See README "Stand-ins".
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in for the Umeng share SDK, which no registry serves: the app only forwards activity
 * results to it, and this stand-in has no share platforms to hand them to.
 */
public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
