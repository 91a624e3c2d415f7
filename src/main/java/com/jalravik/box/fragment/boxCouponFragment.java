/*
 * Lists every coupon for a payment amount and lets a row's button pick one. initView reads the
 * amount that newInstance stored and calls Biz.BoxPAYCOUPON with this fragment as the callback.
 * onSuccess joins the usable and not-usable lists into mBoxCoupon and attaches a new adapter,
 * which reads that field directly. Tapping a button posts the coupon's my_coupon_id on the default
 * EventBus and finishes the host activity. Coupons whose state is "1" get a different background
 * and ignore taps.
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
import com.jalravik.box.dao.BoxCouponDao;
import com.jalravik.box.dao.BoxCouponLeryDao;
import com.jalravik.box.dao.BoxEventBusCouponDao;
import com.jalravik.box.intfase.BoxCouponFase;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class boxCouponFragment extends baseFragment implements BoxCouponFase {
    DownloadAdapter mAdapter;
    private HeaderRecyclerView home_recyclerview;
    String amount;
    /**
     * The view is hidden once onSuccess receives at least one coupon. With zero coupons it is left
     * as the layout has it.
     */
    View text_zwsj;
    /**
     * Stays null until onSuccess runs. The adapter reports 0 rows while it is null.
     */
    List<BoxCouponDao> mBoxCoupon;
    List<BoxCouponDao> daoList;

    /**
     * The amount is stored under the key "text", which initView reads back. A fragment created
     * without these arguments has null arguments, and initView then throws.
     */
    public static boxCouponFragment newInstance(String amount) {
        boxCouponFragment fragment = new boxCouponFragment();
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
        amount= getArguments().getString("text");
        daoList = new ArrayList<>();
        home_recyclerview = rootView.findViewById(R.id.home_recyclerview);
        text_zwsj = rootView.findViewById(R.id.text_zwsj);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // Each call to initView sends a new request, and the reply arrives in onSuccess or in
        // error on this fragment.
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
        // A new list is built on every reply, with the usable list first. Example: 2 usable and 3
        // not usable give positions 0–1 from the first list and 2–4 from the second.
        mBoxCoupon = new ArrayList<>();
        mBoxCoupon.addAll(coupons.getUsable_list());
        mBoxCoupon.addAll(coupons.getNot_usable_list());
        if (mBoxCoupon.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }
        // A new adapter is attached instead of notifying the old one. Both adapters read
        // mBoxCoupon, so the rows show the latest list.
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
            // TextUtils.equals accepts null, so a null state falls through to bg_login_color just
            // like any value other than "1".
            if (TextUtils.equals("1",dao.getState())){
                holder.coupon_btn_submit.setBackgroundResource(R.drawable.bg_coupon_bg);
            }else {
                holder.coupon_btn_submit.setBackgroundResource(R.drawable.bg_login_color);
            }
        }

        @Override
        public int getItemCount() {
            return mBoxCoupon == null ? 0: mBoxCoupon.size();
        }
    }

    /**
     * The listener is attached once when the holder is created. onClick finds the coupon from the
     * position the holder has at tap time, so a recycled holder acts on the row it currently
     * shows.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView coupon_time,coupon_txt,coupon_name, coupon_cnt;
        Button coupon_btn_submit;
        private DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            coupon_time =  itemView.findViewById(R.id.coupon_time);
            coupon_txt = itemView.findViewById(R.id.coupon_txt);
            coupon_cnt = itemView.findViewById(R.id.coupon_cnt);
            coupon_name =  itemView.findViewById(R.id.coupon_name);
            coupon_btn_submit = itemView.findViewById(R.id.coupon_btn_submit);
            coupon_btn_submit.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            BoxCouponDao dao = mBoxCoupon.get(getAdapterPosition());
            // This is the same "1" test used when binding, so a button drawn with bg_coupon_bg
            // does nothing when tapped.
            if (TextUtils.equals("1",dao.getState())){
                return;
            }
            Log.e("iii",dao.getCoupon_cnt());
            BoxEventBusCouponDao couponEvent=new BoxEventBusCouponDao();
            // The coupon's my_coupon_id travels in the event's position field. Subscribers on the
            // default bus receive it, and then this screen closes.
            couponEvent.setPosition(dao.getMy_coupon_id());
            EventBus.getDefault().post(couponEvent);
            getActivity().finish();
        }
    }
}
