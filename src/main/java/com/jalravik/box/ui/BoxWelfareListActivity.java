/*
 * Lists the gift packages for one game. The game id comes from the "id" extra, and initData asks
 * Biz for the welfare list. onBoxWelfareSuccess stores the response in mWelfareBean, toggles the
 * empty-state view and installs a fresh DownloadAdapter, which reads that field directly. Each
 * row's button claims its gift through Biz when a user token exists and otherwise opens
 * LoginActivity. A successful claim opens BoxPlatformActivity in copy mode with the returned code,
 * requests the list again and posts a new BoxWelfareDao on EventBus. A failed claim posts the same
 * event and shows the message.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.bumptech.glide.Glide;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxWelfareDao;
import com.jalravik.box.dao.BoxWelfareDateDao;
import com.jalravik.box.dao.BoxWelfareListDao;
import com.jalravik.box.dao.BoxWelfarelLibaoCodeDao;
import com.jalravik.box.intfase.BoxWelfareFace;
import com.jalravik.box.intfase.BoxWelfarelLibaoCodeIntfase;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import org.greenrobot.eventbus.EventBus;

/**
 * 福利
 */
public class BoxWelfareListActivity extends BaseActivity implements View.OnClickListener, BoxWelfareFace, BoxWelfarelLibaoCodeIntfase {

    ImageView icon_back;
    HeaderRecyclerView weler_recycler;
    /**
     * Holds the latest list response; it is replaced on every reload and read by the adapter at
     * bind time, so the adapter is created only after it is assigned.
     */
    BoxWelfareDateDao mWelfareBean;
    TextView title;
    String gameId;
    View view_not_date;

    public static void ToActivity(Context context, String gameId) {
        Intent intent = new Intent(context, BoxWelfareListActivity.class);
        intent.putExtra("id", gameId);
        context.startActivity(intent);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_welfare_list;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        weler_recycler = findViewById(R.id.weler_recycler);
        icon_back = findViewById(R.id.icon_back);
        title = findViewById(R.id.box_title);
        gameId = getIntent().getStringExtra("id");
        view_not_date = findViewById(R.id.view_not_date);
        title.setText("福利");
        Log.e("fffffffff", gameId);
        icon_back.setOnClickListener(this);
        weler_recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        // The same request, with the same arguments, is repeated after each successful claim, so
        // both loads land in onBoxWelfareSuccess.
        Biz.getInstance().BoxGAMEBOXWELFAREGIFT(1, gameId, this);

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.icon_back:
                finish();
                break;
        }
    }

    @Override
    public void onBoxWelfareSuccess(BoxWelfareDateDao mWelfareBean) {

        // An empty list shows the placeholder, but a new adapter is still installed below, so rows
        // from an earlier load are cleared.
        if (mWelfareBean.rows.size() > 0) {
            view_not_date.setVisibility(View.GONE);
        } else {
            view_not_date.setVisibility(View.VISIBLE);
        }
        this.mWelfareBean = mWelfareBean;
        // A new adapter is built on each response instead of notifying the old one, since the
        // adapter has no list of its own and reads mWelfareBean.
        weler_recycler.setAdapter(new DownloadAdapter());

    }

    @Override
    public void onSuccess(BoxWelfarelLibaoCodeDao mDao) {
        Toast.makeText(mActivity, "领取成功！", Toast.LENGTH_LONG).show();
        // Type "2" selects the copy branch of BoxPlatformActivity, which shows the code returned
        // by the claim.
        BoxPlatformActivity.ToActivity(mActivity, "2", mDao.getGift_code());

        // Reloads the list so that the claimed row is redrawn from fresh server data.
        Biz.getInstance().BoxGAMEBOXWELFAREGIFT(1, gameId, this);
        EventBus.getDefault().post(new BoxWelfareDao());

    }

    @Override
    public void onError(String message) {
        // The same event is posted as on success, and it is sent before the message is shown.
        EventBus.getDefault().post(new BoxWelfareDao());
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * RecyclerView之适配器
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater = LayoutInflater.from(mActivity);

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            // Declared final so the click listener below can capture the gift for this row
            // position.
            final BoxWelfareListDao gift = mWelfareBean.getRows().get(position);
            Glide.with(mActivity).load(gift.getPic()).into(holder.icon);
            holder.title.setText(gift.getName());

            String received = gift.getReceived();
            String surplus = gift.getSurplus();

            // An empty value or the literal string "null" is shown as 0; for example, received "3"
            // with surplus "null" renders counts of 3 and 0, each in small orange text.
            String content = "已领取礼包<font color='#FEA413'><small>" + (TextUtils.isEmpty(received) || "null".equals(received) ? "0" : received) + "</small></font>份  剩余礼包<font color='#FEA413'><small>" + (TextUtils.isEmpty(surplus) || "null".equals(surplus) ? "0" : surplus) + "</small></font>份";
            holder.tv_unit.setText(Html.fromHtml(content));
            holder.tv_price.setText(gift.getContent());

            // Only "1" shows the claimed style; the click listener below is attached in both
            // states.
            if (TextUtils.equals("1", gift.getIs_receice())) {
                holder.download.setText("已领取");
                holder.download.setBackgroundResource(R.drawable.bg_coupon_bg);
            } else {
                holder.download.setBackgroundResource(R.drawable.bg_login_color);
                holder.download.setText("领取");
            }

            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The token is checked at click time rather than bind time, so a login that
                    // happens after the rows were drawn takes effect without rebinding.
                    if (TextUtils.isEmpty(Biz.getInstance().getUserToken(mActivity))) {

                        LoginActivity.ToActivity(mActivity);

                    } else {
                        // The numeric id is turned into a string by concatenation, and the result
                        // comes back through this activity's onSuccess or onError.
                        Biz.getInstance().BoxBoxRECEIVEGIFT(Biz.getInstance().getUserToken(mActivity), gift.getId() + "", BoxWelfareListActivity.this);
                    }


                }
            });


        }

        @Override
        public int getItemCount() {
            // A null row list counts as zero items instead of failing.
            return mWelfareBean.getRows() == null ? 0 : mWelfareBean.getRows().size();
        }


    }

    /**
     * RecyclerView之ViewHolder
     *
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView tv_price;
        ImageView icon;
        TextView size, tv_unit;
        Button download;
        RelativeLayout rl_item;
        ProgressBar mProgressBar;
        TextView home_text_mb;
        LinearLayout progress_layout;

        /**
         * Views are looked up once per created holder and then reused for every row it binds.
         */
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
