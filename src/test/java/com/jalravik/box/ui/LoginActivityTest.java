/*
 * Tests password login, reached from the code-login screen or opened directly. The `fill` helper
 * types a phone and password, sets the agreement box and clicks submit. One test walks through the
 * local input checks and then a good login, which stores the user and closes both login screens.
 * Another shows the server's message when the password is wrong.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;

import org.junit.Test;

public class LoginActivityTest extends BoxTestBase {

    /**
     * Sets all three inputs on every call, so each check starts from known values; returns the
     * screen so a call can be chained.
     */
    private LoginActivity fill(LoginActivity login, String phone, String password, boolean agreed) {
        ((EditText) login.findViewById(R.id.login_iphone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.user_check_box)).setChecked(agreed);
        login.findViewById(R.id.login_btn_submit).performClick();
        return login;
    }

    private static LoginActivity openLogin() {
        Activity host = host();
        LoginActivity.ToActivity(host);
        return open(started(host));
    }

    @Test
    public void passwordLoginStoresTheUserAndClosesTheLoginScreens() {
        Activity host = host();
        CodeLoginActivity.ToActivity(host);
        CodeLoginActivity codeLogin = open(started(host));
        // The code-login screen's switch button starts the password screen, which is opened from
        // that start.
        codeLogin.findViewById(R.id.code_login_button).performClick();
        LoginActivity login = open(started(codeLogin));

        // This phone has ten digits, one short, so it fails the local format check before any
        // request.
        fill(login, "1380000000", PASSWORD, true);
        assertEquals("请输入正确的手机号！", toast());
        fill(login, PHONE, "", true);
        assertEquals("密码不能为空！", toast());
        fill(login, PHONE, PASSWORD, false);
        assertEquals("请勾选用户协议！", toast());
        assertFalse(Biz.getInstance().isLogin(login));

        // All three inputs are valid only here, so this is the first submit that reaches the
        // server.
        fill(login, PHONE, PASSWORD, true);
        waitFor(login::isFinishing);
        // The code-login screen that opened this one finishes as well.
        assertTrue(codeLogin.isFinishing());
        LoginUserBoxDao user = SerchRecordsDao.getInstance(login).getUser();
        assertEquals(PHONE, user.getPhone());
        assertEquals("老玩家", user.getNickname());
        assertTrue(Biz.getInstance().isLogin(login));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // "654321" is not the test user's password, so the server refuses and its message is shown
        // as the toast.
        LoginActivity login = fill(openLogin(), PHONE, "654321", true);
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(Biz.getInstance().isLogin(login));
    }
}
