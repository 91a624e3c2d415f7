/*
 * One screen either binds a game account or changes the user name, depending on the int "type"
 * extra set by ToActivity. initData reads that extra, then picks the title, label and hint. On
 * submit, empty input is rejected; otherwise the text goes to Biz with this activity as the
 * BoxCouponLinqu callback. On success, the stored user record is updated and re-read, then posted
 * on EventBus, and the screen closes. On error, only a toast appears.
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
import android.widget.TextView;
import android.widget.Toast;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxCouponLinqu;

import org.greenrobot.eventbus.EventBus;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener, BoxCouponLinqu {
    ImageView icon_back;
    @Override
    public void initToolBar() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra gives 0, which takes the user-name branch below.
        type = getIntent().getIntExtra("type", 0);
        box_bangding_name = findViewById(R.id.box_bangding_name);
        rel_name = findViewById(R.id.rel_name);
        bangding_btn_submit = findViewById(R.id.bangding_btn_submit);
        user_title = findViewById(R.id.user_title);
        bangding_btn_submit.setOnClickListener(this);
        icon_back = findViewById(R.id.icon_back);
        icon_back.setOnClickListener(this);
        if (type == 1) {
            user_title.setText("绑定账号");
            rel_name.setText("游戏账户");
            box_bangding_name.setHint("请输入游戏账号");
        } else {
            user_title.setText("用户名修改");
            rel_name.setText("用户名");
            box_bangding_name.setHint("请输入用户名");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_bind_account;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyActivity() {

    }

    EditText box_bangding_name;
    TextView rel_name;
    Button bangding_btn_submit;
    TextView user_title;

    /**
     * A value of 1 selects account binding; any other value, including the default 0, selects the
     * user-name change.
     */
    int type;

    public static void ToActivity(Context context, int type) {
        Intent mIntent = new Intent(context, BindAccountActivity.class);
        mIntent.putExtra("type", type);
        context.startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bangding_btn_submit://绑定账号

                // Empty input shows a toast that matches the type and sends no request.
                if (TextUtils.isEmpty(box_bangding_name.getText().toString())) {
                    if (type == 1) {
                        Toast.makeText(this, "请输入需要绑定的账号!", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(this, "请输入要修改的用户名!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (type == 1) {
                        // Bind and rename share the same callbacks, so onSuccess and onError below
                        // serve both requests.
                        Biz.getInstance().BoxUSERBINDACCOUNT(box_bangding_name.getText().toString(), this);
                    } else {
                        Biz.getInstance().BoxMODIFYNICKNAME(box_bangding_name.getText().toString(), this);
                    }
                }
                break;
            case R.id.icon_back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // This needs a stored user record: with none, getUser returns an empty record whose token
        // is null.
        LoginUserBoxDao user = SerchRecordsDao.getInstance(mActivity).getUser();
        // The record is read again after update so the object posted on EventBus holds the stored
        // change, not the copy fetched before it.
        SerchRecordsDao.getInstance(mActivity).update(2, "1", user.getAccess_token());
        user = SerchRecordsDao.getInstance(mActivity).getUser();
        EventBus.getDefault().post(user);

        finish();
    }

    @Override
    public void onError(String mMsg) {
        // The screen stays open on error, so the user can correct the text and submit again.
        Toast.makeText(this, mMsg, Toast.LENGTH_LONG).show();
    }
}
