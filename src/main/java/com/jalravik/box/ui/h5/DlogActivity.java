/*
 * A dialog-style screen with no logic beyond its layout; tapping the dlog_text view finishes it,
 * and back closes it as it would any Activity.
 */
package com.jalravik.box.ui.h5;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.asdofihsf.asff.R;

/**
 * H5 游戏加载失败时弹出的提示框，点击关闭。
 */
public class DlogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlog);
        findViewById(R.id.dlog_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
