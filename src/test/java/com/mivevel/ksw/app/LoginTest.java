/*
 * Checks the WeChat login path by building the intent WeChat would send to WXEntryActivity and
 * then running that activity. One test starts from a tourist login and expects a new token that is
 * stored and a reload of the home page. The other expects a refusal or a cancel to close the
 * screen and change nothing.
 */
package com.mivevel.ksw.app;

import static com.mivevel.ksw.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.mivevel.ksw.AppTestRunner;
import com.mivevel.ksw.ShadowPostingWebView;
import com.mivevel.ksw.TestSupport;
import com.mivevel.ksw.common.DataCache;
import com.mivevel.ksw.login.LoginManager;
import com.mivevel.ksw.utils.SharedPreferencesUtil;
import com.mivevel.ksw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** WeChat login through WXEntryActivity, as WeChat delivers its answer. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class LoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Otherwise the static login flag, the token and the WeChat code would carry over from
        // earlier tests.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The intent WeChat sends back to the app's entry activity. */
    private Intent fromWeixin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response is serialised the way the SDK reads it back on the receiving side.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat marks its messages so
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        // The SDK starts the target activity; Robolectric records the intent instead of launching
        // it, and nextStarted hands it back.
        MMessageActV2.send(app, args);
        return TestSupport.nextStarted();
    }

    @Test
    public void weixinLoginStoresNewTokenAndReloadsMain() throws Exception {
        LoginManager.login(app); // tourist first, as the splash does
        MainActivity main = open(MainActivity.class);
        String touristToken = DataCache.getInstance().getToken();
        // The shadow is kept now because the later assertion reads it from this same web view.
        ShadowPostingWebView web = TestSupport.web(main);
        ((com.tencent.smtt.sdk.WebView) main.findViewById(com.mivevel.ksw.R.id.web_profit)).loadUrl("about:blank");
        LoginManager.toLogin = false; // MainActivity stopped while WeChat was in front

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeixin(BaseResp.ErrCode.ERR_OK, "wxcode-1")).setup().get();
        // The entry screen finishes at once after handing the code on.
        assertTrue(entry.isFinishing());
        // The reload must reach the web view kept above; the about:blank load before it keeps an
        // earlier reload from counting.
        TestSupport.waitFor(() -> "javascript:window.location.reload( true )".equals(web.getLastLoadedUrl()));
        String token = DataCache.getInstance().getToken();
        assertNotEquals(touristToken, token);
        // The stub server knows the new token, and its record for that token starts with "o".
        assertTrue(StubServer.start().knownTokens.get(token).startsWith("o"));
        assertEquals(token, SharedPreferencesUtil.getString(app, "UserInfo", "Token", ""));
        assertNull(DataCache.getInstance().getWeixinCode());
    }

    @Test
    public void deniedOrCancelledAnswerOnlyCloses() throws Exception {
        // Both answers carry no code.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeixin(errCode, null)).setup().get();
            assertTrue(entry.isFinishing());
        }
        assertNull(DataCache.getInstance().getWeixinCode());
        // Neither answer starts a login.
        assertTrue(!LoginManager.toLogin);
    }
}
