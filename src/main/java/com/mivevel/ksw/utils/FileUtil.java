/*
 * File helpers that check whether a path exists, decode a path into a Bitmap or a Drawable, and
 * write a Bitmap out as PNG.
 */
package com.mivevel.ksw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static boolean existFile(String path) {
        return new File(path).exists();
    }

    public static Bitmap getSDFileBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Drawable getSDFileDrawable(String path) {
        return Drawable.createFromPath(path);
    }

    /**
     * 保存为 path + name
     */
    public static void saveFile(Bitmap bitmap, String name, String path) throws IOException {
        // Path and name are joined with no separator, so path must end with one, as in
        // "/sdcard/img/" plus "a.png".
        File file = new File(path + name);
        // Creates any missing parent directories; a directory that already exists is fine.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed in finally, so it is released even when compress throws.
            out.close();
        }
    }
}
