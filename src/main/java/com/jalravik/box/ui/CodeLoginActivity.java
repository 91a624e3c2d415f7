/*
 * Handles login with a phone number and a verification code. Sending a code first checks the phone
 * format with RegExpUtil, then calls Biz.BoxGetCode; on success a 60-second TimeCount runs on the
 * send label. Login starts from the submit button, or automatically once the code field reaches
 * four characters. Both paths require non-empty fields and the agreement checkbox before calling
 * Biz.BoxBOXPHONELOGIN. userSuccess rejects accounts with status "0", and otherwise stores the
 * user, posts it on EventBus and clears the ActiivtyStack, which initPresenter added this screen
 * to.
 */
package com.jalravik.box.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxUserInterface;
import com.jalravik.box.intfase.LoginSendCodeInterface;
import com.jalravik.box.utils.ActiivtyStack;
import com.jalravik.box.utils.RegExpUtil;
import com.jalravik.box.utils.TimeCount;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号码登录的页面 验证码登录
 */
public class CodeLoginActivity extends BaseActivity implements View.OnClickListener, LoginSendCodeInterface, BoxUserInterface {

    EditText login_iphone, login_code;//手机号码；验证码
    TextView login_text_code_csmm, code_login_button;
    ImageView login_back;
    /**
     * Null until a code has been sent successfully, and a new timer is created on each successful
     * send.
     */
    TimeCount mTime;
    Button login_btn_submit;
    TextView code_login_text_xy;
    CheckBox user_check_box;

    public static void ToActivity(Context mContext) {
        Intent intent = new Intent(mContext, CodeLoginActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initToolBar() {


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_code_login;
    }

    @Override
    public void initPresenter() {
        ActiivtyStack.getScreenManager().pushActivity(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        login_back = findViewById(R.id.login_back);
        login_back.setOnClickListener(this);
        code_login_button = findViewById(R.id.code_login_button);
        code_login_button.setOnClickListener(this);
        login_iphone = findViewById(R.id.login_iphone);
        code_login_text_xy = findViewById(R.id.code_login_text_xy);
        login_code = findViewById(R.id.login_edit_passwrod);
        login_btn_submit = findViewById(R.id.login_btn_submit);
        login_text_code_csmm = findViewById(R.id.login_text_code_csmm);
        user_check_box = findViewById(R.id.user_check_box);

        login_btn_submit.setOnClickListener(this);
        code_login_text_xy.setOnClickListener(this);
        login_text_code_csmm.setOnClickListener(this);


        login_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit while the field holds four or more characters, so typing
                // "1234" sends a login and typing a fifth digit sends another one.
                if (s.length() >= 4) {
                    if (isInputValid(login_iphone.getText().toString(), login_code.getText().toString())) {
                        if (user_check_box.isChecked()) {
                            Biz.getInstance().BoxBOXPHONELOGIN(login_iphone.getText().toString(), login_code.getText().toString(), CodeLoginActivity.this);
                        } else {
                            Toast.makeText(CodeLoginActivity.this, "请勾选用户协议！", Toast.LENGTH_LONG).show();
                        }

                    }
                    // The keyboard is hidden once the length threshold is reached, even when
                    // validation or the checkbox check fails.
                    hideKeyboard(CodeLoginActivity.this);
                }

            }


        });


    }

    /**
     * Uses the decor view's window token, so it works whichever field currently has focus.
     */
    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onDestroyActivity() {
        // The null check covers a screen that closes before any code was sent.
        if (mTime != null) {
            mTime.cancel();
        }
    }

    /**
     * The phone is checked before the code, so only one toast shows when both are empty; the phone
     * format is not checked on this path.
     */
    private boolean isInputValid(String phone, String password) {
        boolean isValid = false;
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "账号或手机号不能为空！", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_LONG).show();
        } else {

            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.code_login_button:
                //密码登录
                LoginActivity.ToActivity(mActivity);
                break;

            case R.id.code_login_text_xy:
                BoxWebViewActivity.ToActivity(mActivity, "https://portal.example/gamebox/other/agreement");
                break;

            case R.id.login_back:
                //返回
                finish();
                break;
            case R.id.login_btn_submit:
                //提交登录
                if (isInputValid(login_iphone.getText().toString(), login_code.getText().toString())) {
                    if (user_check_box.isChecked()) {
                        Biz.getInstance().BoxBOXPHONELOGIN(login_iphone.getText().toString(), login_code.getText().toString(), this);
                    } else {
                        Toast.makeText(this, "请勾选用户协议！", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case R.id.login_text_code_csmm:
                //发送验证码
                if (!RegExpUtil.isMobileNumber(login_iphone.getText().toString())) {
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
                    return;
                }
                Biz.getInstance().BoxGetCode(login_iphone.getText().toString(), this);
                break;

        }
    }

    @Override
    public void successSendCode(String message) {
        //验证码发送成功
        mTime = new TimeCount(60000, 1000, login_text_code_csmm);
        mTime.start();//开始倒计时
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void errorCode(String mess) {
        Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
        //验证码发送失败
    }

    @Override
    public void userSuccess(LoginUserBoxDao loginUserBoxDao) {
        //登录成功
        if (TextUtils.equals(loginUserBoxDao.getStatus(), "0")) {
            Toast.makeText(this, "该账号被禁，请联系客服人员", Toast.LENGTH_LONG).show();
        } else {
            // The user is stored before the event is posted and the stacked screens are cleared.
            SerchRecordsDao.getInstance(this).addLoginUser(loginUserBoxDao);
            EventBus.getDefault().post(loginUserBoxDao);
            ActiivtyStack.getScreenManager().clearAllActivity();
        }
    }

    @Override
    public void error(String mess) {
        Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
    }
}
