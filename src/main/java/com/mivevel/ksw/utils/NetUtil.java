/*
 * Sends POST requests on one shared OkHttpClient and hands the outcome to an HttpListener on the
 * main thread. Network failures and non-2xx statuses both end in listener.fail, so a listener gets
 * exactly one callback per request.
 */
package com.mivevel.ksw.utils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpParams;
import com.mivevel.ksw.interfaces.HttpListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST 请求：带文件时为 multipart，params 为 null 时为空表单；结果在主线程回调
 */
public class NetUtil {
    /**
     * A single client is shared by every call so that connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs enqueue callbacks on its own worker threads, so results are posted to the main
     * looper through this handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(String url, HttpParams params, final HttpListener listener) {
        RequestBody body;
        // Multipart is chosen only when at least one file is present; the plain fields are then
        // added as form-data parts as well.
        if (params != null && !params.fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> file : params.fileParams.entrySet()) {
                // Each file part uses its map key as the field name and the file's own name as the
                // filename, with a generic binary type.
                builder.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
            }
            for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
                // String.valueOf writes a null value as "null" instead of failing.
                builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
                    builder.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            body = builder.build();
        }
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Connection errors, timeouts and cancellation arrive here, and the same
                // IOException is passed on to fail.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.fail(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read here on the worker thread, because reading the body is
                // I/O and string() can consume it only once.
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                final String s = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx response becomes a failure whose message holds the status,
                        // such as "HTTP 404", and its body text is not passed on.
                        if (ok) {
                            listener.success(s);
                        } else {
                            listener.fail(new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
