/*
 * Walks the forgotten-password screen end to end. It checks the phone format, sends the SMS code
 * and checks the missing-code rule. It then submits with the code taken from the test server and
 * checks that the screen closes with the reset message. Last, it posts a login straight to the
 * server to prove the new password works.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.server.BoxServer;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class PasswordModificationActivityTest extends BoxTestBase {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Activity host = host();
        PasswordModificationActivity.ToActivity(host);
        PasswordModificationActivity reset = open(started(host));
        EditText phone = reset.findViewById(R.id.box_user_iphone);
        EditText code = reset.findViewById(R.id.box_user_iphone_code);
        ((EditText) reset.findViewById(R.id.box_user_iphone_password)).setText("654321");

        // A ten-digit phone is rejected before any code is sent.
        phone.setText("1380000000");
        reset.findViewById(R.id.login_text_csmm).performClick();
        assertEquals("请输入正确的手机号！", toast());
        phone.setText(PHONE);
        reset.findViewById(R.id.login_text_csmm).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));

        // Submitting before typing the code fails on the empty-code check.
        reset.findViewById(R.id.login_btn_submit).performClick();
        assertEquals("验证码不能为空！", toast());
        code.setText(BoxServer.lastCode(PHONE));
        reset.findViewById(R.id.login_btn_submit).performClick();
        waitFor(reset::isFinishing);
        assertEquals("密码已重置，请重新登录", toast());

        // The login goes straight to the server, so success here proves the password stored there
        // was changed.
        Map<String, String> login = new HashMap<>();
        login.put("phone", PHONE);
        login.put("password", "654321");
        assertTrue(BoxServer.post("gamebox/user/login", login).contains("\"code\":200"));
    }
}
