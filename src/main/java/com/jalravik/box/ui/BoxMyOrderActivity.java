/*
 * Shows the user's orders in a paged list with pull-to-refresh and load-more. initData wires the
 * views and refresh listeners and requests page "1" from Biz with this activity as the
 * BoxOrerylistFace callback. onSuccess either replaces or extends orderRows, depending on the page
 * field, and creates the adapter on the first non-empty result. onRefresh resets page to 1 and
 * onLoad increments it, each after a one-second delay, before requesting again.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxMyOrderDateDao;
import com.jalravik.box.dao.HomeOrderListDao;
import com.jalravik.box.intfase.BoxOrerylistFace;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.util.List;

public class BoxMyOrderActivity extends BaseActivity implements View.OnClickListener, BoxOrerylistFace, QRefreshLayout.OnRefreshListener, QRefreshLayout.OnLoadListener {
    ImageView icon_back;
    TextView box_title;
    QRefreshLayout swipe_refresh_layout;
    HeaderRecyclerView home_recyclerview;
    DownloadAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    ContentLoadingProgressBar progress_loading_main;
    View text_zwsj;
    /**
     * Starts this screen from any Context with a plain explicit Intent.
     */
    public static void ToActivity(Context context) {
        context.startActivity(new Intent(context, BoxMyOrderActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_my_order;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        icon_back = findViewById(R.id.icon_back);
        box_title = findViewById(R.id.box_title);
        text_zwsj=findViewById(R.id.text_zwsj);
        home_recyclerview = findViewById(R.id.home_recyclerview);
        box_title.setText("订单");
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        progress_loading_main = findViewById(R.id.progress_loading_main);
        icon_back.setOnClickListener(this);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setOnLoadListener(this);
        mLayoutManager = new LinearLayoutManager(mActivity);
        // The layout manager is attached once here; the adapter is only attached when the first
        // non-empty page arrives.
        home_recyclerview.setLayoutManager(mLayoutManager);
        // Asks for the first page with this activity as the callback; page already holds 1 to
        // match.
        Biz.getInstance().BoxMYORDER("1", this);
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The last requested page. A value of 1 makes onSuccess replace the list, and anything higher
     * appends to it once it holds rows.
     */
    int page = 1;


    @Override
    public void onSuccess(BoxMyOrderDateDao mBoxOrder) {
        // A null or empty rows list changes nothing, so an empty later page leaves the shown rows
        // in place while page keeps its incremented value.
        if (mBoxOrder.getRows() != null && !TextUtils.isEmpty(mBoxOrder.getRows().size() + "") && mBoxOrder.getRows().size() > 0) {

            if (page == 1 || orderRows == null) {
                // The old list is cleared before the reference is swapped to the new rows. A later
                // page that brings the first rows starts the list and the adapter the same way.
                if (orderRows != null) {
                    orderRows.clear();
                }
                orderRows = mBoxOrder.getRows();
                text_zwsj.setVisibility(View.GONE);
                // The adapter is created lazily on the first rows, and is notified of the new data
                // after that.
                if (mAdapter == null) {
                    mAdapter = new DownloadAdapter();
                    home_recyclerview.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Later pages are appended into the list object that the first rows came in, so
                // that list must accept addAll.
                orderRows.addAll(mBoxOrder.getRows());
                mAdapter.notifyDataSetChanged();
            }

        }

    }

    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater;

        DownloadAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.box_order_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            // Reads the row by position from orderRows, the same list that getItemCount sizes.
            HomeOrderListDao mHomeOrderListDao = orderRows.get(position);
            holder.source_txt.setText(mHomeOrderListDao.getSource_txt());
            holder.create_time.setText(mHomeOrderListDao.getCreate_time());
            // An act of "0" selects the adapter_act_0 colour and any other value selects
            // adapter_act_1; getAct must not return null here.
            if (mHomeOrderListDao.getAct().equals("0")) {
                holder.act_txt.setTextColor(getResources().getColor(R.color.adapter_act_0));
            } else {
                holder.act_txt.setTextColor(getResources().getColor(R.color.adapter_act_1));
            }
            holder.act_txt.setText(mHomeOrderListDao.getAct_txt());
        }


        @Override
        public int getItemCount() {
            return orderRows == null ? 0 : orderRows.size();
        }
    }

    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView source_txt;
        TextView create_time;
        TextView act_txt;

        private DownloadViewHolder(View itemView) {
            super(itemView);
            source_txt = itemView.findViewById(R.id.source_txt);
            create_time = itemView.findViewById(R.id.create_time);
            act_txt = itemView.findViewById(R.id.act_txt);
        }

        @Override
        public void onClick(View v) {

        }

    }

    List<HomeOrderListDao> orderRows;

    @Override
    public void onLoad() {
        // After a 1000 ms delay, advances page and requests it. The loading indicator is turned
        // off right after the request is sent, not when the data arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                Biz.getInstance().BoxMYORDER("" + page, BoxMyOrderActivity.this);
                swipe_refresh_layout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // After a 1000 ms delay, sets page back to 1 so the next onSuccess replaces the list
        // instead of appending; the refresh spinner stops right after the request is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                Biz.getInstance().BoxMYORDER("1", BoxMyOrderActivity.this);
                swipe_refresh_layout.setRefreshing(false);
            }
        }, 1000);
    }

    List<HomeOrderListDao> myOrderDateDaosLoad;
    int lastVisibleItem;
}
