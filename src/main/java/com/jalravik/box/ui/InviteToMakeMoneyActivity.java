/*
 * Shows the invite screen as a full background image, choosing one drawable when Biz reports a
 * tablet and the other on phones. It loads no data and sets no listeners, so the screen is left
 * only through the system back action.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;

public class InviteToMakeMoneyActivity extends BaseActivity {
    ImageView bj_img;
    public static void ToActivity(Context context) {
        Intent intent = new Intent(context, InviteToMakeMoneyActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_to_make_money;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        bj_img = findViewById(R.id.bj_img);
        if (Biz.getInstance().isPad(this)){
            bj_img.setBackgroundResource(R.drawable.bg_to_moery);
        }else {
            bj_img.setBackgroundResource(R.drawable.bg_to_moery_1);
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyActivity() {

    }
}
