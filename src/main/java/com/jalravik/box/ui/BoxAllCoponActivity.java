/*
 * Shows the user's coupons, fetched by Biz.BoxCOUPON with "not_used" and "1", and lets each row be
 * claimed or used. The fetch result arrives in onSuccess(BoxCouponMyDao), which stores the rows in
 * mBoxCoupon and attaches a new DownloadAdapter that reads that field directly. A row button sends
 * a logged-out user to CodeLoginActivity, opens PlatformCurrencyRechargeActivity for a received
 * coupon, or claims the coupon through BoxRECEIVECOUPON. A claim reports back through the String
 * callbacks: success repeats the fetch, and both outcomes post a new BoxWelfareDao on EventBus.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxCouponMyDao;
import com.jalravik.box.dao.BoxCouponMyItemDao;
import com.jalravik.box.dao.BoxWelfareDao;
import com.jalravik.box.intfase.BoxCouponLinqu;
import com.jalravik.box.intfase.BoxCouponMyFace;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BoxAllCoponActivity extends BaseActivity implements BoxCouponMyFace, View.OnClickListener ,BoxCouponLinqu {

    private HeaderRecyclerView home_recyclerview;
    /**
     * This empty-state view is hidden once a fetch returns at least one row, and this class never
     * makes it visible again.
     */
    View text_zwsj;
    ImageView icon_back;
    DownloadAdapter mAdapter;
    /**
     * The adapter and the view holders share this list by position; each fetch result replaces it.
     */
    List<BoxCouponMyItemDao> mBoxCoupon;
    TextView box_title;

    @Override
    public void initToolBar() {

    }

    String string ;
    @Override
    public void initData(Bundle savedInstanceState) {
        home_recyclerview = findViewById(R.id.home_recyclerview);
        text_zwsj = findViewById(R.id.text_zwsj);
        icon_back = findViewById(R.id.icon_back);
        box_title = findViewById(R.id.box_title);
        box_title.setText("优惠券");
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // The same two arguments are reused after each successful claim, so the reload shows the
        // same filtered list.
        Biz.getInstance().BoxCOUPON( "not_used","1",this);
        icon_back.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_copon;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyActivity() {

    }

    public static void ToActivity(Context context) {
        Intent mIntent = new Intent(context, BoxAllCoponActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    public void onSuccess(final BoxCouponMyDao mBoxCouponMyDao) {
        // getRow must not be null here, because size() is called on it directly.
        mBoxCoupon=mBoxCouponMyDao.getRow();
        if(mBoxCoupon.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }
        // Each result builds a new adapter instead of notifying the old one, so a reload rebinds
        // every row from the new list.
        mAdapter = new DownloadAdapter();
        home_recyclerview.setAdapter(mAdapter);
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
    public void onSuccess(String msg) {
        Toast.makeText(mActivity, "领取成功！", Toast.LENGTH_LONG).show();
        // Reloading with the original fetch arguments refreshes each row's received state after
        // the claim.
        Biz.getInstance().BoxCOUPON("not_used","1", this);
        EventBus.getDefault().post( new BoxWelfareDao());
    }

    @Override
    public void onError(String mMsg) {
        Toast.makeText(mActivity, mMsg, Toast.LENGTH_LONG).show();
        // The event is posted on both outcomes, so subscribers refresh whether or not the claim
        // went through.
        EventBus.getDefault().post( new BoxWelfareDao());
    }

    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater;

        public DownloadAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.box_coupon_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            BoxCouponMyItemDao bean =mBoxCoupon.get(position);
            holder.coupon_name.setText(bean.getCoupon_name());
            // For example, a limit_cnt of 100 shows as 满100可用, and a num of 3 shows as 数量：3 份.
            holder.coupon_txt.setText("满"+bean.getLimit_cnt()+"可用");
            holder.coupon_time.setText("数量："+bean.getNum()+" 份");
            holder.coupon_cnt.setText(bean.getCoupon_cnt());
            // Only the exact string "1" counts as received; null or any other value shows the
            // claim label 领取.
            if(TextUtils.equals("1",bean.getIs_receive())){
                holder.coupon_btn_submit.setText("使用");
            }else{
                holder.coupon_btn_submit.setText("领取");
            }
        }

        @Override
        public int getItemCount() {
            return mBoxCoupon == null ? 0 : mBoxCoupon.size();
        }
    }

    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView coupon_time;
        TextView coupon_txt;
        TextView coupon_name;
        TextView coupon_cnt;
        Button coupon_btn_submit;
        public DownloadViewHolder(View itemView) {
            super(itemView);
            coupon_time = itemView.findViewById(R.id.coupon_time);
            coupon_txt = itemView.findViewById(R.id.coupon_txt);
            coupon_name = itemView.findViewById(R.id.coupon_name);
            coupon_cnt = itemView.findViewById(R.id.coupon_cnt);
            coupon_btn_submit = itemView.findViewById(R.id.coupon_btn_submit);
            coupon_btn_submit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Login is checked at click time, so a logged-out user can see the rows but is
            // redirected on any button tap.
            if (!Biz.getInstance().isLogin(mActivity)) {
                CodeLoginActivity.ToActivity(mActivity);
            }else{
                // This uses the same "1" test as onBindViewHolder, so the action matches the
                // label: 使用 opens recharge and 领取 claims.
                if(TextUtils.equals("1",mBoxCoupon.get(getAdapterPosition()).getIs_receive())){
                    PlatformCurrencyRechargeActivity.ToActivity(mActivity);
                }else{
                    // The id is converted to text before sending, and the outcome returns through
                    // the activity's String onSuccess and onError.
                    Biz.getInstance().BoxRECEIVECOUPON(""+mBoxCoupon.get(getAdapterPosition()).getId(), BoxAllCoponActivity.this);
                }
            }
        }
    }

}
