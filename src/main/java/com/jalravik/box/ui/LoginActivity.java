/*
 * Shows a phone-and-password sign-in screen, with links to code login, password reset and the user
 * agreement. initData binds every view and sends all clicks to onClick. On submit the input is
 * checked, the agreement box must be ticked, and then Biz.BoxLogin is called with this activity as
 * its callback. The reply comes back through userSuccess or error. Because initPresenter pushes
 * this screen onto ActiivtyStack, the clearAllActivity call after a successful login also closes
 * this screen.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.jalravik.box.utils.ActiivtyStack;
import com.jalravik.box.utils.RegExpUtil;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, BoxUserInterface {

    ImageView login_back;
    TextView code_login_text_xy;
    TextView code_login_button;
    EditText login_iphone;
    EditText login_password;
    Button login_btn_submit;

    TextView login_text_csmm;

    CheckBox user_check_box;

    /**
     * Starts this screen with a plain intent that carries no extras, so the screen needs no
     * arguments.
     */
    public static void ToActivity(Context mActivity){
        Intent in =new Intent(mActivity,LoginActivity.class);
        mActivity.startActivity(in);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initPresenter() {
        // Registering here lets clearAllActivity, whether called from userSuccess or after a
        // password reset, finish this screen along with the others.
        ActiivtyStack.getScreenManager().pushActivity(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // onClick reads these fields, so every view it uses must be looked up and given a listener
        // here before any click can arrive.
        login_back=findViewById(R.id.login_back);
        code_login_text_xy=findViewById(R.id.code_login_text_xy);
        user_check_box=findViewById(R.id.user_check_box);
        login_back.setOnClickListener(this);
        code_login_text_xy.setOnClickListener(this);
        login_text_csmm=findViewById(R.id.login_text_csmm);
        login_text_csmm.setOnClickListener(this);
        code_login_button=findViewById(R.id.code_login_button);
        code_login_button.setOnClickListener(this);

        login_iphone=findViewById(R.id.login_iphone);
        login_password=findViewById(R.id.login_password);
        login_btn_submit=findViewById(R.id.login_btn_submit);
        login_btn_submit.setOnClickListener(this);
    }


    /**
     * The checks run in order and stop at the first failure, so only one toast appears. For
     * example, an empty number with an empty password reports only the number. The password is not
     * trimmed, so a value of spaces alone passes.
     */
    private boolean isInputValid(String loginName, String loginPassword) {
        if (!RegExpUtil.isMobileNumber(loginName)) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
            return false;
        }else if (TextUtils.isEmpty(loginPassword)) {
            Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id, and any id not listed does nothing.
        switch (v.getId()){
            case R.id.login_back:
                finish();
                break;
            case R.id.login_text_csmm:
                PasswordModificationActivity.ToActivity(mActivity);
                break;
            case R.id.code_login_button:
                CodeLoginActivity.ToActivity(mActivity);
                break;
            case R.id.code_login_text_xy:
                BoxWebViewActivity.ToActivity(mActivity,"https://agreement.example/gamebox/other/agreement");
                break;
            case R.id.login_btn_submit:
                if(isInputValid(login_iphone.getText().toString(),login_password.getText().toString())){
                    // The agreement box is checked only after the input is valid, so a bad number
                    // is reported before an unticked box.
                    if(user_check_box.isChecked()){
                        Biz.getInstance().BoxLogin(login_iphone.getText().toString(),login_password.getText().toString(),this);
                    }else{
                        Toast.makeText(this, "请勾选用户协议！", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void userSuccess(LoginUserBoxDao loginUser) {
        // A status of "0" only shows the banned-account toast and stores nothing. Any other
        // status, including null, counts as a successful login.
        if(TextUtils.equals(loginUser.getStatus(),"0")){
            Toast.makeText(LoginActivity.this, "该账号被禁，请联系客服人员", Toast.LENGTH_LONG).show();
        }else{
            // The user is saved first and then posted to EventBus subscribers. Clearing the stack
            // last finishes this screen and every other pushed screen.
            SerchRecordsDao.getInstance(this).addLoginUser(loginUser);
            EventBus.getDefault().post(loginUser);
            ActiivtyStack.getScreenManager().clearAllActivity();
        }

    }

    @Override
    public void error(String msg) {
        // The message from Biz is shown unchanged.
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyActivity() {

    }
}
