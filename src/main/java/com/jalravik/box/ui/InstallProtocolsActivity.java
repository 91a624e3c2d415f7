/*
 * Shows the install agreement screen. One link opens the agreement page in BoxWebViewActivity; the
 * accept text reports acceptance to whatever callback was registered through addFace, then closes
 * the screen.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.intfase.BoxyszcFace;

public class InstallProtocolsActivity extends BaseActivity implements View.OnClickListener {
    TextView box_yszc;
    TextView text_wyyd;
    /**
     * Static, so it outlives any single instance. A caller registers itself through addFace, and
     * the registration stays until the agreement is accepted or it is replaced.
     */
    private static BoxyszcFace mFace;
    public static void addFace(BoxyszcFace face) {
        mFace = face;
    }

    public static void ToActivity(Context context) {
        Intent intent = new Intent(context, InstallProtocolsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_install_protocols;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        box_yszc = findViewById(R.id.box_yszc);
        box_yszc.setOnClickListener(this);
        text_wyyd = findViewById(R.id.text_wyyd);
        text_wyyd.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.box_yszc:{
                BoxWebViewActivity.ToActivity(mActivity,"https://portal.example/gamebox/other/agreement");
                break;
            }
            case R.id.text_wyyd:{
                // Calls the callback once and clears it, so a later tap or a later opening of this
                // screen reports nothing until addFace is called again. With nothing registered,
                // accepting just closes the screen.
                if (mFace !=null){
                    mFace.onSuccess();
                    mFace = null;
                }
                finish();
                break;
            }
        }
    }
}
