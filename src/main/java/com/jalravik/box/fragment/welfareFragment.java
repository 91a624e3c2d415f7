/*
 * Shows a welfare screen: a header with a banner grid and a coupon grid, each with its total, and
 * below it a list of gift packs, with swipe-to-refresh. The data is one BoxWelfareIndexDao, taken
 * from MainActivity's cached field or requested through Biz. onSuccess copies its gift, coupon,
 * banner and gift rows into shared fields and posts an empty message to mHandler, which rebuilds
 * every adapter and listener from those fields. A gift claim, the string result, an error and any
 * BoxWelfareDao EventBus event each request the index again, so the screen redraws after each one.
 * The fragment registers with EventBus in initView and unregisters in onDestroyView.
 */
package com.jalravik.box.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.asdofihsf.asff.R;
import com.bumptech.glide.Glide;
import com.jalravik.box.basefragment.baseFragment;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxWelfareDao;
import com.jalravik.box.dao.BoxWelfareIndexBannerItemDao;
import com.jalravik.box.dao.BoxWelfareIndexCouponDao;
import com.jalravik.box.dao.BoxWelfareIndexDao;
import com.jalravik.box.dao.BoxWelfareIndexGiftDao;
import com.jalravik.box.dao.BoxWelfareIndexGiftItemDao;
import com.jalravik.box.dao.BoxWelfarelLibaoCodeDao;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.fragment.adapter.WelfareBeannerGridviewAdapter;
import com.jalravik.box.fragment.adapter.WelfareCouponGridviewAdapter;
import com.jalravik.box.intfase.BoxCouponLinqu;
import com.jalravik.box.intfase.BoxWelfareIndexDateFace;
import com.jalravik.box.intfase.BoxWelfarelLibaoCodeIntfase;
import com.jalravik.box.ui.BoxAllCoponActivity;
import com.jalravik.box.ui.BoxDownloadWebViewActivity;
import com.jalravik.box.ui.BoxPlatformActivity;
import com.jalravik.box.ui.BoxWebViewActivity;
import com.jalravik.box.ui.BoxWelfareListActivity;
import com.jalravik.box.ui.CodeLoginActivity;
import com.jalravik.box.ui.DownloadManagementActivity;
import com.jalravik.box.utils.Base64Util;
import com.jalravik.box.view.BadgeView;
import com.jalravik.box.view.MyGridView;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;
import com.bralavik.newbox.MainActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class welfareFragment extends baseFragment implements View.OnClickListener
        , BoxWelfareIndexDateFace, BoxWelfarelLibaoCodeIntfase, BoxCouponLinqu {

    SwipeRefreshLayout swipe_refresh_layout;
    HeaderRecyclerView home_recyclerview;
    ContentLoadingProgressBar progress_loading_main;

    /**
     * The gift rows that DownloadAdapter reads. This field is replaced together with gift, coupon
     * and banner, either from the MainActivity cache or in onSuccess.
     */
    List<BoxWelfareIndexGiftItemDao> mGiftRows;
    WelfareCouponGridviewAdapter mCouponAdapter;
    List<BoxWelfareIndexBannerItemDao> banner;
    WelfareBeannerGridviewAdapter mBannerAdapter;
    BoxWelfareIndexGiftDao gift;
    BoxWelfareIndexCouponDao coupon;
    DownloadAdapter mDownloadAdapter;
    MyGridView welfare_coupon_Gridview ;
    MyGridView welfare_head_Gridview ;
    TextView welfare_text_coupon ;
    TextView welfare_item_text ;
    BadgeView md;

    /**
     * Puts text into the arguments bundle under the key "text" before returning the new fragment.
     */
    public static welfareFragment newInstance(String text) {
        welfareFragment fragment = new welfareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text",text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welfare;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // EventBus throws if a subscriber is registered twice, so the check keeps a second
        // initView call safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_welfare_haend, home_recyclerview, false);
        welfare_head_Gridview = headerView.findViewById(R.id.welfare_head_Gridview);
        welfare_coupon_Gridview = headerView.findViewById(R.id.welfare_coupon_Gridview);
        welfare_text_coupon = headerView.findViewById(R.id.welfare_text_coupon);
        welfare_item_text = headerView.findViewById(R.id.welfare_item_text);

        swipe_refresh_layout = v.findViewById(R.id.swipe_refresh_layout);
        home_recyclerview = v.findViewById(R.id.home_recyclerview);
        progress_loading_main = v.findViewById(R.id.progress_loading_main);

        // The header is added before any adapter exists. The adapter is set only in mHandler, once
        // data is present.
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        home_recyclerview.addHeaderView(headerView);
        refresh();

        // If MainActivity already holds an index, that data is drawn straight away without a
        // network request. Otherwise fetchWelfareIndex requests it, and onSuccess draws it when it
        // arrives.
        if (MainActivity.mWelfarelDate != null) {
            mGiftRows = MainActivity.mWelfarelDate.getGift().getRows();
            gift = MainActivity.mWelfarelDate.getGift();
            coupon = MainActivity.mWelfarelDate.getCoupon();
            banner = MainActivity.mWelfarelDate.getBanner();
            // The message carries nothing. handleMessage reads only the four fields set just
            // above.
            mHandler.sendMessage(new Message());
        }else {
            fetchWelfareIndex();
        }
    }

    void fetchWelfareIndex() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare lets the Biz call create Handlers on this worker thread. Its
                // answer comes back on the main thread, so the looper is quit once the call is
                // made: Looper.loop runs what is already queued and returns, and the thread ends.
                Looper.prepare();
                Biz.getInstance().BoxGAMEBOXWELFAREGIFTINDEX(welfareFragment.this);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * This handler is built with no explicit looper, so it runs on the looper of the thread that
     * constructs the fragment. Before any message is sent, coupon, gift and banner must all be
     * set, because each one is dereferenced here. Every message replaces both grid adapters, the
     * list adapter and all the header click listeners.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mCouponAdapter = new WelfareCouponGridviewAdapter(mActivity, coupon.getRows(),welfareFragment.this);
            mBannerAdapter = new WelfareBeannerGridviewAdapter(mActivity, banner);

            // For example, a total of 12 renders as 全部12张 with the 12 small and orange.
            String couponTotalHtml = "全部<font color='#FEA413'><small>"+coupon.getTotal()+"</small></font>张";
            // gift.getTotal() feeds the header text above the gift list, and coupon.getTotal()
            // feeds the text above the coupon grid.
            String giftTotalHtml = "全部<font color='#FEA413'><small>"+gift.getTotal()+"</small></font>张";
            welfare_item_text.setText(Html.fromHtml(giftTotalHtml));

            welfare_head_Gridview.setAdapter(mBannerAdapter);
            welfare_text_coupon.setText(Html.fromHtml(couponTotalHtml));
            welfare_coupon_Gridview.setAdapter(mCouponAdapter);

            // Stable ids are switched on, and getItemId returns the position, so each row's id is
            // its index in mGiftRows.
            mDownloadAdapter = new DownloadAdapter();
            mDownloadAdapter.setHasStableIds(true);
            home_recyclerview.setAdapter(mDownloadAdapter);

            welfare_head_Gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A banner with needlogin set to 1 sends a logged-out user to the login
                    // screen. The banner's own action is dropped, not resumed after login.
                    if (banner.get(position).getNeedlogin() == 1 && !Biz.getInstance().isLogin(mActivity)) {
                        CodeLoginActivity.ToActivity(mActivity);
                        return;
                    }
                    // Type 0 opens the game's download page. Types 1 and 4 both open the banner's
                    // own url. Types 2 and 3 build a page from the Base64Util-encoded token or user
                    // id. Any other value does nothing.
                    switch (banner.get(position).getLink_type()) {
                        case 0:
                            // Only the game id is set on this HomeRecommendDao. The same id,
                            // turned into a string, also builds the download page url.
                            HomeRecommendDao game = new HomeRecommendDao();
                            game.setId(banner.get(position).getGameid());
                            BoxDownloadWebViewActivity.ToActivity(mActivity,
                                    Biz.getInstance().getDownloadWebUrl(""+banner.get(position).getGameid()), game);
                            break;
                        case 1:
                            BoxWebViewActivity.ToActivity(mActivity, banner.get(position).getUrl());
                            break;
                        case 2:
                            // Appends the user token, encoded by Base64Util with the given key, as
                            // the access_token query value.
                            BoxWebViewActivity.ToActivity(mActivity,"https://box.portal.example/static/gamebox/#/pages/user/invitation?access_token=" +
                                    Base64Util.encryptByBase64(Biz.getInstance().getUserToken(mActivity), "YOUR_GUIDE_KEY"));
                            break;
                        case 3:
                            // Appends the user id, encoded the same way, as the user_id query
                            // value.
                            BoxWebViewActivity.ToActivity(mActivity,"https://box.portal.example/static/gamebox/#/pages/user/spread?user_id=" +
                                    Base64Util.encryptByBase64(Biz.getInstance().getUserId(mActivity), "YOUR_GUIDE_KEY"));
                            break;
                        case 4:
                            BoxWebViewActivity.ToActivity(mActivity, banner.get(position).getUrl());
                            break;
                    }
                }
            });

            // Opens the full gift list with an empty string argument.
            welfare_item_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoxWelfareListActivity.ToActivity(mActivity,"");
                }
            });

            welfare_text_coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoxAllCoponActivity.ToActivity(mActivity);
                }
            });
        }
    };

    /**
     * Only installs the pull listener. Each pull waits 2000 ms, sends a new index request and
     * hides the spinner right after sending it, without waiting for the reply. The reply then
     * redraws the screen through onSuccess.
     */
    private void refresh() {
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Biz.getInstance().BoxGAMEBOXWELFAREGIFTINDEX(welfareFragment.this);
                        swipe_refresh_layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }


    @Override
    protected void loadBannerDate() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downlaod_icon: // 下载管理
                DownloadManagementActivity.ToActivity(mActivity);
                break;
        }
    }

    /**
     * Replaces all four fields from the new index and redraws through mHandler.
     */
    @Override
    public void onSuccess(BoxWelfareIndexDao index) {
        mGiftRows = index.getGift().getRows();
        gift = index.getGift();
        coupon = index.getCoupon();
        banner = index.getBanner();
        mHandler.sendMessage(new Message());
    }

    @Override
    public void onSuccess(BoxWelfarelLibaoCodeDao codeDao) {
        Toast.makeText(mActivity,"领取成功！",Toast.LENGTH_LONG).show();
        BoxPlatformActivity.ToActivity(mActivity,"2",codeDao.getGift_code());
        //刷新
        Biz.getInstance().BoxGAMEBOXWELFAREGIFTINDEX(this);
    }

    @Override
    public void onError(String error) {
        Toast.makeText(mActivity,error,Toast.LENGTH_LONG).show();
        //刷新
        Biz.getInstance().BoxGAMEBOXWELFAREGIFTINDEX(this);
    }

    @Override
    public void onSuccess(String message) {
        Toast.makeText(mActivity,message,Toast.LENGTH_LONG).show();
        //刷新
        Biz.getInstance().BoxGAMEBOXWELFAREGIFTINDEX(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard mirrors the registration check in initView, so unregistering happens only when
        // the fragment is registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoxWelfareDao date){
        Biz.getInstance().BoxGAMEBOXWELFAREGIFTINDEX(this);
        Log.e("aaaa","wwwwww");
    }

    /**
     * Lists the gift rows from mGiftRows below the header.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        /**
         * Created once in the constructor from mActivity and reused for every row.
         */
        private LayoutInflater inflater;

        DownloadAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            // mGiftRows is read at bind time, so a list swapped in by onSuccess shows on the next
            // bind.
            BoxWelfareIndexGiftItemDao giftItem = mGiftRows.get(position);
            Glide.with(mActivity).load(giftItem.getPic()).into(holder.icon);
            holder.title.setText(giftItem.getName());
            String receivedCount = giftItem.getReceived();
            String surplusCount = giftItem.getSurplus();
            // An empty count, or the literal text "null", is shown as 0. For example, received
            // "null" with surplus "5" shows 已领礼包0份 and 剩余礼包5份, each number small and orange.
            if (TextUtils.isEmpty(receivedCount) || "null".equals(receivedCount)){
                receivedCount = "0";
            }
            if ( TextUtils.isEmpty(surplusCount) || "null".equals(surplusCount)){
                surplusCount = "0";
            }

            String text = "已领礼包<font color='#FEA413'><small>"+ receivedCount +"</small></font>份  剩余礼包<font color='#FEA413'><small>"+surplusCount+"</small></font>份";
            holder.tv_unit.setText(Html.fromHtml(text));
            holder.tv_price.setText(giftItem.getContent());
            Log.e("wwww",""+ giftItem.getIs_receice() );
            // Only the exact string "1" counts as claimed and gets the coupon background. Any
            // other value, null included, shows the claim text on the login-colour background.
            if (TextUtils.equals("1",giftItem.getIs_receice())){
                holder.download.setText("已领取");
                holder.download.setBackgroundResource(R.drawable.bg_coupon_bg);
            }else {
                holder.download.setText("领取");
                holder.download.setBackgroundResource(R.drawable.bg_login_color);
            }

            // A listener is set on every bind, so a recycled button always acts for the row it
            // currently shows.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty stored token means no login, so the user goes to the login screen.
                    // Otherwise the claim request sends the token and the row's id as a string,
                    // and the result comes back through onSuccess(BoxWelfarelLibaoCodeDao) or
                    // onError.
                    if (TextUtils.isEmpty(Biz.getInstance().getUserToken(mActivity))){
                        CodeLoginActivity.ToActivity(mActivity);
                    }else {
                        Biz.getInstance().BoxBoxRECEIVEGIFT(
                                Biz.getInstance().getUserToken(mActivity)
                                ,""+giftItem.getId(),welfareFragment.this);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the header can show before any data arrives.
            return mGiftRows == null ? 0 : mGiftRows.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holds the views of one gift row, looked up once when the row's layout is inflated. download
     * is the claim button used in onBindViewHolder.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView size;
        TextView tv_unit;
        TextView home_text_mb;
        Button download;
        LinearLayout progress_layout;
        ProgressBar mProgressBar;
        RelativeLayout rl_item;
        TextView tv_price;

        private DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_goods);
            title = itemView.findViewById(R.id.tv_goods_name);
            size = itemView.findViewById(R.id.home_text_mb);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            download = itemView.findViewById(R.id.xz_btn_submit);
            mProgressBar = itemView.findViewById(R.id.main_progress);
            progress_layout = itemView.findViewById(R.id.progress_layouts);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
