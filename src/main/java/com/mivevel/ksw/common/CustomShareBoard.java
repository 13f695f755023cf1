/*
 * Builds a popup with one vertical row for each share id. Tapping a row sends a plain-text system
 * share and closes the popup. The constructor does all the setup, so the caller only needs to show
 * the popup.
 */
package com.mivevel.ksw.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 分享面板：每个分享id一项，选中后通过系统分享发出并关闭
 */
public class CustomShareBoard extends PopupWindow {

    public CustomShareBoard(final Activity activity, final String pageId, List<String> ids) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (final String id : ids) {
            TextView item = new TextView(activity);
            item.setText("分享 " + id);
            item.setTextColor(Color.BLACK);
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    // Both ids are joined as query-style pairs without URL-encoding; for example,
                    // pageId "p1" and id "7" give "pageId=p1&shareId=7".
                    send.putExtra(Intent.EXTRA_TEXT, "pageId=" + pageId + "&shareId=" + id);
                    activity.startActivity(Intent.createChooser(send, "分享"));
                    dismiss();
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive the back key, and the background drawable is set
        // alongside it so that touches outside can dismiss the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
