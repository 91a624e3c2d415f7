package com.jalravik.box.biz;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.constant.Constant;
import com.jalravik.box.utils.RequestUtil;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class RequestSignTest extends BoxTestBase {

    /** Posts the form as it is (no signing here); answers the body. */
    private static String post(String path, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.BASEURL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void serverTakesTheAppsSignatureAndRefusesAWrongOrMissingOne() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", Constant.APPCLICHID);
        params.put("from", Constant.FROM);
        params.put("time", "1700000000");
        params.put("phone", PHONE);
        params.put("password", PASSWORD);
        params.put("sign", RequestUtil.skinEncrypt(params, Constant.BASEKEY));
        assertEquals(200, code(post("gamebox/user/login", params)));

        params.put("time", "1700000001");
        assertEquals(403, code(post("gamebox/user/login", params)));
        params.remove("sign");
        assertEquals(403, code(post("gamebox/user/login", params)));

        assertEquals(PHONE, login().getPhone());
    }

    private static int code(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt();
    }
}
