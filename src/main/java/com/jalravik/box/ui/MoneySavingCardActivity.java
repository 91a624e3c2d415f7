/*
 * Lists savings cards and lets the user claim a card or buy one through Alipay or WeChat.
 * Biz.BoxRECHARGECARDINFO loads the list into onSuccess, which fills moneySavingItemDaos and
 * installs a fresh adapter. Tapping a row's buy link stores selectedCard and opens PayTypesDialog.
 * The user's choice returns through onSuccessType, which records PaymentMethod and places the
 * order. The order reply in onSuccessPay then uses PaymentMethod to start Alipay, the WeChat app,
 * or a web page. The list is reloaded after an Alipay result, after a BoxPayEventButDao event on
 * EventBus, and in successSendCode.
 */
package com.jalravik.box.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxDoPayDao;
import com.jalravik.box.dao.BoxMoneySavingDao;
import com.jalravik.box.dao.BoxMoneySavingItemDao;
import com.jalravik.box.dao.BoxPayEventButDao;
import com.jalravik.box.dao.BoxPayZHIFUDao;
import com.jalravik.box.intfase.BoxDoPayFace;
import com.jalravik.box.intfase.BoxMoneySavingFace;
import com.jalravik.box.intfase.BoxPayTypeFace;
import com.jalravik.box.intfase.LoginSendCodeInterface;
import com.jalravik.box.pay.AuthResult;
import com.jalravik.box.pay.PayResult;
import com.jalravik.box.ui.h5.BoxWxWebActivity;
import com.jalravik.box.utils.Base64Util;
import com.jalravik.box.view.PayTypesDialog;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoneySavingCardActivity extends BaseActivity implements View.OnClickListener, BoxMoneySavingFace, BoxPayTypeFace, BoxDoPayFace, LoginSendCodeInterface {

    ImageView icon_back;

    TextView icon_title;

    HeaderRecyclerView money_recycler;

    DownloadAdapter mAdapter;

    /**
     * Holds the card whose buy link was tapped last. It stays null until the first tap, and
     * onSuccessType ignores choices made while it is null.
     */
    BoxMoneySavingItemDao selectedCard;

    /**
     * Written in onSuccessType before the order is placed and read in onSuccessPay when the reply
     * arrives. It starts as "zfb", so a reply that comes before any choice takes the Alipay path.
     */
    String PaymentMethod = "zfb";

    public static void ToActivity(Context mActivity) {
        Intent in = new Intent(mActivity, MoneySavingCardActivity.class);
        mActivity.startActivity(in);
    }

    /**
     * The adapter reads this field directly, so each onSuccess that replaces it redraws the list.
     */
    List<BoxMoneySavingItemDao> moneySavingItemDaos;

    /**
     * Created in initData, so wxPay can only run after initData.
     */
    public IWXAPI msgApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_saving_card;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The guard stops a second registration. Registration is what lets onMessageEvent receive
        // events, and onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        icon_back = findViewById(R.id.icon_back);
        icon_title = findViewById(R.id.box_title);
        money_recycler = findViewById(R.id.money_recycler);
        icon_title.setText("省钱卡");
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        icon_back.setOnClickListener(this);
        money_recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        // Loads the first list, which arrives in onSuccess.
        Biz.getInstance().BoxRECHARGECARDINFO(this);
    }

    @Override
    public void initToolBar() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
        }

    }

    @Override
    public void onSuccess(BoxMoneySavingDao savingInfo) {
        // Each response replaces the list and installs a new adapter, so every row is bound again.
        // If getCard_list returns null, getItemCount gives zero rows.
        moneySavingItemDaos = savingInfo.getCard_list();
        mAdapter = new DownloadAdapter();
        money_recycler.setAdapter(mAdapter);
    }

    @Override
    public void onSuccessType(int type) {
        if (selectedCard == null) {
            return;
        }
        // From PayTypesDialog, 1 means Alipay and any other value means WeChat. When isBoxMode is
        // false the "wxH5" channel is ordered, otherwise the native "wx" channel.
        if (type == 1) {
            PaymentMethod = "zfb";
            // The card type is an int, turned into a string by concatenation, so type 1 is sent as
            // "1".
            Biz.getInstance().BoxDOPAYCARD(selectedCard.getType() + "", "zfb", this);
        } else {
            PaymentMethod = "wx";
            if (!Biz.getInstance().isBoxMode()) {
                Biz.getInstance().BoxDOPAYCARD(selectedCard.getType() + "", "wxH5", this);
            } else {
                Biz.getInstance().BoxDOPAYCARD(selectedCard.getType() + "", "wx", this);
            }
        }
    }

    @Override
    public void onSuccessPay(BoxDoPayDao payOrder) {
        // This must follow the same isBoxMode branch as onSuccessType. A wxH5 order is opened by
        // its pay_url in a web view. A wx order supplies the fields wxPay needs.
        if (PaymentMethod.equals("zfb")) {
            // The Alipay order string is taken from pay_info.pay_str. payV2 then runs the SDK call
            // on a worker thread.
            payV2(payOrder.getPay_info().getPay_str());
        } else {
            Log.e("ss+++ss", Base64Util.getManifestStringDate(this, "GAMEURL") + "--");
            if (!Biz.getInstance().isBoxMode()) {
                BoxWxWebActivity.ToActivity(this, payOrder.getPay_info().getPay_url());
            } else {
                wxPay(payOrder.getPay_info());
            }
        }
    }

     @Override
     protected void onDestroy() {
         // Unregistering here means EventBus stops delivering events to this screen once it is
         // destroyed.
         super.onDestroy();
         if (EventBus.getDefault().isRegistered(this)) {
             EventBus.getDefault().unregister(this);
         }
     }

     /**
      * Holds the views of one card row. Its own onClick is empty, and click listeners are set on
      * its views in onBindViewHolder.
      */
     private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout relativeayout_money;
        TextView box_money_jz;
        TextView box_money_jz_sm;
        TextView box_money_jz_sm_zk;

        TextView effective_txt;
        TextView ljkt;
        TextView amount_txt;
        Button receive_state;

        private DownloadViewHolder(View itemView) {
            super(itemView);
            box_money_jz = itemView.findViewById(R.id.box_money_jz);
            box_money_jz_sm = itemView.findViewById(R.id.box_money_jz_sm);
            box_money_jz_sm_zk = itemView.findViewById(R.id.box_money_jz_sm_zk);
            effective_txt = itemView.findViewById(R.id.effective_txt);
            ljkt = itemView.findViewById(R.id.ljkt);
            amount_txt = itemView.findViewById(R.id.amount_txt);
            relativeayout_money = itemView.findViewById(R.id.relativeayout_money);
            receive_state = itemView.findViewById(R.id.receive_state);
        }

        @Override
        public void onClick(View v) {
        }
    }

    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {

        private LayoutInflater inflater;

        DownloadAdapter() {
            // The inflater comes from the activity context, so rows use the activity's theme.
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_layout_money_saving_card, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final DownloadViewHolder holder, final int position) {
            final BoxMoneySavingItemDao info = moneySavingItemDaos.get(position);
            // Card type 1 gets the second background and the zk colour, and any other type gets
            // the first background and the yk colour. Both branches set the same five text views,
            // so a reused row does not keep the previous card's style.
            if (info.getType() == 1) {
                holder.relativeayout_money.setBackgroundResource(R.drawable.box_money_saving_bj_2);
                holder.box_money_jz.setTextColor(getResources().getColor(R.color.zk_text_mony));
                holder.box_money_jz_sm.setTextColor(getResources().getColor(R.color.zk_text_mony));
                holder.box_money_jz_sm_zk.setTextColor(getResources().getColor(R.color.zk_text_mony));
                holder.effective_txt.setTextColor(getResources().getColor(R.color.zk_text_mony));
                holder.ljkt.setTextColor(getResources().getColor(R.color.zk_text_mony));
            } else {
                holder.relativeayout_money.setBackgroundResource(R.drawable.box_money_saving_bj_1);
                holder.box_money_jz.setTextColor(getResources().getColor(R.color.yk_text_mony));
                holder.box_money_jz_sm.setTextColor(getResources().getColor(R.color.yk_text_mony));
                holder.box_money_jz_sm_zk.setTextColor(getResources().getColor(R.color.yk_text_mony));
                holder.effective_txt.setTextColor(getResources().getColor(R.color.yk_text_mony));
                holder.ljkt.setTextColor(getResources().getColor(R.color.yk_text_mony));
            }
            holder.box_money_jz.setText(info.getValue_txt());
            holder.box_money_jz_sm.setText(info.getExplain_txt());
            holder.box_money_jz_sm_zk.setText(info.getName());

            holder.effective_txt.setText(info.getEffective_txt());
            holder.amount_txt.setText(info.getAmount_txt());
            // receive_state "0" hides the button, "1" offers a claim, and any other value shows
            // the card as claimed. A reused row gets its button's visibility and click reset.
            if (info.getReceive_state().equals("0")) {
                holder.receive_state.setVisibility(View.GONE);
            } else if (info.getReceive_state().equals("1")) {
                holder.receive_state.setVisibility(View.VISIBLE);
                holder.receive_state.setText("领取");
                holder.receive_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Claims by sending the card type as a string, with this activity as the
                        // callback.
                        Biz.getInstance().BoxRECEIVECOIN(info.getType()+"",MoneySavingCardActivity.this);
                    }
                });
            } else {
                holder.receive_state.setVisibility(View.VISIBLE);
                holder.receive_state.setText("已领取");
                holder.receive_state.setOnClickListener(null);
            }
            // The listener is replaced on every bind. When tapped, it reads the row's entry from
            // moneySavingItemDaos using the position captured at bind time.
            holder.ljkt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is stored before the dialog opens, because the dialog's choice
                    // returns through onSuccessType, which reads selectedCard.
                    selectedCard = moneySavingItemDaos.get(position);
                    new PayTypesDialog(MoneySavingCardActivity.this, R.style.pay_type_dialog, MoneySavingCardActivity.this).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns no rows until the first onSuccess supplies a list.
            return moneySavingItemDaos == null ? 0 : moneySavingItemDaos.size();
        }
    }


    /**
     * Tags the results that are posted to mHandler. payV2 posts its result under SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Log.e("pay", "支付成功3");
                    } else {
                        // 其他状态值则为授权失败
                        Log.e("pay", "支付成功4");
                    }
                    break;
                }
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both branches reload the card list, so the list is refreshed whatever
                        // status Alipay returns.
                        Biz.getInstance().BoxRECHARGECARDINFO(MoneySavingCardActivity.this);
                        Log.e("pay", "支付成功");
                    } else {
                        Biz.getInstance().BoxRECHARGECARDINFO(MoneySavingCardActivity.this);
                        Log.e("pay", "支付成功2");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void successSendCode(String message) {
        // Reloads the cards so the claim state shown on each row is updated, then shows the
        // returned message.
        Biz.getInstance().BoxRECHARGECARDINFO(this);
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void errorCode(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends. Its result map is wrapped in a Message and
     * passed back to the main thread through mHandler.
     */
    public void payV2(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask(MoneySavingCardActivity.this);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        new Thread(payRunnable).start();

    }

    /**
     * Holds the last request sent through wxPay.
     */
    private PayReq req;

    /**
     * Copies the seven pay_info fields into a PayReq and sends it through msgApi. Nothing comes
     * back through this method; the list reloads only when onMessageEvent receives a
     * BoxPayEventButDao.
     */
    public void wxPay(BoxPayZHIFUDao payInfo) {
        req = new PayReq();
        req.appId = payInfo.getApp_id();
        req.partnerId = payInfo.getPartner_id();
        req.prepayId = payInfo.getPrepay_id();
        req.packageValue = payInfo.getPackage_val();
        req.nonceStr = payInfo.getNonce_str();
        req.timeStamp = payInfo.getTime_stamp();
        req.sign = payInfo.getSign();
        msgApi.sendReq(req);
    }

    /**
     * Runs on the main thread. Any BoxPayEventButDao posted between initData and onDestroy reloads
     * the card list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoxPayEventButDao event) {
        Log.e("aaaaa", "pay");
        Biz.getInstance().BoxRECHARGECARDINFO(this);
    }

}
