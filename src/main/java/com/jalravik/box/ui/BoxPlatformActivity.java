/*
 * Shows a one-button notice screen whose text and action depend on the "type" extra. Type "1"
 * shows a currency-rate note with a dismiss button, and type "2" shows the gift code passed as
 * "name" with a copy button. ToActivity packs both values into the intent, initData reads them
 * back, fills the views and registers the click handler, and onClick then either just finishes or
 * copies the code first and finishes. Any other type leaves the views as the layout defines them,
 * and the button does nothing.
 */
package com.jalravik.box.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;

public class BoxPlatformActivity extends BaseActivity implements View.OnClickListener {


    TextView box_text;
    Button rel_btn_submit;
    String name;
    String type;// 1是人民币提示，2是礼包码复制

    /**
     * Both extras travel as strings, so a caller must pass "1" or "2" exactly for either branch in
     * initData and onClick to match.
     */
    public static void ToActivity(Context context, String type, String name) {
        Intent intent = new Intent(context, BoxPlatformActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_platform;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");

        rel_btn_submit = findViewById(R.id.rel_btn_submit);
        box_text = findViewById(R.id.box_text);


        rel_btn_submit.setOnClickListener(this);

        if (TextUtils.equals("1", type)) {
            box_text.setText("1人民币=1平台币，平台币可直接在游戏内充值使用。");
            rel_btn_submit.setText("知道了");
        } else if (TextUtils.equals("2", type)) {
            box_text.setText("礼包码： " + name);
            rel_btn_submit.setText("复制");
        }

    }

    /**
     * Shows the toast before writing the clipboard; the clip is stored as unlabeled plain text
     * holding only the code.
     */
    private void copy(String code) {
        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, code));
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rel_btn_submit:
                if (TextUtils.equals("1", type)) {
                    finish();
                } else if (TextUtils.equals("2", type)) {
                    // The copy runs before finish, so the clipboard already holds the code when
                    // the screen closes.
                    copy(name);
                    finish();
                }
                break;
        }
    }
}
