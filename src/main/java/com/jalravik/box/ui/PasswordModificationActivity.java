/*
 * Resets a password using a code sent to the user's phone. Tapping login_text_csmm checks the
 * number and asks Biz.BoxGetCode to send a code; successSendCode then starts a 60-second TimeCount
 * on that same text. Submit checks the number, code and password, then calls
 * Biz.BoxBOXPFORGETPASSWORD. On success, every screen pushed onto ActiivtyStack is cleared,
 * including this one, which initPresenter pushes. onDestroyActivity cancels any running timer.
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
import com.jalravik.box.intfase.BoxUserForgetPasswordInterface;
import com.jalravik.box.intfase.LoginSendCodeInterface;
import com.jalravik.box.utils.ActiivtyStack;
import com.jalravik.box.utils.RegExpUtil;
import com.jalravik.box.utils.TimeCount;

public class PasswordModificationActivity extends BaseActivity implements View.OnClickListener, LoginSendCodeInterface, BoxUserForgetPasswordInterface {
    ImageView login_back;

    EditText box_user_iphone_code;
    EditText box_user_iphone;
    EditText box_user_iphone_password;
    /**
     * Stays null until the first code is sent successfully. Each later success replaces it with a
     * new timer.
     */
    TimeCount mTime;
    Button login_btn_submit;

    TextView login_text_csmm;
    public static void ToActivity(Context mActivity){
        Intent in =new Intent(mActivity,PasswordModificationActivity.class);
        mActivity.startActivity(in);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_password_modification;
    }

    @Override
    public void initPresenter() {
        // Pushing this screen lets onSuccessForgetPassword close it together with the login
        // screen.
        ActiivtyStack.getScreenManager().pushActivity(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        login_back=findViewById(R.id.login_back);
        login_back.setOnClickListener(this);

        login_text_csmm=findViewById(R.id.login_text_csmm);
        box_user_iphone_code=findViewById(R.id.box_user_iphone_code);
        box_user_iphone=findViewById(R.id.box_user_iphone);
        box_user_iphone_password=findViewById(R.id.box_user_iphone_password);
        login_text_csmm.setOnClickListener(this);

        login_btn_submit=findViewById(R.id.login_btn_submit);
        login_btn_submit.setOnClickListener(this);


    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onDestroyActivity() {
        if (mTime != null) {
            mTime.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_back:
                finish();
                break;
            case R.id.login_text_csmm:
                // The number is checked before any code request, so an invalid number never
                // reaches Biz. The return has the same effect as break here.
                if (!RegExpUtil.isMobileNumber(box_user_iphone.getText().toString())) {
                    Toast.makeText(PasswordModificationActivity.this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
                    return;
                }
                Biz.getInstance().BoxGetCode(box_user_iphone.getText().toString(),this);
                break;
            case R.id.login_btn_submit:
                if(isInputValid(box_user_iphone.getText().toString(),box_user_iphone_code.getText().toString(),box_user_iphone_password.getText().toString())){
                    Biz.getInstance().BoxBOXPFORGETPASSWORD(box_user_iphone.getText().toString(),box_user_iphone_code.getText().toString(),box_user_iphone_password.getText().toString(),this);
                }
                break;
        }
    }

    /**
     * The number check reads box_user_iphone itself rather than the loginName argument. The checks
     * then run in order: number, code, password. The first failure shows its toast and returns
     * false, so an empty code with an empty password reports only the code.
     */
    private boolean isInputValid(String loginName, String code, String loginPassword) {
        if (!RegExpUtil.isMobileNumber(box_user_iphone.getText().toString())) {
            Toast.makeText(PasswordModificationActivity.this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
            return false;
        }else if (TextUtils.isEmpty(code)) {
            Toast.makeText(PasswordModificationActivity.this, "验证码不能为空！", Toast.LENGTH_LONG).show();
            return false;
        }else if (TextUtils.isEmpty(loginPassword)) {
            Toast.makeText(PasswordModificationActivity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    @Override
    public void successSendCode(String result) {
        // TimeCount is given a total of 60000 ms, ticking every 1000 ms, on the send-code text.
        mTime = new TimeCount(60000L, 1000L, login_text_csmm);
        mTime.start();
        Toast.makeText(PasswordModificationActivity.this, result, Toast.LENGTH_LONG).show();
    }

    @Override
    public void errorCode(String msg) {
        Toast.makeText(PasswordModificationActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessForgetPassword(String message) {
        Toast.makeText(PasswordModificationActivity.this, message, Toast.LENGTH_LONG).show();
        // Clears every pushed screen, which includes this one and LoginActivity when it is on the
        // stack, so the user leaves the whole sign-in flow.
        ActiivtyStack.getScreenManager().clearAllActivity();

    }

    @Override
    public void onError(String msg) {
        // The reset error message is shown unchanged.
        Toast.makeText(PasswordModificationActivity.this, msg, Toast.LENGTH_LONG).show();
    }
}
