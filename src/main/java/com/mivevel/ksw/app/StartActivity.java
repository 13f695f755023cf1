/*
 * Shows a splash ad at launch, then makes sure the runtime permissions are granted before
 * LoginManager.login is called. loadSplashAd posts a 4000 ms fallback message and starts the ad;
 * each ad outcome that ends the splash removes that message and calls goToMainActivity, and an ad
 * that loads removes it so only the ad callbacks decide when to move on. goToMainActivity requests
 * any missing permissions under request code 1000, and onRequestPermissionsResult reports the
 * outcome to the shared mListener. Coming back to this screen, for example from the settings page,
 * calls goToMainActivity again.
 */
package com.mivevel.ksw.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mivevel.ksw.R;
import com.mivevel.ksw.ad.AdManager;
import com.mivevel.ksw.ad.IAdInterface;
import com.mivevel.ksw.common.WeakHandler;
import com.mivevel.ksw.interfaces.PermissionListener;
import com.mivevel.ksw.login.LoginManager;
import com.mivevel.ksw.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动 加载广告引导页
 */
public class StartActivity extends BaseActivity implements WeakHandler.IHandler {
    private static final String TAG = StartActivity.class.getSimpleName();
    /**
     * Message code for the fallback jump, handled in handleMsg.
     */
    private static final int MSG_GO_MAIN = 1;
    // 开屏页最大展示时间，单位ms
    private static final int AD_TIME_OUT = 4000;
    /**
     * False until the first onResume, which alone starts the ad; every later resume goes straight
     * to goToMainActivity.
     */
    private boolean hasResume = false;
    private FrameLayout mSplashContainer;
    /**
     * Built with this activity as its IHandler; handleMsg below acts on MSG_GO_MAIN.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * Request code for the app-details settings screen opened when a key permission is denied and
     * no rationale can be shown.
     */
    private static final int REQUEST_SETTINGS_CODE = 10090;
    /**
     * Created lazily in goToMainActivity and reused; onRequestPermissionsResult relies on it being
     * set, which holds because the only permission request is made right after it is assigned.
     */
    private PermissionListener mListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appstart);

        // Container into which AdManager renders the splash ad.
        mSplashContainer = findViewById(R.id.splash_container);
        Log.d("ad***", "start act create");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Consumes the back key, and the home key code, so the splash cannot be dismissed
            // before it moves on.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code 1000 request from goToMainActivity is handled, and an empty result, as
        // when the request is cancelled, is ignored.
        if (requestCode == 1000 && grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            // permissions and grantResults are parallel arrays, so index i pairs a name with its
            // result.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
                Log.d("******", requestCode + ": " + permissions[i] + ":" + grantResults[i] + ":" + ActivityCompat.shouldShowRequestPermissionRationale(this, permission));
            }
            // All granted leads to login; any denial goes to onDenied, which does not log in.
            if (deniedPermissions.isEmpty()) {
                mListener.onGranted();
            } else {
                mListener.onDenied(deniedPermissions);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: the first resume sets hasResume and starts the ad. If a denied permission then
        // opens settings, returning resumes this activity with hasResume true, so permissions are
        // checked again and login follows once none of the five is missing.
        if (!hasResume) {
            hasResume = true;
            loadSplashAd();
        } else {
            goToMainActivity();
        }
    }

    private void loadSplashAd() {
        Log.d("ad***", "1");
        // Fallback: if no ad callback ends the splash within 4000 ms, handleMsg moves on.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        AdManager.getInstance().loadAd(this,mSplashContainer,null, new IAdInterface() {
            @Override
            public void onAdLoad() {
                Log.d("ad***", "2");
                // Once an ad loads the fallback is dropped, and only the callbacks below end the
                // splash.
                mHandler.removeMessages(MSG_GO_MAIN);
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {
                mHandler.removeMessages(MSG_GO_MAIN);
                goToMainActivity();
            }

            @Override
            public void onAdSkip() {
                mHandler.removeMessages(MSG_GO_MAIN);
                goToMainActivity();
            }

            @Override
            public void onError() {
                mHandler.removeMessages(MSG_GO_MAIN);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                mHandler.removeMessages(MSG_GO_MAIN);
                goToMainActivity();
            }

            @Override
            public void onAdTimeOver() {
                mHandler.removeMessages(MSG_GO_MAIN);
                goToMainActivity();
            }

            @Override
            public void onADDismissed() {
                mHandler.removeMessages(MSG_GO_MAIN);
                goToMainActivity();
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
                // Only the final tick, with 0 ms left, ends the splash.
                if (millisUntilFinished == 0) {
                    mHandler.removeMessages(MSG_GO_MAIN);
                    goToMainActivity();
                }
            }
        });
    }

    /**
     * 跳到主页面
     */
    private void goToMainActivity() {
        Log.d("ad***", "go main");
        // Below Android 6.0 permissions are granted at install, so login starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            if (mListener == null) {
                mListener = new PermissionListener() {
                    @Override
                    public void onGranted() {
                        LoginManager.login(StartActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> denies) {
                        for (String deny : denies) {
                            switch (deny) {
                                case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    // shouldShowRequestPermissionRationale is false after a denial
                                    // the system will not ask about again, so the user is sent to
                                    // this app's settings page instead.
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, deny)) {
                                        ToastUtil.showGlobalToast(StartActivity.this, "请开启位置权限以完整使用该产品", Toast.LENGTH_SHORT);
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivityForResult(intent, REQUEST_SETTINGS_CODE);
                                    }
                                    break;
                                case Manifest.permission.READ_PHONE_STATE:
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, deny)) {
                                        ToastUtil.showGlobalToast(StartActivity.this, "请开启电话权限以完整使用该产品", Toast.LENGTH_SHORT);
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivityForResult(intent, REQUEST_SETTINGS_CODE);
                                    }
                                    break;
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, deny)) {
                                        ToastUtil.showGlobalToast(StartActivity.this, "请开启存储权限以完整使用该产品", Toast.LENGTH_SHORT);
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivityForResult(intent, REQUEST_SETTINGS_CODE);
                                    }
                                    break;
                                // Other denied permissions, such as fine location or read storage,
                                // get no prompt, and the loop moves on.
                                default:
                                    break;
                            }
                        }

                    }
                };
            }
            List<String> perList = new ArrayList<>();
            for (String permission : permissions) {
                // Only permissions not yet granted are requested; with all five granted, onGranted
                // runs at once with no dialog.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    perList.add(permission);
                }
            }
            if (perList.isEmpty()) {
                mListener.onGranted();
            } else {
                ActivityCompat.requestPermissions(this, perList.toArray(new String[perList.size()]), 1000);
            }
        } else {
            LoginManager.login(this);
        }

    }

    @Override
    public void handleMsg(Message msg) {
        // MSG_GO_MAIN is the 4000 ms fallback posted by loadSplashAd.
        switch (msg.what) {
            case MSG_GO_MAIN:
                Log.d("ad***", "10");
                goToMainActivity();
                break;
        }
    }
}
