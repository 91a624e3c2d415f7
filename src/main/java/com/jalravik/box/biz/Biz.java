/*
 * Sends every server call as a signed form POST and turns the JSON reply into typed callbacks for
 * the screens, plus a set of local helpers. Each public request method picks a path and a Reply.
 * post() then adds the shared parameters, signs them and hands an Answer to OkHttp3Utils. Answer
 * reads the envelope, checks the code, converts data to the Reply's type argument and calls ok or
 * fail. Shared state is the lazily created singleton and the cached boxMode flag.
 */
package com.jalravik.box.biz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalravik.box.application.myApplication;
import com.jalravik.box.constant.Constant;
import com.jalravik.box.dao.BannerDao;
import com.jalravik.box.dao.BoxCouponLeryDao;
import com.jalravik.box.dao.BoxCouponMyDao;
import com.jalravik.box.dao.BoxDoPayDao;
import com.jalravik.box.dao.BoxGameDao;
import com.jalravik.box.dao.BoxH5GameDao;
import com.jalravik.box.dao.BoxHotSearcDao;
import com.jalravik.box.dao.BoxMoneySavingDao;
import com.jalravik.box.dao.BoxMyOrderDateDao;
import com.jalravik.box.dao.BoxWelfareDateDao;
import com.jalravik.box.dao.BoxWelfareIndexDao;
import com.jalravik.box.dao.BoxWelfareIndexGiftDao;
import com.jalravik.box.dao.BoxWelfarelLibaoCodeDao;
import com.jalravik.box.dao.BoxpayinfoDao;
import com.jalravik.box.dao.HomeBannerListDao;
import com.jalravik.box.dao.HomeClassifyDao;
import com.jalravik.box.dao.HomeClassifyListDao;
import com.jalravik.box.dao.HomeGameListDao;
import com.jalravik.box.dao.HomeGameListListDao;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.http.GsonObjectCallback;
import com.jalravik.box.http.OkHttp3Utils;
import com.jalravik.box.intfase.BoxClassifyGameListFace;
import com.jalravik.box.intfase.BoxCouponFase;
import com.jalravik.box.intfase.BoxCouponLinqu;
import com.jalravik.box.intfase.BoxCouponMyFace;
import com.jalravik.box.intfase.BoxDoPayFace;
import com.jalravik.box.intfase.BoxGameFace;
import com.jalravik.box.intfase.BoxH5Gameface;
import com.jalravik.box.intfase.BoxHotFace;
import com.jalravik.box.intfase.BoxMoneySavingFace;
import com.jalravik.box.intfase.BoxMyGameFace;
import com.jalravik.box.intfase.BoxMyWelfareFace;
import com.jalravik.box.intfase.BoxOrerylistFace;
import com.jalravik.box.intfase.BoxPayinfoFace;
import com.jalravik.box.intfase.BoxUserForgetPasswordInterface;
import com.jalravik.box.intfase.BoxUserInterface;
import com.jalravik.box.intfase.BoxWelfareFace;
import com.jalravik.box.intfase.BoxWelfareIndexDateFace;
import com.jalravik.box.intfase.BoxWelfarelLibaoCodeIntfase;
import com.jalravik.box.intfase.HomeDateInterface;
import com.jalravik.box.intfase.LoginSendCodeInterface;
import com.jalravik.box.intfase.SearchDateInterface;
import com.jalravik.box.ui.PlatformCurrencyRechargeActivity;
import com.jalravik.box.utils.Base64Util;
import com.jalravik.box.utils.DeviceUtils;
import com.jalravik.box.utils.RequestUtil;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求和本地的小工具。请求都是表单 POST 到 Constant.BASEURL + 路径，
 * 回答 {"code":200,"msg":"..","data":..}，回调都在主线程。
 */
public class Biz {

    private static final String TAG = "Biz";
    private static final Gson GSON = new Gson();
    private static final String NET_ERROR = "网络连接失败，请稍后重试";
    private static final String DATA_ERROR = "数据解析失败";
    /**
     * Created on first use by getInstance; synchronized there so concurrent first calls get one
     * object.
     */
    private static Biz instance;
    /**
     * Stays null until isBoxMode first computes it; after that the cached value is returned.
     */
    private Boolean boxMode;

    public static synchronized Biz getInstance() {
        if (instance == null) {
            instance = new Biz();
        }
        return instance;
    }

    // ---------------------------------------------------------------- 请求

    /** 设备激活 */
    public void BoxACTIVATION() {
        Context ctx = myApplication.getInstance();
        // The reply is quiet(), so the answer is ignored and failures are only logged.
        post(Constant.BoxACTIVATION, null, quiet(), "device_id", DeviceUtils.getAndroidId(ctx), "imei", DeviceUtils.getImei(ctx));
    }

    /** 首页数据；H5 游戏顺便存到本地，H5 模式下首页读它 */
    public void homeDateList(final HomeDateInterface face) {
        // The same data object is parsed three times through different wrapper Daos, each yielding
        // one list. The single recommend object becomes a one-item list. Missing lists are
        // replaced by empty ones, so onSuccess never gets null.
        post(Constant.HOMEDATE, null, new Reply<JsonObject>(face) {
            void ok(JsonObject data, String msg) {
                List<BannerDao> banner = GSON.fromJson(data, HomeBannerListDao.class).getBannerDateBean();
                List<HomeClassifyDao> classify = GSON.fromJson(data, HomeClassifyListDao.class).getBannerDateBean();
                List<HomeGameListDao> games = GSON.fromJson(data, HomeGameListListDao.class).getBannerDateBean();
                // Gson returns null for a missing key here, which is why recommend and h5game are
                // null-checked.
                HomeGameListDao recommend = GSON.fromJson(data.get("recommend"), HomeGameListDao.class);
                BoxH5GameDao h5game = GSON.fromJson(data.get("h5game"), BoxH5GameDao.class);
                List<HomeGameListDao> recommends = new ArrayList<>();
                if (recommend != null) {
                    recommends.add(recommend);
                }
                if (h5game != null) {
                    SerchRecordsDao.getInstance(myApplication.getInstance()).addH5Date(h5game);
                    // The H5 game is stored locally first, and only callers that also implement
                    // BoxH5Gameface get it directly.
                    if (face instanceof BoxH5Gameface) {
                        ((BoxH5Gameface) face).onGameSuccess(h5game);
                    }
                }
                face.onSuccess(banner == null ? new ArrayList<BannerDao>() : banner,
                        classify == null ? new ArrayList<HomeClassifyDao>() : classify, tasks(games), tasks(recommends));
            }

            void fail(String msg, boolean answered) {
                face.onError();
            }
        });
    }

    /** 分类游戏列表，cid 为空 = 全部 */
    public void BoxBOXCLASSIFYGAME(String cid, final BoxClassifyGameListFace face) {
        post(Constant.BOXCLASSIFYGAME, null, new Reply<List<HomeGameListDao>>(face) {
            void ok(List<HomeGameListDao> data, String msg) {
                // A reply with null or missing data reaches here as an empty list, because Answer
                // substitutes an empty array. It is shown as "no data" through onError with the
                // server message.
                if (data.isEmpty()) {
                    face.onError(msg);// 没有游戏：界面显示“暂无数据”
                } else {
                    face.OnSuccess(tasks(data));
                }
            }

            void fail(String msg, boolean answered) {
                face.onError(msg);
            }
        }, "cid", cid);
    }

    /** 搜索 */
    public void searchListDate(String keyword, final SearchDateInterface face) {
        post(Constant.SEARCH, null, new Reply<List<HomeGameListDao>>(face) {
            void ok(List<HomeGameListDao> data, String msg) {
                // No results go to onError(), just like a network failure, so the screen cannot
                // tell the two apart.
                if (data.isEmpty()) {
                    face.onError();// 没有结果：界面显示“暂无数据”
                } else {
                    face.onSuccess(tasks(data));
                }
            }

            void fail(String msg, boolean answered) {
                face.onError();
            }
        }, "keyword", keyword);
    }

    /** 热门搜索 */
    public void BoxHOTSEARCH(final BoxHotFace face) {
        // There is no fail override, so errors reach only the log.
        post(Constant.BoxHOTSEARCH, null, new Reply<List<BoxHotSearcDao>>(face) {
            void ok(List<BoxHotSearcDao> data, String msg) {
                face.onSuccess(data);
            }
        });
    }

    /** h5游戏点击上报 */
    public void BoxINDEXH5GAME() {
        post(Constant.BoxINDEXH5GAME, null, quiet());
    }

    /** 按 id 取游戏 */
    public void BoxGETGAME(String gameId, final BoxGameFace face) {
        post(Constant.BoxGETGAME, null, new Reply<BoxGameDao>(face) {
            void ok(BoxGameDao data, String msg) {
                face.onSuccess(data);
            }
        }, "id", gameId);
    }

    /** 下载统计 */
    public void BoxUSERMYGAMEDOWNLOAD(String gameId) {
        post(Constant.BoxUSERMYGAMEDOWNLOAD, null, quiet(), "id", gameId);
    }

    /** 我的游戏 */
    public void BoxUSERMYGAME(String page, final BoxMyGameFace face) {
        post(Constant.BoxUSERMYGAME, null, new Reply<List<HomeGameListDao>>(face) {
            void ok(List<HomeGameListDao> data, String msg) {
                face.onSuccess(tasks(data));
            }
        }, "page", page);
    }

    /** 发送验证码 */
    public void BoxGetCode(String phone, LoginSendCodeInterface face) {
        post(Constant.BOXSENDCODE, null, codeReply(face), "phone", phone);
    }

    /** 验证码登录 */
    public void BoxBOXPHONELOGIN(String phone, String code, BoxUserInterface face) {
        // Passing true means network failures are reported as well as server refusals.
        post(Constant.BOXPHONELOGIN, null, userReply(face, true), "phone", phone, "code", code);
    }

    /** 密码登录 */
    public void BoxLogin(String phone, String password, BoxUserInterface face) {
        post(Constant.BOXLOGIN, null, userReply(face, true), "phone", phone, "password", password);
    }

    /** 免登录：只有服务器拒绝时才回 error（error 会退出登录），网络失败不回 */
    public void BoxTokenLogin(String accessToken, BoxUserInterface face) {
        // netError is false here, so a network failure stays silent and only a server refusal
        // reaches error. If accessToken is empty or "null", post falls back to the stored user
        // token.
        post(Constant.BOXTOKENLOGIN, accessToken, userReply(face, false));
    }

    /** 忘记密码 */
    public void BoxBOXPFORGETPASSWORD(String phone, String code, String password, final BoxUserForgetPasswordInterface face) {
        // Typed as JsonElement because data is unused; only the server message is passed on.
        post(Constant.BOXPFORGETPASSWORD, null, new Reply<JsonElement>(face) {
            void ok(JsonElement data, String msg) {
                face.onSuccessForgetPassword(msg);
            }

            void fail(String msg, boolean answered) {
                face.onError(msg);
            }
        }, "phone", phone, "code", code, "password", password);
    }

    /** 绑定游戏账号 */
    public void BoxUSERBINDACCOUNT(String account, BoxCouponLinqu face) {
        post(Constant.BoxUSERBINDACCOUNT, null, msgReply(face), "account", account);
    }

    /** 修改昵称 */
    public void BoxMODIFYNICKNAME(String nickname, BoxCouponLinqu face) {
        post(Constant.BoxMODIFYNICKNAME, null, msgReply(face), "nickname", nickname);
    }

    /** 实名认证 */
    public void BoxUSERAUTHENTICATION(String trueName, String idCard, BoxCouponLinqu face) {
        post(Constant.BoxUSERAUTHENTICATION, null, msgReply(face), "true_name", trueName, "id_card", idCard);
    }

    /** 福利首页 */
    public void BoxGAMEBOXWELFAREGIFTINDEX(final BoxWelfareIndexDateFace face) {
        post(Constant.BoxGAMEBOXWELFAREGIFTINDEX, null, new Reply<BoxWelfareIndexDao>(face) {
            void ok(BoxWelfareIndexDao data, String msg) {
                face.onSuccess(data);
            }
        });
    }

    /** 礼包列表，gameId 为空 = 全部游戏 */
    public void BoxGAMEBOXWELFAREGIFT(int page, String gameId, final BoxWelfareFace face) {
        post(Constant.BoxGAMEBOXWELFAREGIFT, null, new Reply<BoxWelfareDateDao>(face) {
            void ok(BoxWelfareDateDao data, String msg) {
                face.onBoxWelfareSuccess(data);
            }
        }, "page", page + "", "game_id", gameId);
    }

    /** 我的礼包 */
    public void BoxUserMyGIFT(String page, final BoxMyWelfareFace face) {
        post(Constant.BoxUserMyGIFT, null, new Reply<BoxWelfareIndexGiftDao>(face) {
            void ok(BoxWelfareIndexGiftDao data, String msg) {
                face.onSuccess(data);
            }
        }, "page", page);
    }

    /** 领取礼包 */
    public void BoxBoxRECEIVEGIFT(String accessToken, String giftId, final BoxWelfarelLibaoCodeIntfase face) {
        post(Constant.BoxRECEIVEGIFT, accessToken, new Reply<BoxWelfarelLibaoCodeDao>(face) {
            void ok(BoxWelfarelLibaoCodeDao data, String msg) {
                face.onSuccess(data);
            }

            void fail(String msg, boolean answered) {
                face.onError(msg);
            }
        }, "gift_id", giftId);
    }

    /** 可领取的优惠券 */
    public void BoxCOUPON(String status, String page, BoxCouponMyFace face) {
        post(Constant.BoxCOUPON, null, couponReply(face), "status", status, "page", page);
    }

    /** 我的优惠券 */
    public void BoxUSERMYCOUPON(String status, String page, BoxCouponMyFace face) {
        post(Constant.BoxUSERMYCOUPON, null, couponReply(face), "status", status, "page", page);
    }

    /** 领取优惠券 */
    public void BoxRECEIVECOUPON(String couponId, BoxCouponLinqu face) {
        post(Constant.BoxRECEIVECOUPON, null, msgReply(face), "coupon_id", couponId);
    }

    /** 充值页数据，type 原样带回 */
    public void BoxBOXPAYINFO(String accessToken, String amount, String myCouponId, final int type, final BoxPayinfoFace face) {
        // type is not sent to the server; it is captured and returned unchanged in onSuccess.
        post(Constant.BOXPAYINFO, accessToken, new Reply<BoxpayinfoDao>(face) {
            void ok(BoxpayinfoDao data, String msg) {
                face.onSuccess(data, type);
            }

            void fail(String msg, boolean answered) {
                face.onError(msg);
            }
        }, "amount", amount, "my_coupon_id", myCouponId);
    }

    /** 充值金额可用/不可用的优惠券 */
    public void BoxPAYCOUPON(String accessToken, String amount, final BoxCouponFase face) {
        post(Constant.BoxPAYCOUPON, accessToken, new Reply<BoxCouponLeryDao>(face) {
            void ok(BoxCouponLeryDao data, String msg) {
                face.onSuccess(data);
            }

            void fail(String msg, boolean answered) {
                face.error(msg);
            }
        }, "amount", amount);
    }

    /** 发起充值 pay_type: zfb | wx | wxH5 */
    public void BoxBOXDOPAY(String accessToken, String amount, String myCouponId, String payType, BoxDoPayFace face) {
        post(Constant.BoxBOXDOPAY, accessToken, payReply(face), "amount", amount, "my_coupon_id", myCouponId, "pay_type", payType);
    }

    /** 省钱卡购买 */
    public void BoxDOPAYCARD(String type, String payType, BoxDoPayFace face) {
        post(Constant.BoxDOPAYCARD, null, payReply(face), "type", type, "pay_type", payType);
    }

    /** 省钱卡数据 */
    public void BoxRECHARGECARDINFO(final BoxMoneySavingFace face) {
        post(Constant.BoxRECHARGECARDINFO, null, new Reply<BoxMoneySavingDao>(face) {
            void ok(BoxMoneySavingDao data, String msg) {
                face.onSuccess(data);
            }
        });
    }

    /** 省钱卡领取 */
    public void BoxRECEIVECOIN(String type, LoginSendCodeInterface face) {
        post(Constant.BoxRECEIVECOIN, null, codeReply(face), "type", type);
    }

    /** 对账单 */
    public void BoxMYORDER(String page, final BoxOrerylistFace face) {
        post(Constant.BoxMYORDER, null, new Reply<BoxMyOrderDateDao>(face) {
            void ok(BoxMyOrderDateDao data, String msg) {
                face.onSuccess(data);
            }
        }, "page", page);
    }

    // ---------------------------------------------------------------- 共用的回答处理

    private Reply<LoginUserBoxDao> userReply(final BoxUserInterface face, final boolean netError) {
        return new Reply<LoginUserBoxDao>(face) {
            void ok(LoginUserBoxDao data, String msg) {
                face.userSuccess(data);
            }

            void fail(String msg, boolean answered) {
                if (answered || netError) {
                    face.error(msg);
                }
            }
        };
    }

    /**
     * Shared by bind account, nickname, real-name and coupon claim: success and failure both pass
     * only the message text.
     */
    private Reply<JsonElement> msgReply(final BoxCouponLinqu face) {
        return new Reply<JsonElement>(face) {
            void ok(JsonElement data, String msg) {
                face.onSuccess(msg);
            }

            void fail(String msg, boolean answered) {
                face.onError(msg);
            }
        };
    }

    private Reply<JsonElement> codeReply(final LoginSendCodeInterface face) {
        return new Reply<JsonElement>(face) {
            void ok(JsonElement data, String msg) {
                face.successSendCode(msg);
            }

            void fail(String msg, boolean answered) {
                face.errorCode(msg);
            }
        };
    }

    /**
     * There is no fail override, so coupon list failures are only logged.
     */
    private Reply<BoxCouponMyDao> couponReply(final BoxCouponMyFace face) {
        return new Reply<BoxCouponMyDao>(face) {
            void ok(BoxCouponMyDao data, String msg) {
                face.onSuccess(data);
            }
        };
    }

    /**
     * Shared by recharge and card purchase; pay failures are only logged, since fail is not
     * overridden.
     */
    private Reply<BoxDoPayDao> payReply(final BoxDoPayFace face) {
        return new Reply<BoxDoPayDao>(face) {
            void ok(BoxDoPayDao data, String msg) {
                face.onSuccessPay(data);
            }
        };
    }

    /** 不需要结果的请求 */
    private Reply<JsonElement> quiet() {
        // Its target is the TAG string, which is non-null, so Answer still parses and calls ok,
        // which does nothing.
        return new Reply<JsonElement>(TAG) {
            void ok(JsonElement data, String msg) {
            }
        };
    }

    /** 游戏列表转成下载任务，同一个游戏就是同一个任务 */
    private List<DownloadTask> tasks(List<HomeGameListDao> games) {
        // Each game becomes a DownloadTask built from its fields. Its picture url goes into extras
        // and its size is sent as text. A null list gives an empty list.
        List<DownloadTask> list = new ArrayList<>();
        if (games != null) {
            for (HomeGameListDao g : games) {
                list.add(DownloadManager.getInstance().newTask(g.getId(), g.getUrl(), g.getName(), g.getPackagename(),
                        g.getContents(), g.getDownload(), g.getSize() + "", g.getClassify_name()).extras(g.getPic()).create());
            }
        }
        return list;
    }

    /**
     * 加公共参数(appid, from, oaid, time, access_token)，去掉空值后签名，POST 出去。
     * token 为空时用本地保存的用户的 token；keyValues 为 key, value, key, value...
     */
    private void post(String path, String token, Reply<?> reply, String... keyValues) {
        // Caller pairs are read two at a time; an odd trailing key is ignored, so ("a","1","b")
        // sends only a=1.
        Map<String, String> params = RequestUtil.createMap();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // The shared fields are put after the caller pairs, so they overwrite any caller key with
        // the same name.
        params.put("appid", Constant.APPCLICHID);
        params.put("from", Constant.FROM);
        params.put("oaid", Constant.OAID);
        params.put("time", Base64Util.getTime() + "");
        // An explicit token wins only if isToken accepts it; otherwise the stored login token is
        // used.
        params.put("access_token", isToken(token) ? token : getUserToken(myApplication.getInstance()));
        RequestUtil.filterEmptyValue(params);
        // The signature is computed over the map as it stands after filtering and is then added,
        // so it is not part of its own input.
        params.put("sign", RequestUtil.signParams(params, Constant.BASEKEY));
        OkHttp3Utils.getInstance().doPost(Constant.BASEURL + path, params, new Answer(path, reply));
    }

    /**
     * 一个请求的结果，T 是 data 要解析成的类型（由匿名子类的泛型得到）。
     * target（调用方的回调）为 null 时不回调。
     */
    private abstract static class Reply<T> {
        /**
         * Only checked for null by Answer; the callbacks themselves use the face captured by the
         * anonymous subclass.
         */
        final Object target;
        /**
         * Read from the anonymous subclass's generic superclass when the object is built. Every
         * Reply must therefore be created as an anonymous subclass with a concrete type argument.
         * Reply<BoxGameDao> gives the class BoxGameDao; Reply<List<HomeGameListDao>> gives a
         * ParameterizedType.
         */
        final Type dataType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        Reply(Object target) {
            this.target = target;
        }

        /**
         * Called only when the code is 200, data converted without error and target is non-null.
         */
        abstract void ok(T data, String msg);

        /** @param answered true = 服务器回了错误码；false = 网络失败或数据不对 */
        void fail(String msg, boolean answered) {
        }
    }

    /** 服务器的回答 */
    private static class Envelope {
        /**
         * Field names match the JSON keys, because Gson maps them by name.
         */
        int code;
        String msg;
        JsonElement data;
    }

    /** 用 GsonObjectCallback 解析外层，再把 data 解析成 Reply 要的类型，在主线程回调 */
    private static class Answer extends GsonObjectCallback<Envelope> {
        private final String path;
        private final Reply<Object> reply;

        @SuppressWarnings("unchecked")
        Answer(String path, Reply<?> reply) {
            this.path = path;
            // The cast lets the value Gson produced for reply.dataType be passed to ok, which
            // declares T.
            this.reply = (Reply<Object>) reply;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A body that is not JSON, or a read error inside the parent's parsing, is wrapped as
            // an IOException and sent down the failure path instead of escaping the callback.
            try {
                super.onResponse(call, response);
            } catch (IOException | RuntimeException e) {
                // 不是 JSON 或读失败：当作请求失败
                onFailure(call, new IOException(e));
            }
        }

        @Override
        public void onUi(Envelope envelope) {
            // A missing envelope is handled as a network failure: NET_ERROR with answered=false.
            if (envelope == null) {
                onFailed(null, null);
                return;
            }
            // Any code other than 200 hands the server's msg to fail with answered=true.
            if (envelope.code != 200) {
                fail(envelope.msg, true);
                return;
            }
            Object data;
            try {
                JsonElement json = envelope.data;
                // Missing or JSON-null data becomes an empty array for List types and an empty
                // object otherwise. List replies then get an empty list, and object replies get an
                // object with default fields instead of null.
                if (json == null || json.isJsonNull()) {
                    json = reply.dataType instanceof ParameterizedType ? new JsonArray() : new JsonObject();
                }
                data = GSON.fromJson(json, reply.dataType);
            } catch (RuntimeException e) {
                // Conversion errors are logged with the path and reported as DATA_ERROR with
                // answered=false.
                Log.e(TAG, path, e);
                fail(DATA_ERROR, false);
                return;
            }
            // Without a target, the data is parsed but no callback is made.
            if (reply.target == null) {
                return;
            }
            try {
                reply.ok(data, envelope.msg);
            } catch (JsonParseException e) {
                Log.e(TAG, path, e);
                fail(DATA_ERROR, false);
            }
        }

        @Override
        public void onFailed(Call call, IOException e) {
            // Every transport failure is reported with the fixed NET_ERROR text and
            // answered=false.
            fail(NET_ERROR, false);
        }

        /**
         * Always logs; an empty message is replaced with NET_ERROR. Example: code 500 with msg ""
         * calls reply.fail(NET_ERROR, true).
         */
        private void fail(String msg, boolean answered) {
            Log.e(TAG, path + " " + msg);
            if (reply.target != null) {
                reply.fail(TextUtils.isEmpty(msg) ? NET_ERROR : msg, answered);
            }
        }
    }

    // ---------------------------------------------------------------- 本地

    private static boolean isToken(String token) {
        // The literal string "null" counts as no token, the same as null or empty.
        return !TextUtils.isEmpty(token) && !"null".equals(token);
    }

    public boolean isLogin(Context context) {
        // Logged in means the stored token passes isToken.
        return !TextUtils.isEmpty(getUserToken(context));
    }

    /** 本地用户的 token，没有登录时为 "" */
    public String getUserToken(Context context) {
        String token = SerchRecordsDao.getInstance(context).getUser().getAccess_token();
        return isToken(token) ? token : "";
    }

    public String getUserId(Context context) {
        String id = SerchRecordsDao.getInstance(context).getUser().getUser_id();
        // The id goes through the same empty and "null" check as the token.
        return isToken(id) ? id : "";
    }

    /** 138****5678 */
    public String maskPhoneNumber(String phone) {
        // Numbers under 7 characters are returned unchanged. "13812345678" keeps its first 3 and
        // last 4 characters around four stars.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** true = 盒子模式；manifest 的 GAMEURL 有值 = H5 游戏模式(false)。只判断一次 */
    public boolean isBoxMode() {
        // The check runs once per process, because the result is cached on the singleton; an empty
        // or "null" GAMEURL means box mode.
        if (boxMode == null) {
            String url = Base64Util.getManifestStringDate(myApplication.getInstance(), "GAMEURL");
            boxMode = TextUtils.isEmpty(url) || "null".equals(url);
        }
        return boxMode;
    }

    /** 第一次启动返回 true，之后都是 false */
    public boolean isFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences("box_app", Context.MODE_PRIVATE);
        // The flag defaults to true when the key is absent. The first call writes false with
        // apply(), so every later call returns false.
        boolean first = sp.getBoolean("app_fast", true);
        if (first) {
            sp.edit().putBoolean("app_fast", false).apply();
        }
        return first;
    }

    // 判断尺寸 是不是平板
    public boolean isPad(Context context) {
        return PlatformCurrencyRechargeActivity.isPad(context);
    }

    /** 是否模拟器 "1" 是 "0" 否 */
    public String isEmulator(Context context) {
        // These are heuristics on Build fields; the result is returned as the text "1" or "0", not
        // as a boolean.
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        return emulator ? "1" : "0";
    }

    /** 游戏详情页 */
    public String getDownloadWebUrl(String gameId) {
        // The game id is appended after "id=" without any encoding.
        return Constant.BOXDETAILS + "id=" + gameId;
    }

    public void loadImageSkipMemoryCache(Context context, String url, ImageView imageView) {
        // The memory cache is skipped, so the image is not served from Glide's in-memory copy.
        Glide.with(context).load(url).skipMemoryCache(true).into(imageView);
    }

    public boolean CheckInstall(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Throws NameNotFoundException when the package is not installed, which is turned into
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openAPK(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The intent is null when the package is not installed or has no launcher entry, and then
        // nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is required when context is not an Activity, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 路径里的文件名 */
    public String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // lastIndexOf returns -1 when there is no slash, so the whole string is returned:
        // "a/b/c.apk" gives "c.apk" and "c.apk" stays "c.apk".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** 安装 Constant.FILE_PATH 下的 apk */
    public void installAPK(Context context, String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(Constant.FILE_PATH, apkName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.lanou3g.download.fileProvidertang", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
