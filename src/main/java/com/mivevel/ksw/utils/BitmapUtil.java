/*
 * Fetches images and files over a URL connection, with a local file cache. Both image loaders
 * first look for the file at path plus name on storage. Otherwise they download, decode and save
 * through FileUtil and return the result, falling back to the bundled default_lock drawable on
 * error. DownZip streams a URL straight into a file and reports success as a boolean. The static
 * methods keep no state between calls.
 */
package com.mivevel.ksw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivevel.ksw.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class BitmapUtil {

    public static int z = 0;


    private Context context;

    BitmapUtil(Context mContext){
        context = mContext;
    }
    /**
     * 本地有则读取，没有时从网络上取回，并保存到本地
     * @param Imgpath
     * @return
     */
    public static Bitmap loadBitmap(Context context,String Imgpath,String path ,String photoname){
        Bitmap bitmap =null;


        // The cache key is the plain string concatenation of path and photoname, with no separator
        // added between them.
        if(FileUtil.existFile(path+photoname)){
            bitmap = FileUtil.getSDFileBitmap(path+photoname);
        }else if(path!=null&&!path.equals("")){
            try {
                URL mUrl = new URL(Imgpath);
                BufferedInputStream bis = new BufferedInputStream(mUrl.openConnection().getInputStream());
                bitmap = BitmapFactory.decodeStream(bis);
                FileUtil.saveFile(bitmap, photoname, path);
                bis.close();
            } catch(Exception e){
                e.printStackTrace();
                Drawable drawable =context.getResources().getDrawable(R.drawable.default_lock);
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
            }

        }else{
            Drawable drawable =context.getResources().getDrawable(R.drawable.default_lock);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();

        }

        return bitmap;
    }

    /**
     * 抓取drawable
     * @param Imgpath
     * @param savePath
     * @param photoname
     * @return
     */
    public static Drawable getDrawableImg(Context context,String Imgpath,String savePath,String photoname){
        Drawable draw = null;
        Bitmap bitmap = null;
        // Unlike loadBitmap, savePath is not checked here, so a missing cache file always leads to
        // a download attempt.
        if(FileUtil.existFile(savePath+photoname)){
            draw = FileUtil.getSDFileDrawable(savePath+photoname);
        }else{
            try {
                URL mUrl = new URL(Imgpath);
                BufferedInputStream bis = new BufferedInputStream(mUrl.openConnection().getInputStream());
                bitmap = BitmapFactory.decodeStream(bis);
                FileUtil.saveFile(bitmap, photoname, savePath);
                draw = new BitmapDrawable(bitmap);
                bis.close();
            } catch(Exception e){
                e.printStackTrace();
                draw =context.getResources().getDrawable(R.drawable.default_lock);
            }
        }
        return draw;
    }


    public static boolean DownZip(String getURL ,String savepath){

        try {
            URL mUrl = new URL(getURL);
            BufferedInputStream bis = new BufferedInputStream(mUrl.openConnection().getInputStream());
            // Copies in 1 KB chunks. read returns -1 at the end of the stream, and only len bytes
            // are written on each pass, so a short final chunk is not padded.
            byte []bs = new byte[1024];
            File TypImageFile = new File(savepath);
            FileOutputStream fileout = new FileOutputStream(TypImageFile );
            BufferedOutputStream out = new BufferedOutputStream(fileout);
            int len;
            while((len = bis.read(bs))!=-1){
                out.write(bs,0,len);

            }
            bis.close();
            out.close();
            return true;
        } catch(IOException e){
            e.printStackTrace();
        }
        return false;
    }


}
