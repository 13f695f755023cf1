/*
 * Receives WeChat SDK callbacks through the Umeng callback activity and closes itself after
 * handling each one. Incoming requests are closed without any handling. For a response, only a
 * successful authorization result does work: it stores the authorization code and the whole
 * response in the DataCache singleton, then calls LoginManager.login with this activity.
 */
package com.mivevel.ksw.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.mivevel.ksw.common.DataCache;
import com.mivevel.ksw.login.LoginManager;

public class WXEntryActivity extends WXCallbackActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    /**
     * 处理微信返回结果，授权成功时保存授权码并登录
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if(baseResp == null){
            Log.d("WXEntryActivity", "BaseResp is null");
            finish();
            return;
        }
        Log.d("WXEntryActivity", "BaseResp :" + baseResp.errCode + " " +baseResp.openId + " " + baseResp.getType());
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            case BaseResp.ErrCode.ERR_OK:
                try{
                    // A successful response may be of another type, such as a share result, so
                    // only a SendAuth.Resp leads to login.
                    if(baseResp instanceof SendAuth.Resp){
                        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                        DataCache.getInstance().setWeixinCode(authResp.code);
                        DataCache.getInstance().setResp(authResp);
                        LoginManager.login(this);
                    }
                }catch (Exception e){
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                break;
        }
        // Every error code, including ones not listed in the switch, ends here, so the activity
        // never stays open.
        finish();
    }

}
