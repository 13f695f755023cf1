/*
 * Turns a Uri into a local file path, copying content Uris into the app cache first.
 */
package com.mivevel.ksw.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Uri2FileUtil {

    /**
     * file:// 直接取路径；content:// 复制到缓存目录后返回该文件路径
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            File file = new File(context.getCacheDir(), "upload_" + uri.getLastPathSegment());
            try {
                InputStream in = context.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path is returned even when the copy failed, so the file at that path may be
            // absent or only partly written.
            return file.getAbsolutePath();
        }
        return uri.getPath();
    }
}
