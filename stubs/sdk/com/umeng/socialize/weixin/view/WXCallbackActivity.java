// Stand-in for the Umeng share SDK, which no registry serves. See README "Stand-ins".
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Plain stand-in for the Umeng share SDK's WeChat callback screen: hands the intent that WeChat sent to
 * the real WeChat SDK (IWXAPI.handleIntent), which calls onReq / onResp of the subclass.
 */
public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
    }
}
