/*
 * Lets the signed-in user buy platform currency: pick a preset amount from the grid or type one,
 * optionally pick a coupon, choose Alipay or WeChat, then submit an order. Each change of amount
 * or coupon calls Biz.BoxBOXPAYINFO with a type (1 for the first load, 2 for a new amount, 3 for a
 * chosen coupon), and onSuccess updates the screen by that type. Submitting calls BoxBOXDOPAY, and
 * onSuccessPay hands the returned order to the Alipay SDK on a worker thread, to the WeChat SDK,
 * or to a WeChat web page. Alipay results come back through mHandler on the main thread. Coupon
 * choices arrive as EventBus events, so the registration made in initData must last until
 * onDestroy.
 */
package com.jalravik.box.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxDoPayDao;
import com.jalravik.box.dao.BoxEventBusCouponDao;
import com.jalravik.box.dao.BoxPayZHIFUDao;
import com.jalravik.box.dao.BoxPayinfoPayListDao;
import com.jalravik.box.dao.BoxpayinfoDao;
import com.jalravik.box.dao.LoginFashDao;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxDoPayFace;
import com.jalravik.box.intfase.BoxPayinfoFace;
import com.jalravik.box.pay.AuthResult;
import com.jalravik.box.pay.PayResult;
import com.jalravik.box.ui.adapter.RechargeGridviewAdapter;
import com.jalravik.box.ui.h5.BoxWxWebActivity;
import com.jalravik.box.view.MyGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlatformCurrencyRechargeActivity extends BaseActivity implements View.OnClickListener, BoxPayinfoFace, BoxDoPayFace {
    ImageView icon_back;
    TextView box_title;
    MyGridView box_recharge_gridview;
    List<Integer> list;
    RechargeGridviewAdapter mAdapter;
    TextView box_ptb_zh;//充值账号
    TextView box_user_ptb;//平台币
    ImageView user_ptbsm;//人民币——平台币
    BoxpayinfoDao payInfo;
    /**
     * Price shown on the pay button: the preset value on first load and on a grid click, the typed
     * text, and then real_amount from each type 2 or 3 reply.
     */
    String payMoney;
    LoginUserBoxDao storedUser;
    /**
     * Either "zfb" or "wx", set by the two payment-option clicks. It is read when the order is
     * sent and again in onSuccessPay when the order reply arrives.
     */
    String PaymentMethod = "zfb";
    /**
     * Coupon id sent with the order. It is "0" until a coupon event arrives, and again once the
     * amount changes and is priced without a coupon.
     */
    String my_coupon_id = "0";

    Button pay_btn_submit;
    TextView coupon_txt;

    TextView box_user_pay_tipsb;
    EditText moeny_edit;
    /**
     * Amount sent with the order request and the coupon pricing request. Unlike payMoney it is
     * never replaced by real_amount.
     */
    String orderAmount;
    LinearLayout pay_wx;
    LinearLayout pay_zfb;
    boolean isCoupon = false;

    /**
     * 1 after the first pay-info reply and 2 after any repricing reply.
     */
    int submit_id = 1;
    /**
     * Last preset amount chosen, starting with the first preset from the type 1 reply. The typed
     * amount falls back to it when the field is cleared.
     */
    String gridItem;


    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // greenrobot EventBus throws on a second registration of the same subscriber, so
        // registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        icon_back = findViewById(R.id.icon_back);
        box_title = findViewById(R.id.box_title);
        // wxPay sends its payment request through this API object.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        box_recharge_gridview = findViewById(R.id.box_recharge_gridview);
        moeny_edit = findViewById(R.id.moeny_edit);
        box_title.setText("平台币充值");
        icon_back.setOnClickListener(this);
        // Every request below reads its access token from this user.
        storedUser = SerchRecordsDao.getInstance(mActivity).getUser();


        box_ptb_zh = findViewById(R.id.box_ptb_zh);
        box_user_ptb = findViewById(R.id.box_user_ptb);
        pay_zfb = findViewById(R.id.pay_zfb);


        user_ptbsm = findViewById(R.id.user_ptbsm);
        pay_btn_submit = findViewById(R.id.pay_btn_submit);
        coupon_txt = findViewById(R.id.coupon_txt);
        pay_wx = findViewById(R.id.pay_wx);
        pay_zfb.setOnClickListener(this);
        pay_wx.setOnClickListener(this);
        user_ptbsm.setOnClickListener(this);
        pay_btn_submit.setOnClickListener(this);
        coupon_txt.setOnClickListener(this);


        // Screens of large size or bigger get four preset columns, all others three.
        if (isPad(this)) {
            box_recharge_gridview.setNumColumns(4);
        } else {
            box_recharge_gridview.setNumColumns(3);
        }
        box_user_pay_tipsb = findViewById(R.id.box_user_pay_tips);
        // Amount "0" and coupon "0" as type 1 load the nickname, balance, tips, coupon text and
        // preset list; onSuccess builds the grid adapter from the reply.
        Biz.getInstance().BoxBOXPAYINFO(storedUser.getAccess_token(), "0", "0", 1, this);
        box_recharge_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items exist only after the type 1 reply has set payInfo, so it is non-null
                // here.
                payMoney = payInfo.getPay_list().get(position).getCoin_val();
                orderAmount = payInfo.getPay_list().get(position).getCoin_val();
                gridItem=payInfo.getPay_list().get(position).getCoin_val();
                my_coupon_id = "0";
                pay_btn_submit.setText("支付" + payInfo.getPay_list().get(position).getCoin_val() + "元");
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();
                // Reprices the clicked amount with no coupon as type 2. For example, clicking
                // preset "30" shows "支付30元" at once, then the reply replaces it with real_amount.
                Biz.getInstance().BoxBOXPAYINFO(storedUser.getAccess_token(), payInfo.getPay_list().get(position).getCoin_val(), "0", 2, PlatformCurrencyRechargeActivity.this);

            }
        });
        moeny_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty trimmed text becomes the amount and is repriced as type 2, so each
                // edit sends one request.
                if (s.length() > 0) {
                    payMoney = s.toString().trim();
                    orderAmount = s.toString().trim();
                    my_coupon_id = "0";
                    pay_btn_submit.setText("支付" + s.toString().trim() + "元");
                    Biz.getInstance().BoxBOXPAYINFO(storedUser.getAccess_token(), s.toString().trim(), "0", 2, PlatformCurrencyRechargeActivity.this);

                } else {
                    // A cleared field returns to the last chosen preset amount and reprices it.
                    payMoney = gridItem;
                    orderAmount = gridItem;
                    my_coupon_id = "0";
                    pay_btn_submit.setText("支付" + gridItem + "元");
                    Biz.getInstance().BoxBOXPAYINFO(storedUser.getAccess_token(), gridItem, "0", 2, PlatformCurrencyRechargeActivity.this);

                }

            }
        });


    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Starts this screen from any context.
     */
    public static void ToActivity(Context mActivity) {
        Intent intent = new Intent(mActivity, PlatformCurrencyRechargeActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData so the finished activity stops receiving coupon
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent when the activity is reused.
        setIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoxEventBusCouponDao messageEvent) {
        // The chosen coupon id is kept for the order, and the current orderAmount is repriced with
        // it as type 3.
        my_coupon_id = messageEvent.getPosition();
        Biz.getInstance().BoxBOXPAYINFO(storedUser.getAccess_token(), orderAmount, messageEvent.getPosition(), 3, PlatformCurrencyRechargeActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.user_ptbsm:
                BoxPlatformActivity.ToActivity(this, "1", "");
                break;
            case R.id.pay_btn_submit:

                // The amount is null until the first pay-info reply; "" + keeps the log line valid.
                Log.e("qian", "" + orderAmount);
                // Alipay is ordered as "zfb". WeChat is ordered as "wx" when isBoxMode() is true
                // and as "wxH5" otherwise. onSuccessPay reads the same flag to choose between the
                // SDK and the web page, so both branches must agree.
                if (Biz.getInstance().isBoxMode() || !PaymentMethod.equals("wx")) {
                    Biz.getInstance().BoxBOXDOPAY(storedUser.getAccess_token(), orderAmount, my_coupon_id, PaymentMethod, PlatformCurrencyRechargeActivity.this);
                } else {
                    Biz.getInstance().BoxBOXDOPAY(storedUser.getAccess_token(), orderAmount, my_coupon_id, "wxH5", PlatformCurrencyRechargeActivity.this);

                }
                break;
            case R.id.pay_zfb:
                // The chosen option gets icon_xzk and the other gets icon_wxzk.
                PaymentMethod = "zfb";
                pay_zfb.setBackgroundResource(R.drawable.icon_xzk);
                pay_wx.setBackgroundResource(R.drawable.icon_wxzk);
                break;
            case R.id.pay_wx:
                PaymentMethod = "wx";
                pay_zfb.setBackgroundResource(R.drawable.icon_wxzk);
                pay_wx.setBackgroundResource(R.drawable.icon_xzk);
                break;
            case R.id.coupon_txt:
                // Opens the coupon list for the current amount; the choice comes back as a
                // BoxEventBusCouponDao event.
                BoxCouponActivity.ToActivity(this, orderAmount);
                break;

        }
    }


    @Override
    public void onError(String error) {

    }

    /**
     * Every pay-info reply replaces payInfo. isCoupon is false only when the coupon text contains
     * "无可用".
     */
    @Override
    public void onSuccess(BoxpayinfoDao payInfo, int type) {
        this.payInfo = payInfo;
        if (payInfo.getCoupon_txt().contains("无可用")) {
            isCoupon = false;
        } else {
            isCoupon = true;
        }
        // The first load resets the whole screen to the first preset. For example, a list starting
        // with "10" gives the button "支付10元" and sets orderAmount and gridItem to "10". The list
        // must not be empty, or get(0) throws.
        if (type == 1) {
            submit_id = 1;
            payMoney = payInfo.getPay_list().get(0).getCoin_val();
            box_ptb_zh.setText("充值账号：" + payInfo.getNickname());
            box_user_ptb.setText("平台币：" + payInfo.getCoin_val());
            box_user_pay_tipsb.setText(payInfo.getPay_tips());
            mAdapter = new RechargeGridviewAdapter(this, payInfo.getPay_list());
            box_recharge_gridview.setAdapter(mAdapter);
            pay_btn_submit.setText("支付" + payInfo.getPay_list().get(0).getCoin_val() + "元");
            gridItem=payInfo.getPay_list().get(0).getCoin_val();
            orderAmount = payInfo.getPay_list().get(0).getCoin_val();
            coupon_txt.setText(payInfo.getCoupon_txt() + ">");
        } else {
            // Types 2 and 3 update only the shown price and the coupon text. payMoney and the
            // button take real_amount, while orderAmount keeps the amount the order request
            // sends.
            submit_id = 2;
            payMoney = payInfo.getReal_amount();
            pay_btn_submit.setText("支付" + payInfo.getReal_amount() + "元");
            coupon_txt.setText(payInfo.getCoupon_txt() + ">");
        }

    }

    /**
     * Alipay pays with pay_str through the SDK. WeChat uses the native SDK when isBoxMode() is true
     * and otherwise opens pay_url in a web page.
     */
    @Override
    public void onSuccessPay(BoxDoPayDao payOrder) {
        if (PaymentMethod.equals("zfb")) {
            // pay_str is the signed order string handed straight to the Alipay SDK.
            payV2(payOrder.getPay_info().getPay_str());
        } else {
            if (Biz.getInstance().isBoxMode()) {
                wxPay(payOrder.getPay_info());
            } else {
                BoxWxWebActivity.ToActivity(this, payOrder.getPay_info().getPay_url());
            }

        }

    }

    private PayReq req;
    public IWXAPI msgApi;

    /**
     * Copies each field of the server's prepaid order into a PayReq as received, since the
     * server's sign covers these values, then sends it to the WeChat app.
     */
    public void wxPay(BoxPayZHIFUDao mPayZHIFUDao) {
        req = new PayReq();
        req.appId = mPayZHIFUDao.getApp_id();
        req.partnerId = mPayZHIFUDao.getPartner_id();
        req.prepayId = mPayZHIFUDao.getPrepay_id();
        req.packageValue = mPayZHIFUDao.getPackage_val();
        req.nonceStr = mPayZHIFUDao.getNonce_str();
        req.timeStamp = mPayZHIFUDao.getTime_stamp();
        req.sign = mPayZHIFUDao.getSign();
        msgApi.sendReq(req);

    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Reloads the stored user and posts a LoginFashDao with its token so other
                        // subscribers can refresh the account, then closes this screen.
                        storedUser = SerchRecordsDao.getInstance(mActivity).getUser();
                        LoginFashDao mLoginFashDao=new LoginFashDao();
                        mLoginFashDao.setAccess_token(storedUser.getAccess_token());
                        EventBus.getDefault().post(mLoginFashDao);
                        PlatformCurrencyRechargeActivity.this.finish();
                        Log.e("pay", "支付成功");
                    } else {
                        Log.e("pay", "支付成功2");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Log.e("pay", "支付成功3");
                    } else {
                        // 其他状态值则为授权失败
                        Log.e("pay", "支付成功4");

                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 支付宝支付业务
     */
    public void payV2(String orderinfo) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PlatformCurrencyRechargeActivity.this);
                // PayTask.payV2 blocks until the user finishes in the Alipay flow, so it must not
                // run on the main thread; true asks the SDK to show its loading view.
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();
    }

    // 判断尺寸 是不是平板
    public static boolean isPad(Context context) {
        // Masks out the screen size bits of screenLayout, so large and xlarge screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_platform_currency_recharge;
    }

    @Override
    public void onDestroyActivity() {

    }
}
