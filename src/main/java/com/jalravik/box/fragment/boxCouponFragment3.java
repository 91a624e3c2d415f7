/*
 * Shows the not-usable coupons for a payment amount as rows with no action. It uses the same
 * request path as the other coupon fragments: initView sends the stored amount and token through
 * Biz.BoxPAYCOUPON, and onSuccess attaches an adapter over getNot_usable_list. Every row's button
 * gets the bg_coupon_bg background. The holder registers no click listener, so no EventBus event
 * is posted and the activity is never finished from here.
 */
package com.jalravik.box.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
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
import com.jalravik.box.dao.BoxCouponDao;
import com.jalravik.box.dao.BoxCouponLeryDao;
import com.jalravik.box.intfase.BoxCouponFase;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class boxCouponFragment3 extends baseFragment implements BoxCouponFase {
    DownloadAdapter mAdapter;
    private HeaderRecyclerView home_recyclerview;
    String amount;
    /**
     * The view is hidden only when the not-usable list has at least one coupon.
     */
    View text_zwsj;
    /**
     * Null until onSuccess runs. getItemCount returns 0 while it is null.
     */
    List<BoxCouponDao> mBoxCoupon;
    List<BoxCouponDao> daoList;

    /**
     * The amount goes under the key "text", which is where initView reads it.
     */
    public static boxCouponFragment3 newInstance(String amount) {
        boxCouponFragment3 fragment = new boxCouponFragment3();
        Bundle args = new Bundle();
        args.putString("text", amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_box_coupon;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState)
    {
        // getArguments is null for a fragment not made through newInstance, and this line then
        // throws.
        amount= getArguments().getString("text");
        daoList = new ArrayList<>();
        home_recyclerview = rootView.findViewById(R.id.home_recyclerview);
        text_zwsj = rootView.findViewById(R.id.text_zwsj);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // The request runs again each time the view is built, and the reply lands in onSuccess or
        // in error.
        Biz.getInstance().BoxPAYCOUPON(Biz.getInstance().getUserToken(mActivity),amount,this);
    }

    @Override
    protected void loadBannerDate() {
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onSuccess(BoxCouponLeryDao coupons) {
        // Only the not-usable list is shown, and it must not be null, because size() is called on
        // the next line.
        mBoxCoupon = coupons.getNot_usable_list();
        if (mBoxCoupon.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }
        // A new adapter is attached on every reply instead of notifying an existing one.
        mAdapter = new DownloadAdapter();
        home_recyclerview.setAdapter(mAdapter);
    }

    @Override
    public void error(String message) {

    }

    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder>{
        private LayoutInflater inflater;

        public  DownloadAdapter(){
            inflater = LayoutInflater.from(mActivity);
        }

        @NonNull
        @Override
        public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.box_coupon_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
            BoxCouponDao dao = mBoxCoupon.get(position);
            holder.coupon_name.setText(dao.getCoupon_name());
            holder.coupon_txt.setText(dao.getCoupon_txt());
            holder.coupon_time.setText(dao.getCoupon_time());
            holder.coupon_cnt.setText(dao.getCoupon_cnt());
            // Every row gets this background, whatever the coupon's state.
            holder.coupon_btn_submit.setBackgroundResource(R.drawable.bg_coupon_bg);
        }

        @Override
        public int getItemCount() {
            return mBoxCoupon == null ? 0: mBoxCoupon.size();
        }
    }

    /**
     * No click listener is registered, so tapping the button has no effect in this fragment.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder {

        TextView coupon_time,coupon_txt,coupon_name, coupon_cnt;
        Button coupon_btn_submit;
        private DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            coupon_time =  itemView.findViewById(R.id.coupon_time);
            coupon_txt = itemView.findViewById(R.id.coupon_txt);
            coupon_name =  itemView.findViewById(R.id.coupon_name);
            coupon_cnt =  itemView.findViewById(R.id.coupon_cnt);
            coupon_btn_submit = itemView.findViewById(R.id.coupon_btn_submit);

        }
    }
}
