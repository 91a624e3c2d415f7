/*
 * Tests BindAccountActivity in its two modes: type 1 binds a game account, and type 2 changes the
 * username. submit opens the screen through its ToActivity starter from a host activity, types the
 * text and taps submit. Empty text only shows a toast and keeps the screen open, while filled text
 * finishes the screen once the server agrees. The account helper asks the server directly by
 * token, so the results are checked against the server's stored account rather than the screen.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.server.BoxServer;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class BindAccountActivityTest extends BoxTestBase {

    /** The account as the server answers a token login. */
    private static JsonObject account(String token) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        // The server's answer wraps the account under "data"; posting through BoxServer bypasses
        // the app's own HTTP layer.
        return JsonParser.parseString(BoxServer.post("gamebox/user/tokenLogin", p)).getAsJsonObject().getAsJsonObject("data");
    }

    private static BindAccountActivity submit(int type, String text) {
        Activity host = host();
        BindAccountActivity.ToActivity(host, type);
        // The screen is built from the Intent that ToActivity started on host, so the type extra
        // reaches it as it would in real use.
        BindAccountActivity screen = open(started(host));
        ((EditText) screen.findViewById(R.id.box_bangding_name)).setText(text);
        screen.findViewById(R.id.bangding_btn_submit).performClick();
        return screen;
    }

    @Test
    public void bindsTheGameAccount() throws Exception {
        String token = login().getAccess_token();
        BindAccountActivity screen = submit(1, "");
        assertEquals("绑定账号", ((TextView) screen.findViewById(R.id.user_title)).getText().toString());
        assertEquals("请输入需要绑定的账号!", toast());
        // Empty input is refused before any request, so the screen stays open.
        assertFalse(screen.isFinishing());

        BindAccountActivity bind = submit(1, "30001");
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        // After the bind, the server's account carries the bound id 30001 and a changed nickname.
        assertEquals("30001", account(token).get("bind_mem_id").getAsString());
        assertEquals("老玩家", account(token).get("nickname").getAsString());
        // The personal center's game-account row shows the account just bound.
        Activity host = host();
        PersonalCenterActivity.ToActivity(host);
        PersonalCenterActivity center = open(started(host));
        // The personal center fills this row after its own request, so the test polls for it.
        waitFor(() -> "30001".equals(((TextView) center.findViewById(R.id.bind_mem_id)).getText().toString()));
    }

    @Test
    public void changesTheUsername() throws Exception {
        String token = login().getAccess_token();
        BindAccountActivity screen = submit(2, "");
        assertEquals("用户名修改", ((TextView) screen.findViewById(R.id.user_title)).getText().toString());
        assertEquals("请输入要修改的用户名!", toast());

        BindAccountActivity rename = submit(2, "新名字");
        waitFor(rename::isFinishing);
        assertEquals("修改成功", toast());
        // Renaming changes only the nickname; the bound id stays at the 20001 the logged-in
        // account already had.
        assertEquals("新名字", account(token).get("nickname").getAsString());
        assertEquals("20001", account(token).get("bind_mem_id").getAsString());
    }
}
