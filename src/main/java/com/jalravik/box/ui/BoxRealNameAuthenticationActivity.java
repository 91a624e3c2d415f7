/*
 * Collects a name and an ID number, checks that both are non-empty, and submits them through Biz,
 * passing this activity as the BoxCouponLinqu callback. On success it updates the stored user
 * through SerchRecordsDao, rereads that user, posts the reread object on the default EventBus and
 * closes. On error it only shows the message and stays open, so the fields keep their text for
 * another try.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxCouponLinqu;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证的
 */
public class BoxRealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener, BoxCouponLinqu {


    ImageView icon_back;
    EditText box_rel_name;
    EditText box_rel_sfz;
    Button rel_btn_submit;

    public static void ToActivity(Context mContext) {
        Intent intent = new Intent(mContext, BoxRealNameAuthenticationActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        icon_back = findViewById(R.id.icon_back);

        icon_back.setOnClickListener(this);

        box_rel_name = findViewById(R.id.box_rel_name);
        box_rel_sfz = findViewById(R.id.box_rel_sfz);
        rel_btn_submit = findViewById(R.id.rel_btn_submit);

        rel_btn_submit.setOnClickListener(this);

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.rel_btn_submit:
                // Validation runs before any request, and the field text is read again for the
                // call, so the submitted values are the ones that passed the check.
                if (isInputValid(box_rel_name.getText().toString(), box_rel_sfz.getText().toString())) {
                    Biz.getInstance().BoxUSERAUTHENTICATION(box_rel_name.getText().toString(), box_rel_sfz.getText().toString(), this);
                }
                break;

        }
    }


    /**
     * The name is checked first, so with both fields empty only the name toast appears;
     * whitespace-only input passes because only null or zero length counts as empty.
     */
    private boolean isInputValid(String name, String sf) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "名字不能为空！", Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(sf)) {
            Toast.makeText(this, "身份证号码不能为空！", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    @Override
    public void onSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // The stored user is read here only to supply its access token to the update call.
        LoginUserBoxDao loginUserBoxDao = SerchRecordsDao.getInstance(mActivity).getUser();
        SerchRecordsDao.getInstance(mActivity).update(1, "1", loginUserBoxDao.getAccess_token());
        // Reads the user again after the update so the posted object carries the updated values
        // rather than the copy read before it.
        LoginUserBoxDao loginUserBoxDao2 = SerchRecordsDao.getInstance(mActivity).getUser();
        EventBus.getDefault().post(loginUserBoxDao2);
        // The screen closes only after the event is posted, so subscribers receive it while this
        // callback is still running.
        finish();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
