/*
 * Posts a status-bar notification with sound and auto-cancel. Tapping it opens the caller's intent
 * as a new task through an immutable PendingIntent, and the notification is then removed.
 */
package com.mivevel.ksw.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivevel.ksw.R;

public class NotificationUtil {

    /**
     * Request code 0 together with FLAG_UPDATE_CURRENT makes calls with matching intents share one
     * PendingIntent, so the latest call's extras win.
     */
    public static void showNotification(Activity act, Intent in, int id,
                                        String tickerText, String contentTitle, String contentText) {

        //获取notification服务
        NotificationManager mManager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);

        //获取一个Notification构造器
        Notification.Builder mBuilder = new Notification.Builder(act);

        //设置图标
        mBuilder.setSmallIcon(R.drawable.splash_logo)
                //设置状态栏内的小图标
                .setTicker(tickerText) //显示在状态栏的内容
                .setDefaults(Notification.DEFAULT_SOUND)  //设置提示音，若绝对路径则使用setSound()方法
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())    //设置时间
                .setContentIntent(PendingIntent //点击后的动作，意图
                        .getActivity(act, 0,
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Notification mNotification = mBuilder.build();
        // Reusing an id replaces the notification already shown under that id rather than adding a
        // second one.
        mManager.notify(id, mNotification);
    }

}
