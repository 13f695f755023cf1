/*
 * Runs one HTTP download per URL on a shared cached thread pool, writing the whole response body
 * into a file and reporting progress as broadcasts. A caller gets a Task from addTask or pauseTask
 * and calls submit. Submit first cancels any download already running for the same URL, then
 * either posts a PAUSE report or starts a new worker. The tasks map, keyed by URL, is the only
 * state that callers and workers share. Every report is posted through the main-thread handler, so
 * broadcasts go out on the main thread in the order they were sent.
 */
package com.mivevel.ksw.utils.downloadutil;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 下载任务：在后台线程下载到指定文件，进度以 action 广播发出（FileInfo 放在 EXTRA_INTENT_DOWNLOAD）
 */
public class DownloadHelper {
    private static final DownloadHelper instance = new DownloadHelper();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Keyed by URL, so it holds at most one running Future per URL; it is a ConcurrentHashMap
     * because workers remove their own entry from pool threads.
     */
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<String, Future<?>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadHelper getInstance() {
        return instance;
    }

    public Task addTask(String url, File file, String action) {
        return new Task(url, file, action, false);
    }

    public Task pauseTask(String url, File file, String action) {
        return new Task(url, file, action, true);
    }

    public class Task {
        private final String url;
        private final File file;
        private final String action;
        private final boolean pause;

        private Task(String url, File file, String action, boolean pause) {
            this.url = url;
            this.file = file;
            this.action = action;
            this.pause = pause;
        }

        public void submit(final Context context) {
            final Context appContext = context.getApplicationContext();
            // cancel(true) interrupts that worker's thread, and the worker checks for the
            // interrupt between reads and stops without sending another report.
            Future<?> running = tasks.remove(url);
            if (running != null) {
                running.cancel(true);
            }
            if (pause) {
                // The pause report carries size 0 and the current file length as its position, so
                // receivers see how many bytes are already on disk.
                send(appContext, new FileInfo(url, 0, file.length(), DownloadStatus.PAUSE));
                return;
            }
            tasks.put(url, executor.submit(new Runnable() {
                @Override
                public void run() {
                    download(appContext);
                }
            }));
        }

        private void download(Context context) {
            // These are declared outside the try so a FAIL report still carries the values reached
            // before the exception; size is -1 when the server sends no length.
            long size = 0;
            long done = 0;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                size = conn.getContentLength();
                InputStream in = conn.getInputStream();
                // FileOutputStream truncates the file, so each run writes from byte zero.
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        // The check runs once per chunk; on interrupt it returns through the
                        // finally, which closes both streams, and sends neither COMPLETE nor FAIL.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        out.write(buf, 0, len);
                        done += len;
                        // One LOADING report goes out per chunk: for a 20000-byte body read in
                        // full 8192-byte chunks, done goes 8192, 16384, 20000, and then COMPLETE
                        // follows with 20000.
                        send(context, new FileInfo(url, size, done, DownloadStatus.LOADING));
                    }
                } finally {
                    in.close();
                    out.close();
                }
                tasks.remove(url);
                send(context, new FileInfo(url, size, done, DownloadStatus.COMPLETE));
            } catch (Exception e) {
                e.printStackTrace();
                tasks.remove(url);
                send(context, new FileInfo(url, size, done, DownloadStatus.FAIL));
            }
        }

        private void send(final Context context, FileInfo info) {
            // Receivers register for the caller's action string and read the FileInfo from this
            // extra.
            final Intent intent = new Intent(action);
            intent.putExtra(DownloadConstant.EXTRA_INTENT_DOWNLOAD, info);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(intent);
                }
            });
        }
    }
}
