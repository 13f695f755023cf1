/*
 * Builds styled dialogs but does not show them: a two-button confirm with an optional "no more"
 * checkbox, and a single-button prompt. Each button dismisses its dialog first and then reports an
 * int code to the caller's listener, and both dialogs size their window from the screen width. A
 * null context yields null, so callers must check before calling show, as installMarket does.
 */
package com.mivevel.ksw.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivevel.ksw.R;
import com.mivevel.ksw.interfaces.DialogClickListener;

public class AlertUtil {

    /**
     * alert
     *
     * @param ctx
     * @param showNoMore
     * @param args
     * @param listener
     * @return
     */
    public static Dialog showOfConfirm(Context ctx, final boolean showNoMore, String[] args, final DialogClickListener listener) {

        // Without a context no dialog can be built, so the method returns null.
        if (ctx == null) {
            return null;
        }
        final Dialog dialog = new Dialog(ctx, R.style.alert_dialog_style);
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_dialog_alert, null);
        dialog.setContentView(view);

        TextView tvTop = view.findViewById(R.id.tv_top);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        final CheckBox cbNoMore = view.findViewById(R.id.cb_no_more);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        // The title row and the checkbox are mutually exclusive. When showNoMore is true the
        // checkbox is shown and the title is hidden; when it is false the reverse applies.
        tvTop.setVisibility(showNoMore ? View.GONE : View.VISIBLE);
        cbNoMore.setVisibility(showNoMore ? View.VISIBLE : View.GONE);
        /**
         * 弹窗提示内容
         */
        if (args != null) {
            // args is positional: the tip text, then the left label, then the right label. A
            // shorter array leaves the remaining views with their layout text, e.g. {"Sure?"} sets
            // only the tip.
            if (args.length > 0) {
                tvTip.setText(args[0]);
            }
            if (args.length > 1) {
                tvLeft.setText(args[1]);
            }
            if (args.length > 2) {
                tvRight.setText(args[2]);
            }
        }
        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // The left button reports 3 when the checkbox is visible and ticked, and 0
                    // otherwise.
                    if (showNoMore && cbNoMore.isChecked()) {
                        listener.click(3);
                    } else {
                        listener.click(0);
                    }
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // In checkbox mode the right button reports 1 if the box is ticked and 2 if
                    // not. Without the checkbox it always reports 1, so 1 means confirm in the
                    // plain dialog.
                    if (showNoMore) {
                        if (cbNoMore.isChecked()) {
                            listener.click(1);
                        } else {
                            listener.click(2);
                        }
                    } else {
                        listener.click(1);
                    }
                }
            }
        });
        dialog.setCancelable(true);
        // The back key can cancel the dialog but an outside touch cannot; a back-key cancel
        // dismisses it without calling the listener.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is 80% of the screen width truncated to an int, e.g. 1080 px gives 864.
        lp.width = (int) (DisplayUtil.getScreenWidth(ctx)*0.8);
        return dialog;
    }

    public static Dialog showSingleConfirm(Context ctx, final DialogClickListener listener) {

        if (ctx == null) {
            return null;
        }
        final Dialog dialog = new Dialog(ctx, R.style.alert_dialog_style);
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_dialog_single_alert, null);
        dialog.setContentView(view);
        TextView tvSet = view.findViewById(R.id.tv_set);
        tvSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.click(1);
                }
            }
        });
        dialog.setCancelable(true);
        // Unlike the two-button dialog, an outside touch also dismisses this one, and that too
        // happens without notifying the listener.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (DisplayUtil.getScreenWidth(ctx)*0.8);
        return dialog;
    }


}
