/*
 * Shows the string from the "text" intent extra as plain text inside a ScrollView, so a long crash
 * report can be scrolled and read in full.
 */
package com.mivevel.ksw.app;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 显示崩溃信息
 */
public class CrashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("text"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
