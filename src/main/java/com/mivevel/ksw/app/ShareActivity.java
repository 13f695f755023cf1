/*
 * Shows the invite-friends page in a WebView under a fixed title with the back button hidden,
 * exposing MainUiJSInterface to the page as android. The page loads only when DeviceUtil reports a
 * network type; otherwise a toast asks the user to connect.
 */
package com.mivevel.ksw.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.mivevel.ksw.R;
import com.mivevel.ksw.utils.DeviceUtil;

public class ShareActivity extends BaseWebActivity {
    private LinearLayout mBackUp;
    private WebView mWebview;
    private TextView mTextTitle;
    private LinearLayout llProgress;


    @Override
    protected WebView inflatView() {
        setContentView(R.layout.activity_share);
        mWebview = findViewById(R.id.web_share);
        llProgress = findViewById(R.id.ll_progress);
        return mWebview;
    }

    @Override
    protected void showProgress(boolean isShow) {
        if (llProgress != null) {
            llProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected void initView() {
        mTextTitle = findViewById(R.id.text_title);
        mTextTitle.setText(getResources().getString(R.string.start_invite_friends));
        mBackUp = findViewById(R.id.linear_top_left_button);
        // With the header back button hidden, the system back key is the way out.
        mBackUp.setVisibility(View.GONE);

        // Pages call this interface from JavaScript under the name android.
        MainUiJSInterface mainUiJSInterface = new MainUiJSInterface(this, mWebview);
        mWebview.addJavascriptInterface(mainUiJSInterface, "android");
        if (DeviceUtil.getNetWorkType(this) != "") {
            mWebview.loadUrl("https://android.app-invite.example//mobile/index.php/Home/new/invite.html");
        } else {
            Toast.makeText(this, "请链接网络", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Mirrors the activity's pause and resume onto the WebView.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    /**
     * The WebView is destroyed before the base class teardown runs.
     */
    @Override
    protected void onDestroy() {
        mWebview.destroy();
        super.onDestroy();
    }
}
