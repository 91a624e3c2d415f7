/*
 * Tests real-name verification: submit checks the name first and then the ID number, showing a
 * toast for each empty field, and with both filled it finishes the screen after the server
 * accepts. The stored user's is_real flag goes from "0" to "1" only on that success.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.db.SerchRecordsDao;

import org.junit.Test;

public class BoxRealNameAuthenticationActivityTest extends BoxTestBase {

    @Test
    public void verifiesTheRealName() {
        login();
        Activity host = host();
        BoxRealNameAuthenticationActivity.ToActivity(host);
        BoxRealNameAuthenticationActivity screen = open(started(host));
        EditText name = screen.findViewById(R.id.box_rel_name);
        EditText id = screen.findViewById(R.id.box_rel_sfz);

        screen.findViewById(R.id.rel_btn_submit).performClick();
        assertEquals("名字不能为空！", toast());
        name.setText("张三");
        screen.findViewById(R.id.rel_btn_submit).performClick();
        assertEquals("身份证号码不能为空！", toast());
        // After the refused taps, the stored user still has is_real "0".
        assertEquals("0", SerchRecordsDao.getInstance(screen).getUser().getIs_real());

        id.setText("11010119900307123X");
        screen.findViewById(R.id.rel_btn_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("实名认证成功", toast());
        // The flag is read back from SerchRecordsDao, so success must also save the updated user
        // locally, not only show the toast.
        assertEquals("1", SerchRecordsDao.getInstance(screen).getUser().getIs_real());
    }
}
