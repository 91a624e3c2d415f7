/*
 * Stand-in for the game-box server at Constant.BASEURL (every gamebox/... endpoint Biz calls), which
 * cannot be had here. It also stands in for the SMS gateway (codes go to its log), for the APK and
 * image host, and for the payment provider's notify call (gamebox/Recharge/notify, made only by a
 * test: Alipay and WeChat orders otherwise stay unpaid). Runs on loopback for the tests and the
 * start command; its data is data.json beside it, every answer is computed from that data and from
 * earlier requests.
 */
package com.jalravik.box.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BoxServer {

    static final String KEY = "YOUR_BASE_KEY";// Constant.BASEKEY
    static final int PAGE_SIZE = 10;
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    static final Random RND = new Random();

    private static HttpServer server;
    private static String base;
    // State; reset() brings it back to data.json.
    private static Data data;
    private static final Map<String, String> codes = new HashMap<>();
    private static final List<String> devices = new ArrayList<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static String lastOrder;
    private static int h5Reports, nextId;

    static class Data {
        List<Map<String, Object>> classify, banners;
        List<Game> games;
        int recommend;
        Map<String, Object> h5game;
        Map<String, Integer> hot;
        List<Gift> gifts;
        List<Coupon> coupons;
        List<Integer> pay_list;
        String pay_tips;
        List<Card> cards;
        List<User> users;
    }

    static class Game {
        int id, cid, downloads, size;
        String name, packagename, contents;
    }

    static class Gift {
        int id, game_id, given;// given = codes handed out so far
        String name, content;
        List<String> codes;
    }

    static class Coupon {
        int id, value, limit, num;
        String name, end_time;
    }

    static class Card {
        int type, price, days, daily;
        String value_txt, explain_txt;
    }

    static class MyCoupon {
        int id, coupon_id;
        boolean used;
    }

    static class User {
        String user_id, phone, password, nickname, username, access_token;
        String true_name = "", bind_mem_id = "0", status = "1", is_real = "0";
        int coin;
        List<Integer> games = new ArrayList<>();
        Map<Integer, String> gifts = new LinkedHashMap<>();// gift id -> code
        List<MyCoupon> coupons = new ArrayList<>();
        Map<Integer, String> cards = new HashMap<>();// card type -> last day it is valid
        Map<Integer, String> claimed = new HashMap<>();// card type -> day of the last coin claim
        List<Map<String, Object>> rows = new ArrayList<>();// statement, newest first
    }

    static class Order {
        String no, user_id;
        BigDecimal amount;
        int card;// 0 = platform coins, else the card type bought
        MyCoupon coupon;
        boolean paid;
    }

    static class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts the server once (port chosen by the system) and points box.baseurl at it. */
    public static synchronized String start() {
        if (server == null) {
            load();
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", BoxServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "box-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so its dispatcher thread is one too and lets the JVM end.
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("box.baseurl", base);
        return base;
    }

    /** Back to the state of data.json: no codes, orders, new accounts or claims. */
    public static synchronized void reset() {
        load();
        codes.clear();
        devices.clear();
        orders.clear();
        lastOrder = null;
        h5Reports = 0;
    }

    /** The code last sent to phone and not used yet. */
    public static synchronized String lastCode(String phone) { return codes.get(phone); }

    public static synchronized String lastOrderNo() { return lastOrder; }

    public static synchronized boolean isPaid(String orderNo) { return orders.containsKey(orderNo) && orders.get(orderNo).paid; }

    /** index/h5game reports received. */
    public static synchronized int h5Reports() { return h5Reports; }

    /** Activated devices, "device_id/imei". */
    public static synchronized List<String> activations() { return new ArrayList<>(devices); }

    public static synchronized int downloads(int gameId) { return game(gameId + "").downloads; }

    /** The payment provider's notify call for an order, made over HTTP; answers the response body. */
    public static String markPaid(String orderNo) throws IOException {
        Map<String, String> p = new HashMap<>();
        p.put("order_no", orderNo);
        return post("gamebox/Recharge/notify", p);
    }

    /** The request signature as Biz makes it: MD5 of the values in key order, then the key. */
    public static String sign(Map<String, String> params) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                b.append(e.getValue());
            }
        }
        return md5(b.append(KEY).toString());
    }

    /** Signs and posts params to path (e.g. "gamebox/Recharge/notify"); answers the response body. */
    public static String post(String path, Map<String, String> params) throws IOException {
        Map<String, String> p = new TreeMap<>(params);
        p.put("sign", sign(p));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void load() {
        try (InputStream in = BoxServer.class.getResourceAsStream("data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        nextId = 1000;
        for (User u : data.users) {
            for (Map<String, Object> r : u.rows) {
                r.put("id", ++nextId);
                r.put("user_id", u.user_id);
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith("gamebox/")) {
                Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
                p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String json;
                synchronized (BoxServer.class) {
                    json = GSON.toJson(api(path.substring(8), p));
                }
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("apk/")) {
                apk(ex, path.substring(4).replace(".apk", ""));
            } else if (path.endsWith(".png")) {
                // Every path ending in .png gets these same image bytes, whatever image it names,
                // whereas an image host sends the file that was asked for.
                send(ex, HttpURLConnection.HTTP_OK, "image/png", PNG);
            } else {
                // Web pages (agreements, banner links, the WeChat H5 cashier): a page naming itself.
                String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>"
                        + path + (path.startsWith("pay/") ? "<p>未支付</p>" : "") + "</body></html>";
                send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away (e.g. a paused download)
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> api(String name, Map<String, String> p) {
        try {
            if (!sign(p).equals(p.get("sign"))) {
                throw new Err(403, "签名错误");
            }
            Object r = call(name, p);
            // A String is a message-only answer.
            return r instanceof String ? map("code", 200, "msg", r) : map("code", 200, "msg", "成功", "data", r);
        } catch (Err e) {
            return map("code", e.code, "msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return map("code", 500, "msg", "服务器错误");
        }
    }

    private static Object call(String name, Map<String, String> p) {
        String today = LocalDate.now().toString();
        switch (name) {
            case "device/activation":
                devices.add(p.get("device_id") + "/" + p.get("imei"));
                return "激活成功";
            case "sms/sendSms": {
                String phone = phone(p), code = String.format(Locale.ROOT, "%04d", RND.nextInt(10000));
                codes.put(phone, code);
                // No text message is sent: the code is only kept in codes and printed here,
                // whereas an SMS gateway delivers it to the phone.
                System.out.println("[BoxServer] SMS " + phone + " " + code);
                return "验证码已发送";
            }
            case "user/phoneLogin": {
                String phone = phone(p);
                checkCode(phone, p.get("code"));
                User u = byPhone(phone);
                if (u == null) {// first login makes the account
                    u = new User();
                    u.user_id = String.valueOf(10001 + data.users.size());
                    u.phone = phone;
                    u.nickname = "玩家" + phone.substring(7);
                    u.username = "0";// no game account bound yet
                    data.users.add(u);
                }
                return login(u);
            }
            case "user/login": {
                User u = byPhone(phone(p));
                check(u != null && u.password != null && u.password.equals(p.get("password")), "手机号或密码错误");
                return login(u);
            }
            case "user/forgetPassword": {
                User u = byPhone(phone(p));
                check(u != null, "该手机号未注册");
                checkCode(u.phone, p.get("code"));
                u.password = required(p, "password", "请输入新密码");
                return "密码已重置，请重新登录";
            }
            case "user/tokenLogin":
                return login(need(p));
            case "user/bindAccount": {
                User u = need(p);
                String account = required(p, "account", "请输入游戏账号");
                check(find(data.users, o -> o != u && account.equals(o.username)) == null, "该账号已被其他用户绑定");
                u.bind_mem_id = account;
                u.username = account;
                return "绑定成功";
            }
            case "user/modifyNickname":
                need(p).nickname = required(p, "nickname", "请输入昵称");
                return "修改成功";
            case "user/authentication": {
                User u = need(p);
                String trueName = required(p, "true_name", "请输入真实姓名");
                check(required(p, "id_card", "请输入身份证号").matches("\\d{17}[\\dXx]"), "身份证号格式不正确");
                u.true_name = trueName;
                u.is_real = "1";
                return "实名认证成功";
            }
            case "index/index":
                return map("banner", banners(), "classify", absPics(data.classify), "game", list(data.games, g -> true, BoxServer::game),
                        "recommend", game(game(data.recommend + "")), "h5game", absPics(List.of(data.h5game)).get(0));
            case "index/getClassifyGame": {
                String cid = p.get("cid");// absent or 566 = all
                return list(data.games, g -> cid == null || cid.equals("566") || cid.equals(g.cid + ""), BoxServer::game);
            }
            case "index/search": {
                String word = required(p, "keyword", "请输入搜索内容").trim();
                data.hot.merge(word, 1, Integer::sum);
                return list(data.games, g -> g.name.toLowerCase().contains(word.toLowerCase()), BoxServer::game);
            }
            case "index/hotSearch": {
                List<String> terms = new ArrayList<>(data.hot.keySet());
                terms.sort((a, b) -> data.hot.get(b) - data.hot.get(a));
                return list(terms.subList(0, Math.min(PAGE_SIZE, terms.size())), t -> true, t -> map("name", t, "is_hot", terms.indexOf(t) < 3 ? 1 : 0));
            }
            case "index/h5game":
                h5Reports++;
                return "上报成功";
            case "game/getGame": {
                Map<String, Object> g = game(gameOrErr(p));
                g.put("id", g.get("id") + "");
                return g;
            }
            case "game/download": {
                Game g = gameOrErr(p);
                g.downloads++;
                User u = user(p);
                if (u != null) {
                    u.games.remove((Integer) g.id);
                    u.games.add(0, g.id);
                }
                return "开始下载";
            }
            case "user/myGame":
                return page(list(need(p).games, id -> true, id -> game(game(id + ""))), p);
            case "welfare/index": {
                User u = user(p);
                List<Object> gifts = list(data.gifts, g -> true, g -> giftItem(g, u));
                List<Object> coupons = list(data.coupons, c -> c.end_time.compareTo(today) >= 0, c -> couponItem(c, u));
                return map("banner", banners(),
                        "gift", map("rows", gifts.subList(0, Math.min(4, gifts.size())), "total", gifts.size()),
                        "coupon", map("rows", coupons.subList(0, Math.min(3, coupons.size())), "total", coupons.size()));
            }
            case "welfare/gift": {
                User u = user(p);
                String game = p.get("game_id");// absent = all games
                return map("rows", page(list(data.gifts, g -> game == null || game.equals(g.game_id + ""), g -> giftItem(g, u)), p));
            }
            case "welfare/receiveGift": {
                User u = need(p);
                Gift g = find(data.gifts, x -> (x.id + "").equals(p.get("gift_id")));
                check(g != null, "礼包不存在");
                check(!u.gifts.containsKey(g.id), "您已领取过该礼包");
                check(g.given < g.codes.size(), "礼包已领完");
                String code = g.codes.get(g.given++);
                u.gifts.put(g.id, code);
                return map("gift_code", code);
            }
            case "user/myGift": {
                User u = need(p);
                List<Object> rows = list(data.gifts, g -> u.gifts.containsKey(g.id), g -> giftItem(g, u));
                return map("rows", page(rows, p), "total", rows.size());
            }
            case "welfare/coupon": {
                User u = user(p);
                return map("row", page(list(data.coupons, c -> c.end_time.compareTo(today) >= 0, c -> couponItem(c, u)), p));
            }
            case "welfare/receiveCoupon": {
                User u = need(p);
                Coupon c = coupon(p.get("coupon_id"));
                check(c != null, "优惠券不存在");
                check(c.end_time.compareTo(today) >= 0, "优惠券已过期");
                check(find(u.coupons, m -> m.coupon_id == c.id) == null, "您已领取过该优惠券");
                check(c.num > 0, "优惠券已领完");
                c.num--;
                MyCoupon m = new MyCoupon();
                m.id = ++nextId;
                m.coupon_id = c.id;
                u.coupons.add(m);
                return "领取成功";
            }
            case "user/myCoupon": {
                // use_status: 1 = can be used, 2 = used, 0 = expired; status used = the 2s, not_used = the others
                String status = p.get("status");
                return map("row", page(list(need(p).coupons, m -> status == null || status.equals("used") == m.used, m -> {
                    Coupon c = coupon(m.coupon_id + "");
                    return map("id", m.id, "coupon_name", c.name, "coupon_cnt", c.value + "", "limit_cnt", c.limit + "",
                            "num", "1", "end_time", c.end_time, "is_receive", "1", "use_status", useStatus(m));
                }), p));
            }
            case "Recharge/payInfo": {
                User u = need(p);
                BigDecimal amount = amount(p.get("amount"));
                MyCoupon m = myCoupon(u, p.get("my_coupon_id"));
                long n = u.coupons.stream().filter(x -> usable(x, amount)).count();
                String txt = m != null ? (usable(m, amount) ? "已选" + coupon(m.coupon_id + "").name : "所选优惠券不可用")
                        : n > 0 ? n + "张可用" : "无可用优惠券";
                return map("nickname", u.nickname, "coin_val", u.coin + "", "pay_tips", data.pay_tips,
                        "pay_list", list(data.pay_list, a -> true, a -> map("amount", a + "", "amount_txt", a + "平台币", "coin_val", a + "")),
                        "coupon_txt", txt, "real_amount", price(amount, m != null && usable(m, amount) ? m : null));
            }
            case "Recharge/payCoupon": {
                User u = need(p);
                BigDecimal amount = p.get("amount") == null || !p.get("amount").matches("\\d+(\\.\\d+)?") ? BigDecimal.ZERO : amount(p.get("amount"));
                Function<MyCoupon, Object> item = m -> {
                    Coupon c = coupon(m.coupon_id + "");
                    return map("coupon_name", c.name, "coupon_txt", "满" + c.limit + "可用", "coupon_time", "有效期至" + c.end_time,
                            "coupon_cnt", c.value + "", "state", usable(m, amount) ? "0" : "1", "my_coupon_id", m.id + "");
                };
                return map("usable_list", list(u.coupons, m -> usable(m, amount), item),
                        "not_usable_list", list(u.coupons, m -> !m.used && !usable(m, amount), item));
            }
            case "Recharge/doPay": {
                User u = need(p);
                BigDecimal amount = amount(p.get("amount"));
                check(amount.signum() > 0, "请输入正确的充值金额");
                MyCoupon m = myCoupon(u, p.get("my_coupon_id"));
                check(m == null || usable(m, amount), "所选优惠券不可用");
                return order(u, amount, price(amount, m), m, 0, p.get("pay_type"));
            }
            case "Recharge/doPayCard": {
                Card c = card(p.get("type"));
                return order(need(p), BigDecimal.valueOf(c.price), c.price + "", null, c.type, p.get("pay_type"));
            }
            case "Recharge/cardInfo": {
                User u = need(p);
                // receive_state: 0 = not held, 1 = today's coins to claim, 2 = claimed today
                return map("card_list", list(data.cards, c -> true, c -> map("type", c.type, "value_txt", c.value_txt,
                        "explain_txt", c.explain_txt, "name", "共可领" + c.daily * c.days + "平台币", "amount_txt", c.price + "元",
                        "effective_txt", held(u, c.type) ? "有效期至" + u.cards.get(c.type) : "有效期" + c.days + "天",
                        "receive_state", !held(u, c.type) ? "0" : today.equals(u.claimed.get(c.type)) ? "2" : "1")));
            }
            case "Recharge/receiveCoin": {
                User u = need(p);
                Card c = card(p.get("type"));
                check(held(u, c.type), "您还未开通" + c.value_txt);
                check(!today.equals(u.claimed.get(c.type)), "今日已领取，明天再来吧");
                u.claimed.put(c.type, today);
                statement(u, "1", c.daily, c.value_txt + "每日领取");
                return "领取成功，获得" + c.daily + "平台币";
            }
            case "Recharge/notify": {
                // The payment provider's call (only a test makes it): the order is paid.
                Order o = orders.get(p.get("order_no"));
                check(o != null, "订单不存在");
                check(!o.paid, "订单已支付");
                o.paid = true;
                User u = find(data.users, x -> x.user_id.equals(o.user_id));
                if (o.card == 0) {
                    statement(u, "1", o.amount.intValue(), "平台币充值");
                    if (o.coupon != null) {
                        o.coupon.used = true;
                    }
                } else {// a card still held is extended
                    LocalDate from = held(u, o.card) ? LocalDate.parse(u.cards.get(o.card)).plusDays(1) : LocalDate.now();
                    u.cards.put(o.card, from.plusDays(card(o.card + "").days - 1).toString());
                }
                return "success";
            }
            case "user/myOrder":
                return map("rows", page(need(p).rows, p));
            default:
                throw new Err(404, "接口不存在");
        }
    }

    private static Map<String, Object> login(User u) {
        if (u.access_token == null) {
            u.access_token = UUID.randomUUID().toString().replace("-", "");
        }
        return map("phone", u.phone, "nickname", u.nickname, "bind_mem_id", u.bind_mem_id, "status", u.status,
                "is_real", u.is_real, "coin_num", u.coin + "", "access_token", u.access_token, "username", u.username,
                "true_name", u.true_name, "user_id", u.user_id);
    }

    private static Map<String, Object> order(User u, BigDecimal amount, String price, MyCoupon m, int card, String payType) {
        check("zfb".equals(payType) || "wx".equals(payType) || "wxH5".equals(payType), "不支持的支付方式");
        Order o = new Order();
        o.no = "BX" + System.currentTimeMillis() + (++nextId);
        o.user_id = u.user_id;
        o.amount = amount;
        o.coupon = m;
        o.card = card;
        orders.put(o.no, o);
        lastOrder = o.no;
        Map<String, Object> pay;
        if (payType.equals("zfb")) {
            String s = "out_trade_no=" + o.no + "&total_amount=" + price + "&subject=" + (card == 0 ? "平台币充值" : "省钱卡");
            pay = map("pay_str", s + "&sign=" + md5(s + KEY));
        } else if (payType.equals("wx")) {
            pay = map("app_id", "YOUR_WX_APP_ID", "partner_id", "1900000109", "prepay_id", "wx" + o.no,
                    "package_val", "Sign=WXPay", "nonce_str", md5(o.no).substring(0, 16),
                    "time_stamp", System.currentTimeMillis() / 1000 + "");
            pay.put("sign", md5(pay.values() + KEY).toUpperCase());
        } else {
            pay = map("pay_url", base + "pay/wxh5?order_no=" + o.no);
        }
        return map("pay_info", pay);
    }

    private static void statement(User u, String act, int coins, String source) {
        u.coin += act.equals("0") ? -coins : coins;
        u.rows.add(0, map("id", ++nextId, "user_id", u.user_id, "act", act, "coin_num", coins + "",
                "act_txt", (act.equals("0") ? "-" : "+") + coins + "平台币", "source_txt", source,
                "create_time", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
    }

    private static Map<String, Object> game(Game g) {
        Object classify = find(data.classify, c -> ((Number) c.get("id")).intValue() == g.cid).get("name");
        return map("id", g.id, "name", g.name, "url", base + "apk/" + g.id + ".apk", "pic", base + "img/game" + g.id + ".png",
                "packagename", g.packagename, "contents", g.contents, "download", String.format(Locale.ROOT, "%.1f", g.downloads / 10000.0),
                "size", g.size, "classify_name", classify);
    }

    private static Game game(String id) {
        return find(data.games, g -> (g.id + "").equals(id));
    }

    private static Game gameOrErr(Map<String, String> p) {
        Game g = game(p.get("id"));
        check(g != null, "游戏不存在");
        return g;
    }

    private static Map<String, Object> giftItem(Gift g, User u) {
        Game game = game(g.game_id + "");
        return map("id", g.id, "name", game.name + " " + g.name, "pic", base + "img/game" + game.id + ".png",
                "content", g.content, "received", g.given + "", "surplus", (g.codes.size() - g.given) + "",
                "is_receice", u != null && u.gifts.containsKey(g.id) ? "1" : "0",
                "code", u != null && u.gifts.containsKey(g.id) ? u.gifts.get(g.id) : "");
    }

    private static Map<String, Object> couponItem(Coupon c, User u) {
        boolean mine = u != null && find(u.coupons, m -> m.coupon_id == c.id) != null;
        return map("id", c.id, "coupon_name", c.name, "coupon_cnt", c.value + "", "limit_cnt", c.limit + "",
                "num", c.num + "", "end_time", c.end_time, "is_receice", mine ? "1" : "0", "is_receive", mine ? "1" : "0",
                "use_status", "1");
    }

    private static Coupon coupon(String id) {
        return find(data.coupons, c -> (c.id + "").equals(id));
    }

    private static MyCoupon myCoupon(User u, String id) {
        return find(u.coupons, m -> (m.id + "").equals(id));
    }

    private static String useStatus(MyCoupon m) {
        return m.used ? "2" : coupon(m.coupon_id + "").end_time.compareTo(LocalDate.now().toString()) < 0 ? "0" : "1";
    }

    private static boolean usable(MyCoupon m, BigDecimal amount) {
        return useStatus(m).equals("1") && amount.compareTo(BigDecimal.valueOf(coupon(m.coupon_id + "").limit)) >= 0;
    }

    /** The amount to pay after coupon m (none when null). */
    private static String price(BigDecimal amount, MyCoupon m) {
        return (m == null ? amount : amount.subtract(BigDecimal.valueOf(coupon(m.coupon_id + "").value))).stripTrailingZeros().toPlainString();
    }

    private static boolean held(User u, int type) {
        return u.cards.containsKey(type) && u.cards.get(type).compareTo(LocalDate.now().toString()) >= 0;
    }

    private static Card card(String type) {
        Card c = find(data.cards, x -> (x.type + "").equals(type));
        check(c != null, "省钱卡不存在");
        return c;
    }

    private static List<Map<String, Object>> banners() {
        List<Map<String, Object>> list = absPics(data.banners);
        for (Map<String, Object> b : list) {
            String url = (String) b.get("url");
            b.put("url", url.isEmpty() || url.startsWith("http") ? url : base + url);
        }
        return list;
    }

    private static List<Map<String, Object>> absPics(List<Map<String, Object>> items) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> i : items) {
            Map<String, Object> m = new LinkedHashMap<>(i);
            m.put("pic", base + m.get("pic"));
            list.add(m);
        }
        return list;
    }

    private static User user(Map<String, String> p) {
        return find(data.users, u -> u.access_token != null && u.access_token.equals(p.get("access_token")));
    }

    private static User need(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            throw new Err(401, "登录已失效，请重新登录");
        }
        return u;
    }

    private static User byPhone(String phone) {
        return find(data.users, u -> u.phone.equals(phone));
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static <T> List<Object> list(List<T> list, Predicate<T> test, Function<T, Object> item) {
        return list.stream().filter(test).map(item).collect(Collectors.toList());
    }

    private static String phone(Map<String, String> p) {
        String phone = p.get("phone");
        check(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号");
        return phone;
    }

    private static void checkCode(String phone, String code) {
        check(code != null && code.equals(codes.get(phone)), "验证码错误");
        codes.remove(phone);
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Err(400, msg);
        }
    }

    private static String required(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        check(v != null && !v.trim().isEmpty(), msg);
        return v;
    }

    private static BigDecimal amount(String s) {
        try {
            return s == null ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Err(400, "请输入正确的充值金额");
        }
    }

    private static List<Object> page(List<?> all, Map<String, String> p) {
        int page = p.get("page") == null || !p.get("page").matches("\\d{1,6}") ? 1 : Math.max(1, Integer.parseInt(p.get("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** APK download of the game's size in MB; "Range: bytes=N-" (or N-M) resumes with 206. */
    private static void apk(HttpExchange ex, String id) throws IOException {
        Game g;
        synchronized (BoxServer.class) {
            g = game(id);
        }
        if (g == null) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The body is a computed byte pattern as long as the game's size in megabytes, not an APK
        // archive, so it cannot be installed the way a file from a real download host could.
        long total = g.size * 1048576L, from = 0, to = total - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/vnd.android.package-archive");
        h.set("Accept-Ranges", "bytes");
        int status = HttpURLConnection.HTTP_OK;
        if (m.lookingAt()) {
            from = Long.parseLong(m.group(1));
            if (from >= total) {
                h.set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
            status = HttpURLConnection.HTTP_PARTIAL;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        ex.sendResponseHeaders(status, to + 1 - from);
        OutputStream out = ex.getResponseBody();
        byte[] buf = new byte[65536];
        for (long pos = from; pos <= to; ) {
            int n = (int) Math.min(buf.length, to + 1 - pos);
            for (int i = 0; i < n; i++) {
                buf[i] = (byte) ((pos + i) % 251);// the same byte at the same offset, so a resumed file is whole
            }
            out.write(buf, 0, n);
            pos += n;
        }
        out.close();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
