/*
 * Shows a toast built from the custom my_toast layout with the given text and duration, placed
 * near the bottom of the screen.
 */
package com.mivevel.ksw.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevel.ksw.R;

public class ToastUtil {

    public static void showGlobalToast(Activity activity, String toast_text, int duration){

        View toastRoot = activity.getLayoutInflater().inflate(R.layout.my_toast, null);
        TextView message = toastRoot.findViewById(R.id.message);
        message.setText(toast_text);
        Toast toastStart = new Toast(activity);
        // The toast is offset 120 px up from the bottom edge; this offset is in raw pixels, not
        // dp.
        toastStart.setGravity(Gravity.BOTTOM, 0, 120);//距底部的位置
        toastStart.setDuration(duration);
        toastStart.setView(toastRoot);
        toastStart.show();
    }
}
