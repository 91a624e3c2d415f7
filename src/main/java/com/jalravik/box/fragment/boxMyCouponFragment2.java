/*
 * Lists the user's coupons from a single Biz request in a RecyclerView. newInstance stores a
 * "text" argument, and initView reads it to pick which Biz call to make, passing the fragment
 * itself as the BoxCouponMyFace callback. onSuccess stores the returned rows in mBoxCoupon, hides
 * the empty-state view when there are rows, and attaches a new adapter that reads that shared
 * list. Every row gets the same background and "已使用" label, and tapping its button opens the
 * recharge screen.
 */
package com.jalravik.box.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.basefragment.baseFragment;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxCouponMyDao;
import com.jalravik.box.dao.BoxCouponMyItemDao;
import com.jalravik.box.intfase.BoxCouponMyFace;
import com.jalravik.box.ui.PlatformCurrencyRechargeActivity;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.util.List;

public class boxMyCouponFragment2 extends baseFragment implements BoxCouponMyFace {
    String text;
    private HeaderRecyclerView home_recyclerview;
    View text_zwsj;

    /**
     * Puts text under the "text" key that initView reads back; a fragment created without this
     * argument bundle gets null from getArguments() in initView.
     */
    public static boxMyCouponFragment2 newInstance(String text) {
        boxMyCouponFragment2 mMyCoupon = new boxMyCouponFragment2();
        Bundle args = new Bundle();
        args.putString("text", text);
        mMyCoupon.setArguments(args);
        return mMyCoupon;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_box_coupon;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        text = getArguments().getString("text");
        Log.e("ssss",text+"---------");
        home_recyclerview = view.findViewById(R.id.home_recyclerview);
        text_zwsj = view.findViewById(R.id.text_zwsj);
        // The layout manager is attached before the request is sent, so the list is ready once
        // onSuccess sets the adapter.
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // TextUtils.equals is null-safe. Only "1" calls BoxCOUPON, and any other value, null
        // included, calls BoxUSERMYCOUPON for the "used" coupons.
        if(TextUtils.equals("1",text)){
            Biz.getInstance().BoxCOUPON("not_used","1",this);
        }else {
            Biz.getInstance().BoxUSERMYCOUPON("used","1",this);
        }


    }
    @Override
    protected void initData() {

    }

    @Override
    protected void loadBannerDate() {

    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    List<BoxCouponMyItemDao> mBoxCoupon;
    @Override
    public void onSuccess(BoxCouponMyDao mBoxCouponMyDao) {
        // mBoxCoupon is the list that onBindViewHolder and getItemCount read, and each response
        // replaces it.
        mBoxCoupon=mBoxCouponMyDao.getRow();
        // text_zwsj is only ever hidden here, never shown again, so an empty result leaves it as
        // the layout declared it.
        if (mBoxCoupon.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }
        // A fresh adapter is built for each response instead of notifying the old one; it reads
        // mBoxCoupon directly, so it sees the list stored just above.
        mAdapter = new DownloadAdapter();
        home_recyclerview.setAdapter(mAdapter);
    }
    DownloadAdapter mAdapter;
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater;
        DownloadAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }
        @NonNull
        @Override
        public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.box_coupon_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadViewHolder holder, final int position) {
            final BoxCouponMyItemDao coupon = mBoxCoupon.get(position);
            holder.coupon_name.setText(coupon.getCoupon_name());
            // For example, a limit count of 100 gives "满100可用".
            holder.coupon_txt.setText("满"+coupon.getLimit_cnt()+"可用");
            holder.coupon_time.setText("有效期"+coupon.getEnd_time());
            holder.coupon_cnt.setText(coupon.getCoupon_cnt());
            // Background and label are fixed for every row, with no check of the coupon's status.
            holder.coupon_btn_submit.setBackgroundResource(R.drawable.bg_coupon_bg);
            holder.coupon_btn_submit.setText("已使用");
        }
        @Override
        public int getItemCount() {
            // Before the first onSuccess, mBoxCoupon is null and the list shows no rows.
            return mBoxCoupon == null ? 0 : mBoxCoupon.size();
        }
    }
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button coupon_btn_submit;
        TextView coupon_txt;
        TextView coupon_name;
        TextView coupon_time;
        TextView coupon_cnt;
        private DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            coupon_time=itemView.findViewById(R.id.coupon_time);
            coupon_txt=itemView.findViewById(R.id.coupon_txt);
            coupon_name=itemView.findViewById(R.id.coupon_name);
            coupon_cnt=itemView.findViewById(R.id.coupon_cnt);
            coupon_btn_submit=itemView.findViewById(R.id.coupon_btn_submit);
            coupon_btn_submit.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The same screen opens whichever row's button is tapped.
            PlatformCurrencyRechargeActivity.ToActivity(mActivity);
        }
    }



}
