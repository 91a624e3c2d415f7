/*
 * Shows the payment amount options in a grid and highlights one of them. getView gives the item at
 * lastPosition the selected background and one text color, and every other item the unselected
 * background and two other colors. setSelection only stores the position and refreshes no views,
 * so the highlight moves when the grid next asks for its item views.
 */
package com.jalravik.box.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.dao.BoxPayinfoPayListDao;

import java.util.List;

public class RechargeGridviewAdapter extends BaseAdapter {

    private List<BoxPayinfoPayListDao> mPayList;
    private Context context;
    /**
     * Starts at 0, so the first amount is highlighted before any setSelection call; a position
     * outside the list highlights none.
     */
    private int lastPosition = 0;

    public RechargeGridviewAdapter(Context context, List<BoxPayinfoPayListDao> payList) {
        this.mPayList = payList;
        this.context = context;
    }

    public void setSelection(int position) {
        lastPosition = position;
    }

    @Override
    public int getCount() {
        return mPayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_gridview_item_recharge, null);
            holder.amount = view.findViewById(R.id.amount);
            holder.recharge_layout_bg = view.findViewById(R.id.recharge_layout_bg);
            holder.amount_txt = view.findViewById(R.id.amount_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BoxPayinfoPayListDao payItem = mPayList.get(position);
        // The amount is followed by a slash, so an amount of 30 shows "30/", with amount_txt
        // filling the second text view.
        holder.amount.setText(payItem.getAmount() + "/");
        // Both branches set the background and both text colors, because a reused view still
        // carries the styling of the item it showed before.
        if (lastPosition == position) {
            holder.recharge_layout_bg.setBackgroundResource(R.drawable.icon_xzk);
            holder.amount.setTextColor(context.getResources().getColor(R.color.adapter_item_chear));
            holder.amount_txt.setTextColor(context.getResources().getColor(R.color.adapter_item_chear));
        } else {
            holder.amount_txt.setTextColor(context.getResources().getColor(R.color.adapter_item_chear_3));
            holder.amount.setTextColor(context.getResources().getColor(R.color.adapter_item_chear_2));
            holder.recharge_layout_bg.setBackgroundResource(R.drawable.icon_wxzk);
        }
        holder.amount_txt.setText(payItem.getAmount_txt());
        return view;
    }

    class ViewHolder {
        public TextView amount;
        RelativeLayout recharge_layout_bg;
        public TextView amount_txt;

    }

}
