/*
 * Drives market installs from the confirm dialog to the installed file, and checks the download
 * tasks that do the work. MainJsUtil.installMarket shows a confirm dialog, and its right button
 * starts a download shown in an AlertDialog with a progress bar. The finished file comes out as an
 * ACTION_VIEW install intent, which tests take from TestSupport.nextStarted. StubServer's shared
 * marketListDown flag decides whether the market list request fails. The progress helper collects
 * the FileInfo of each broadcast for one action, so tests can wait for a task status.
 */
package com.mivevel.ksw.utils;

import static com.mivevel.ksw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivevel.ksw.AppTestRunner;
import com.mivevel.ksw.R;
import com.mivevel.ksw.TestSupport;
import com.mivevel.ksw.app.BaseActivity;
import com.mivevel.ksw.utils.downloadutil.DownloadConstant;
import com.mivevel.ksw.utils.downloadutil.DownloadHelper;
import com.mivevel.ksw.utils.downloadutil.DownloadStatus;
import com.mivevel.ksw.utils.downloadutil.FileInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Market install through the confirm and download dialogs, and the download tasks. */
@RunWith(AppTestRunner.class)
public class MarketDownloadTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from TestSupport's reset state.
        TestSupport.reset();
    }

    @After
    public void marketListUp() throws Exception {
        // StubServer.start() hands back the server whose flag one test sets to true; setting it
        // back to false after each test keeps a failing list from carrying into the next test.
        StubServer.start().marketListDown = false;
    }

    @Test
    public void listedMarketDownloadsAndInstallsThroughFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // For market 1, the confirm dialog's tip is expected to name the market in angle brackets.
        MainJsUtil.installMarket(activity, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString().contains("<360应用商店>"));
        // The right button confirms the install, and the download dialog then becomes the latest
        // dialog, so the wait below checks for the AlertDialog type.
        confirm.findViewById(R.id.tv_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        ProgressBar bar = download.findViewById(R.id.id_progress);
        List<Intent> started = new ArrayList<>();
        // The download finishes off the test thread, so this polls nextStarted until at least one
        // intent has arrived; only the first one is checked.
        waitFor(() -> {
            Intent next = TestSupport.nextStarted();
            if (next != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        Intent install = started.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().startsWith("content://com.mivevel.ksw.fileprovider/"));
        assertTrue(install.getDataString().endsWith("/Download/task/360.apk"));
        // By the time the install intent is sent the dialog is closed, but the bar still holds the
        // progress it reached.
        assertFalse(download.isShowing());
        assertTrue(bar.getProgress() > 0);
        // Reading back through the content resolver checks that the provider serves the whole
        // file: 64 * 1024 = 65536 bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertEquals(64 * 1024, countBytes(in));
        }
    }

    /** What a download task broadcasts under the key sender and receiver share. */
    private static List<FileInfo> progress(Activity activity, String action) {
        // The receiver fills this list as broadcasts arrive, and callers poll it with waitFor.
        final List<FileInfo> infos = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries the task's FileInfo under
                // DownloadConstant.EXTRA_INTENT_DOWNLOAD.
                infos.add((FileInfo) intent.getSerializableExtra(DownloadConstant.EXTRA_INTENT_DOWNLOAD));
            }
        }, new IntentFilter(action));
        return infos;
    }

    /**
     * Counts one byte per read until read returns -1, so an empty stream gives 0.
     */
    private static int countBytes(InputStream in) throws Exception {
        int n = 0;
        while (in.read() != -1) {
            n++;
        }
        return n;
    }

    @Test
    public void failedMarketListFallsBackToBuiltInUrlAndMeizuHasNone() throws Exception {
        // With the market list failing, market 2 must still download, from a URL the app holds
        // itself, ending in /task/332.apk.
        StubServer.start().marketListDown = true;
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainJsUtil.installMarket(activity, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitFor(() -> {
            Intent next = TestSupport.nextStarted();
            // Any other started intents are taken off the queue and ignored until the expected
            // file name appears.
            return next != null && next.getDataString().endsWith("/task/332.apk");
        });

        // With the list back up, market 7 has no download address, so confirming gives a toast
        // instead of an intent.
        StubServer.start().marketListDown = false;
        MainJsUtil.installMarket(activity, 7);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast's text is read from the TextView R.id.message in its custom view.
        assertEquals("找不到下载地址", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void cancellingTheDownloadPausesTheTask() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Subscribing before the dialog opens means no status broadcast is missed.
        List<FileInfo> infos = progress(activity, "download_task_action");
        MainJsUtil.showDownloadDialog(activity, "https://market.example/apk/slow.apk");
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the dialog must pause the task, which shows as a PAUSE status broadcast, and
        // must close the dialog.
        download.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> infos.stream().anyMatch(i -> i.getDownloadStatus() == DownloadStatus.PAUSE));
        assertFalse(download.isShowing());
    }

    @Test
    public void downloadOfMissingHostReportsFail() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<FileInfo> infos = progress(activity, "fail_action");
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "x.apk");
        // The task broadcasts under the action given here, so the receiver on "fail_action" sees
        // its status; the first status must be FAIL.
        DownloadHelper.getInstance().addTask("https://server-one.example/missing", file, "fail_action").submit(activity);
        waitFor(() -> !infos.isEmpty());
        assertEquals(DownloadStatus.FAIL, infos.get(0).getDownloadStatus());
    }
}
