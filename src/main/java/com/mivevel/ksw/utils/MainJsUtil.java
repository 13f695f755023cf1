/*
 * Helps the user get a missing app market. A confirm dialog offers a download, the market's URL is
 * looked up from a server list with a built-in per-id fallback, and the APK is fetched through
 * DownloadHelper while a progress dialog is shown. Progress arrives as "download_task_action"
 * broadcasts to a static receiver, which updates the bar; on completion it dismisses the dialog,
 * unregisters itself and starts the package installer. The bar, dialog and target file live in
 * static fields set by showDownloadDialog, so one download is tracked at a time, and
 * showDownloadDialog must run before any broadcast arrives.
 */
package com.mivevel.ksw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivevel.ksw.R;
import com.mivevel.ksw.interfaces.DialogClickListener;
import com.mivevel.ksw.interfaces.HttpListener;
import com.mivevel.ksw.utils.downloadutil.DownloadConstant;
import com.mivevel.ksw.utils.downloadutil.DownloadHelper;
import com.mivevel.ksw.utils.downloadutil.DownloadStatus;
import com.mivevel.ksw.utils.downloadutil.FileInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class MainJsUtil {

    /**
     * Assigned by showDownloadDialog and written by the receiver; it holds the bar of the most
     * recent progress dialog.
     */
    private static ProgressBar mProgressBar;

    /**
     * The receiver dismisses this dialog on completion, so it must be assigned before the first
     * progress broadcast.
     */
    private static AlertDialog mDownloadDialog;

    private static DownloadHelper helper = DownloadHelper.getInstance();

    /**
     * The destination of the current download, shared by the receiver's install step and the
     * cancel button's pause call.
     */
    private static File downFile;

    /**
     * 判断应用访问权限
     * @param ctx
     * @return
     */
    public static boolean hasPermission(Context ctx) {
        AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // The default of 0 equals MODE_ALLOWED, so on KITKAT and below, where the check is
        // skipped, the method reports true.
        int mode = 0;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            // Checks whether this app's own uid may read usage stats. Any other mode, such as
            // ignored or default, counts as no permission.
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), ctx.getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void installMarket(final Activity ctx, final int marketId) {
        // An id outside 1 to 8 leaves the name empty, so the prompt then reads without a market
        // name.
        String marketName="";
        switch (marketId) {
            case 1://360应用商店
                marketName = "360";
                break;
            case 2://vivo应用商店
                marketName = "vivo";
                break;
            case 3://OPPO应用商店
                marketName = "oppo";
                break;
            case 4://华为应用商店
                marketName = "华为";
                break;
            case 5://应用宝
                marketName = "应用宝";
                break;
            case 6://小米应用商店
                marketName = "小米";
                break;
            case 7://魅族应用商店
                marketName = "魅族";
                break;
            case 8://九游
                marketName = "九游";
                break;
        }
        // This is the plain two-button dialog: cancel reports 0 and download reports 1, so only
        // the right button starts the lookup.
        Dialog dialog = AlertUtil.showOfConfirm(ctx, false, new String[]{"亲，您没有安装<" + marketName + "应用商店>，请首先下载安装<" + marketName+"应用商店"+">后搜索下载对应APP", "取消", "下载"}, new DialogClickListener() {
            @Override
            public void click(int which) {
                // 1 为右侧"下载"按钮
                if (which == 1) {
                    // The response is read as a JSON array of objects, each carrying an int "type"
                    // compared with marketId and a "marketUrl" string.
                    NetUtil.post("https://market.example/market_url.php", null, new HttpListener(null) {
                        @Override
                        public void success(String response) {
                            try {
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    // The first entry whose type equals marketId decides the
                                    // outcome. A non-empty URL starts the download and an empty
                                    // one shows a toast, and either way the method returns. The
                                    // built-in table is therefore used only when no entry matches
                                    // or the response does not parse.
                                    if (marketId == array.getJSONObject(i).optInt("type")) {
                                        String marketUrl=array.getJSONObject(i).optString("marketUrl");
                                        if (!TextUtils.isEmpty(marketUrl)) {
                                            showDownloadDialog(ctx,marketUrl);
                                        } else {
                                            ToastUtil.showGlobalToast(ctx,"找不到下载地址", Toast.LENGTH_SHORT);
                                        }
                                        return;
                                    }
                                }
                                withoutServerData(ctx, marketId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                withoutServerData(ctx, marketId);
                            }
                        }

                        @Override
                        public void fail(Throwable error) {
                            // A failed request also falls back to the built-in URL table.
                            withoutServerData(ctx, marketId);
                        }
                    });
                }
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    private static void withoutServerData(Activity ctx, int marketId) {
        String marketUrl="";
        // Built-in download URLs, keyed by the same ids as installMarket. An id with an empty or
        // absent entry, such as 7, ends in the "no download address" toast.
        switch (marketId) {
            case 1://360应用商店
                marketUrl = "https://s.shouji.qihucdn.com/190222/bf173d5e92c1ad51446c171992a883ff/com.sec.android.app.samsungapps_450107110.apk?en=curpage%3D%26exp%3D1592624193%26from%3Dopenbox_detail_index%26m2%3D%26ts%3D1592019393%26tok%3D6c3fbb71409004c1273cdee44c30fb38%26v%3D%26f%3Dz.apk";
                break;
            case 2://vivo应用商店
                marketUrl = "https://apkbddl.vivo.com.cn/appstore/developer/soft/20200608/202006082014206106332.apk";
                break;
            case 3://OPPO应用商店
                marketUrl = "https://storedl1.nearme.com.cn/apk/202003/13/065c2f22fbf483fca78570b2517869ee.apk";
                break;
            case 4://华为应用商店
                marketUrl = "https://appdl-drcn.dbankcdn.com/dl/appdl/application/apk/94/94ac62104d1c42efa7f5cb5e3dbfcc84/com.huawei.appmarket.2004241411.apk";
                break;
            case 5://应用宝
                marketUrl = "https://234e832fe2d2de2b360590d41b4e5fb4.dd.cdntips.com/download.sj.qq.com/upload/connAssitantDownload/upload/MobileAssistant_1.apk?mkey=5ee46f00db9dda54&f=0c59&cip=203.0.113.1&proto=https";
                break;
            case 6://小米应用商店
                marketUrl = "https://119.188.206.22/imtt.dd.qq.com/16891/apk/E4CC04A7D3932F12B1869FFD3AE4C37D.apk?mkey=5ee374c3db9dda54&f=8ea4&fsname=com.xiaomi.market_R.1.4.5_147.apk&hsr=4d5s&cip=203.0.113.1&proto=http";
                break;
            case 7://魅族应用商店
                marketUrl =  "";
                break;
            case 8://九游
                marketUrl =  "https://s.shouji.qihucdn.com/200521/14528f3ed5b944864917b8a90af449b4/cn.ninegame.gamemanager_2271.apk?en=curpage%3D%26exp%3D1592624812%26from%3Dopenbox_PcAdsReplace_wapSearchAd%26m2%3Db00961dde9f3ca16ed8ea69ddc693d1e%26ts%3D1592020012%26tok%3Df127726de89973746a2ddabcce1d12b7%26v%3D%26f%3Dz.apk";
                break;
        }
        if (!TextUtils.isEmpty(marketUrl)) {
            showDownloadDialog(ctx,marketUrl);
        } else {
            ToastUtil.showGlobalToast(ctx,"找不到下载地址", Toast.LENGTH_SHORT);
        }
    }

    private static BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onreceive", "********" + intent.getAction());
            if ("download_task_action".equals(intent.getAction())) {
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra(DownloadConstant.EXTRA_INTENT_DOWNLOAD);

                // Computes the fraction of bytes received, e.g. 512000 of 2048000 gives 0.25 and a
                // bar value of 25 on a 0 to 100 scale.
                float progress = (float) (fileInfo.getDownloadLocation() * 1.0 / fileInfo.getSize());
                int fileProgress = (int) (progress * 100);
                // On completion the receiver unregisters itself before installing. Later
                // broadcasts for this action go unheard until showDownloadDialog registers it
                // again.
                if (fileInfo.getDownloadStatus() == DownloadStatus.COMPLETE) {
                    mDownloadDialog.dismiss();
                    context.unregisterReceiver(this);
                    installApk(context,downFile);
                } else {
                    mProgressBar.setProgress(fileProgress);
                }
            }
        }
    };

    public static void showDownloadDialog(final Activity mContext, final String url) {
        String endSub;
        if (url.endsWith(".apk")) {
            // The local file name is the last 7 characters of an .apk URL, e.g. "abcd1234.apk"
            // gives "234.apk". Otherwise it is the last 5 characters plus ".apk", e.g. a URL
            // ending "https" gives "https.apk".
            endSub = url.substring(url.length() - 7);
        } else {
            endSub = url.substring(url.length() - 5)+".apk";
        }
        // Makes sure the "task" folder under the app's external Downloads directory exists before
        // the target file is placed in it; mkdir creates only that last level.
        File dir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "task");
        if (!dir.exists()) {
            dir.mkdir();
        }
        downFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "task/" + endSub);
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_task_action");
        // The receiver is registered before the task is submitted, so the first progress broadcast
        // is not missed.
        mContext.registerReceiver(receiver, filter);


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("下载中");
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_progress, null);
        mProgressBar = v.findViewById(R.id.id_progress);
        builder.setView(v);
        // Cancelling closes the dialog, unregisters the receiver and pauses, rather than removes,
        // the task for the same URL and file.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mContext.unregisterReceiver(receiver);
                helper.pauseTask(url, downFile, "download_task_action").submit(mContext);
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // Touches outside the progress dialog do not close it.
        mDownloadDialog.setCanceledOnTouchOutside(false);
        // The task carries the same action string that the receiver's filter listens for, which
        // links its progress broadcasts to this dialog.
        helper.addTask(url, downFile, "download_task_action").submit(mContext);
    }

    /**
     * 下载到本地后执行安装
     */
    private static void installApk(Context ctx,File file) {
        // There is nothing to install if the download left no file.
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(ctx, "com.mivevel.ksw.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because ctx may be the receiver's context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        ctx.startActivity(intent);
    }
}
