/*
 * Checks that OkHttp3Utils.doPost hands an error-page answer to onFailed, not onUi, for both
 * GsonObjectCallback and GsonArrayCallback. The two posts go to the same URL at once, and the
 * answers list records which callback ran for each.
 */
package com.jalravik.box.http;

import static org.junit.Assert.assertEquals;

import com.jalravik.box.BoxTestBase;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.server.BoxServer;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class GsonCallbackTest extends BoxTestBase {

    @Test
    public void errorPageAnswerReachesOnFailed() {
        // The stand-in server answers an unknown APK with 404 and the plain text "not found".
        String url = BoxServer.start() + "apk/0.apk";
        // Each callback adds one label, so the test waits for two entries, one per post.
        final List<String> answers = new ArrayList<>();
        OkHttp3Utils.getInstance().doPost(url, new HashMap<>(), new GsonObjectCallback<LoginUserBoxDao>() {
            @Override
            public void onUi(LoginUserBoxDao user) {
                answers.add("object onUi");
            }

            @Override
            public void onFailed(Call call, IOException e) {
                answers.add("object onFailed");
            }
        });
        OkHttp3Utils.getInstance().doPost(url, new HashMap<>(), new GsonArrayCallback<LoginUserBoxDao>() {
            @Override
            public void onUi(List<LoginUserBoxDao> users) {
                answers.add("array onUi");
            }

            @Override
            public void onFailed(Call call, IOException e) {
                answers.add("array onFailed");
            }
        });
        waitFor(() -> answers.size() == 2);
        // The two answers can arrive in either order, so sorting makes the comparison independent
        // of order: "array onFailed" sorts before "object onFailed".
        answers.sort(null);
        assertEquals(List.of("array onFailed", "object onFailed"), answers);
    }
}
