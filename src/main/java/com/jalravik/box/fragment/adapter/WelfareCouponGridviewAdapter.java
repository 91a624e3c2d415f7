/*
 * Shows up to three coupons from a BoxWelfareIndexCouponItemDao list as grid cells with a name, an
 * amount, a spend threshold and a claim button. Each bind sets the button's look from the item's
 * is_receice flag and attaches a click handler that either opens CodeLoginActivity or asks Biz's
 * BoxRECEIVECOUPON to claim the coupon by id. The claim result goes to the BoxCouponLinqu passed
 * to the constructor, and the button only changes when its cell is bound again with updated data.
 */
package com.jalravik.box.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxWelfareIndexCouponItemDao;
import com.jalravik.box.intfase.BoxCouponLinqu;
import com.jalravik.box.ui.CodeLoginActivity;

import java.util.List;

public class WelfareCouponGridviewAdapter extends BaseAdapter {
    private List<BoxWelfareIndexCouponItemDao> mCouponDate;
    private Context context;
    BoxCouponLinqu mCouponFace;
    

    public WelfareCouponGridviewAdapter(Context context, List<BoxWelfareIndexCouponItemDao> mCouponDate, BoxCouponLinqu mCouponFace) {
        this.mCouponDate = mCouponDate;
        this.context = context;
        this.mCouponFace = mCouponFace;
        
    }

    @Override
    public int getCount() {
        // The count is capped at three: five coupons give 3 cells, two give 2. getItem is not
        // capped, so positions past 2 still resolve there.
        if (mCouponDate.size() > 3) {
            return 3;
        } else {
            return mCouponDate.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mCouponDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1. 判断convertView是否为null
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_welfare_item, null);
            viewHolder.xz_btn_submit = view.findViewById(R.id.xz_btn_submit);
            viewHolder.coupon_cnt = view.findViewById(R.id.coupon_cnt);
            viewHolder.limit_cnt = view.findViewById(R.id.limit_cnt);
            viewHolder.coupon_name = view.findViewById(R.id.coupon_name);
            convertView = view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // TextUtils.equals treats null as unequal to "1", so a missing flag shows the unclaimed
        // style. Both branches set background and text because a recycled cell keeps the previous
        // coupon's button state.
        if (TextUtils.equals("1", mCouponDate.get(position).getIs_receice())) {
            viewHolder.xz_btn_submit.setBackgroundResource(R.drawable.bg_coupon_bg);
            viewHolder.xz_btn_submit.setText("已领取");
        } else {
            viewHolder.xz_btn_submit.setBackgroundResource(R.drawable.bg_login_color);
            viewHolder.xz_btn_submit.setText("领取");
        }
        viewHolder.coupon_name.setText(mCouponDate.get(position).getCoupon_name());
        viewHolder.coupon_cnt.setText(mCouponDate.get(position).getCoupon_cnt());
        // The threshold is wrapped in fixed text, e.g. a limit_cnt of 100 becomes 满100可用.
        viewHolder.limit_cnt.setText("满" + mCouponDate.get(position).getLimit_cnt() + "可用");
        viewHolder.xz_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty token opens CodeLoginActivity instead of claiming. The button is
                // not changed here; the claim result goes to mCouponFace.
                if (TextUtils.isEmpty(Biz.getInstance().getUserToken(context))) {
                    CodeLoginActivity.ToActivity(context);
                } else {
                    // The coupon id is sent as its decimal text; position is captured from this
                    // bind, and the listener is replaced on each bind, so it targets the coupon
                    // shown in this cell.
                    Biz.getInstance().BoxRECEIVECOUPON(mCouponDate.get(position).getId() + "", mCouponFace);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView titleview;
        public TextView coupon_name;
        public TextView coupon_cnt;
        public TextView limit_cnt;
        
        public Button xz_btn_submit;
    }


}
