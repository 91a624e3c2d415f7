/*
 * Lists the user's coupons from one Biz request and styles each row by its use_status. initView
 * reads the "text" argument and, for either branch, asks Biz for "not_used" coupons, with this
 * fragment as the BoxCouponMyFace callback. onSuccess keeps the rows in mBoxCoupon, which the
 * adapter and the view holder's click handler both read. A row whose use_status is "0" gets one
 * background, and tapping its button shows a "已过期" toast. Every other row gets another background,
 * and tapping its button opens the recharge screen.
 */
package com.jalravik.box.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class boxMyCouponFragment3 extends baseFragment implements BoxCouponMyFace {
    String text;
    private HeaderRecyclerView home_recyclerview;
    View text_zwsj;

    /**
     * Stores text under the "text" key that initView reads; without this bundle getArguments()
     * returns null there.
     */
    public static boxMyCouponFragment3 newInstance(String text) {
        boxMyCouponFragment3 mMyCoupon = new boxMyCouponFragment3();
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
        // Here the argument only chooses between the two Biz calls, and nothing is logged.
        text = getArguments().getString("text");
        home_recyclerview = view.findViewById(R.id.home_recyclerview);
        text_zwsj = view.findViewById(R.id.text_zwsj);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // TextUtils.equals handles null, so only the exact string "1" takes the BoxCOUPON branch.
        if(TextUtils.equals("1",text)){
            Biz.getInstance().BoxCOUPON("not_used","1",this);
        }else {
            // For any value other than "1", null included, this screen asks for "not_used" coupons.
            Biz.getInstance().BoxUSERMYCOUPON("not_used","1",this);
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
        // The stored list is shared with onBindViewHolder, getItemCount and the holder's onClick,
        // and each response replaces it.
        mBoxCoupon=mBoxCouponMyDao.getRow();
        // The empty-state view is hidden when rows arrive but never made visible again here.
        if (mBoxCoupon.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }
        // A new adapter per response reads mBoxCoupon directly, so it shows the list stored above.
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
            // For example, a limit count of 50 gives "满50可用".
            holder.coupon_txt.setText("满"+coupon.getLimit_cnt()+"可用");
            holder.coupon_time.setText("有效期"+coupon.getEnd_time());
            holder.coupon_cnt.setText(coupon.getCoupon_cnt());
            // Status "0" gets bg_coupon_bg, while "1", null or any other value gets
            // bg_login_color. The button text is never set here, so it comes from the item layout.
            if (TextUtils.equals(coupon.getUse_status(),"0")){
                holder.coupon_btn_submit.setBackgroundResource(R.drawable.bg_coupon_bg);
            }else {
                holder.coupon_btn_submit.setBackgroundResource(R.drawable.bg_login_color);
            }

        }
        @Override
        public int getItemCount() {
            // Zero rows until the first onSuccess has stored a list.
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
            // getAdapterPosition is the tapped row's current index, so the status checked is the
            // tapped coupon's, and it matches the background chosen in onBindViewHolder.
            if (TextUtils.equals(mBoxCoupon.get(getAdapterPosition()).getUse_status(),"0")){
                Toast.makeText(mActivity, "已过期", Toast.LENGTH_LONG).show();
            }else {
                // Every row whose status is not "0" opens the same recharge screen.
                PlatformCurrencyRechargeActivity.ToActivity(mActivity);
            }

        }
    }
}
