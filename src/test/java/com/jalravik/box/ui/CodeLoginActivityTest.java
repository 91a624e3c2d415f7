/*
 * Drives the SMS-code login screen from a host activity. It first checks that a malformed phone
 * number is rejected. It then sends a code and advances the main looper's clock to follow the send
 * button's 60-second countdown and re-enable. Next it checks that the missing-code and
 * unticked-agreement rules block login. Last, it checks that typing the code with the agreement
 * ticked logs in on its own, without a submit click, and stores the phone.
 */
package com.jalravik.box.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.server.BoxServer;

import org.junit.Test;

import java.time.Duration;

public class CodeLoginActivityTest extends BoxTestBase {

    @Test
    public void smsCodeCountsDownAndLogsInOnceFourDigitsAreTyped() {
        Activity host = host();
        CodeLoginActivity.ToActivity(host);
        CodeLoginActivity login = open(started(host));
        EditText phone = login.findViewById(R.id.login_iphone);
        EditText code = login.findViewById(R.id.login_edit_passwrod);
        TextView send = login.findViewById(R.id.login_text_code_csmm);
        CheckBox agreed = login.findViewById(R.id.user_check_box);

        // "12345" has too few digits, so the send click is rejected locally with a toast.
        phone.setText("12345");
        send.performClick();
        assertEquals("请输入正确的手机号！", toast());

        phone.setText(PHONE);
        send.performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        // Right after the send, the button shows the seconds left and ignores clicks until the
        // countdown ends.
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", send.getText().toString());
        // Sixty more seconds (61 in all) run the countdown past zero, so the label returns to its
        // idle text and the button is clickable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        // With the agreement ticked and the code box still empty, submit fails on the empty-code
        // rule before any request.
        agreed.setChecked(true);
        login.findViewById(R.id.login_btn_submit).performClick();
        assertEquals("验证码不能为空！", toast());
        agreed.setChecked(false);
        // Setting the code text alone starts a login attempt, and with the agreement unticked it
        // stops at the agreement toast.
        code.setText(BoxServer.lastCode(PHONE));
        assertEquals("请勾选用户协议！", toast());
        assertFalse(Biz.getInstance().isLogin(login));

        agreed.setChecked(true);
        // The same code typed again with the agreement ticked logs in, and the screen finishes.
        code.setText(BoxServer.lastCode(PHONE));
        waitFor(login::isFinishing);
        assertEquals(PHONE, SerchRecordsDao.getInstance(login).getUser().getPhone());
    }
}
