/*
 * Shows the user's gift packs, each with a button that copies its code to the clipboard. initData
 * sets the title and back button and requests page "1" through Biz, with this activity as the
 * BoxMyWelfareFace callback. onSuccess keeps the returned data in mGiftData, hides the no-data
 * view when rows exist, and attaches a new adapter. The adapter reads rows straight from
 * mGiftData, and a tap on a row's button copies that row's code with a toast.
 */
package com.jalravik.box.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalravik.box.dao.BoxWelfareIndexGiftDao;
import com.jalravik.box.dao.BoxWelfareIndexGiftItemDao;
import com.jalravik.box.intfase.BoxMyWelfareFace;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

public class BoxMyWelfareActivity extends BaseActivity implements View.OnClickListener, BoxMyWelfareFace {
    TextView box_title;
    ImageView icon_back;
   HeaderRecyclerView home_recyclerview;
   View view_nod_date;
    /**
     * Starts this screen from any Context with a plain explicit Intent.
     */
    public static void ToActivity(Context context) {
        context.startActivity(new Intent(context, BoxMyWelfareActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_box_my_welfare;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        box_title= findViewById(R.id.box_title);
        box_title.setText("福利礼包");
        icon_back= findViewById(R.id.icon_back);
        view_nod_date=findViewById(R.id.view_nod_date);
        icon_back.setOnClickListener(this);
        home_recyclerview=findViewById(R.id.home_recyclerview);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // Requests the first page of gifts; the layout manager is set beforehand so the adapter
        // attached in onSuccess can lay out at once.
        Biz.getInstance().BoxUserMyGIFT("1",this);
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * The adapter's only data source; while it is null, getItemCount reports 0.
     */
    BoxWelfareIndexGiftDao mGiftData;

    @Override
    public void onSuccess(BoxWelfareIndexGiftDao mBoxWelfareGiftDao) {
        mGiftData=mBoxWelfareGiftDao;
        // getRows must not be null here; with zero rows the no-data view stays visible and an
        // empty adapter is still attached.
        if (mBoxWelfareGiftDao.getRows().size()>0){
            view_nod_date.setVisibility(View.GONE);
        }
        // Each result attaches a new adapter instead of notifying an existing one.
        home_recyclerview.setAdapter(new DownloadAdapter());
    }
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater;

        DownloadAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the home list item layout, so the holder finds the same view ids; the
            // download button becomes the copy button.
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            BoxWelfareIndexGiftItemDao gift=mGiftData.getRows().get(position);

            Glide.with(mActivity).load(gift.getPic()).into(holder.icon);
            holder.title.setText(gift.getName());
            holder.download.setText("复制");
            String received=gift.getReceived();
            String surplus=gift.getSurplus();
            if (!TextUtils.isEmpty(received)&&!"null".equals(received)){
            }
            if (!TextUtils.isEmpty(surplus)&&!"null".equals(surplus)){
            }
            // The gift code goes into the tv_unit slot and the content into tv_price.
            holder.tv_unit.setText(gift.getCode());
            holder.tv_price.setText(gift.getContent());
            Log.e("wwww",""+gift.getIs_receice());
            // The click listener is replaced on every bind, so a recycled row copies the code of
            // the gift it currently shows.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy(gift.getCode());
                }
            });

        }

        @Override
        public int getItemCount() {
            return mGiftData == null ? 0 : mGiftData.getRows().size();
        }
    }
    /**
     * Shows the confirmation toast, then puts the text on the system clipboard as plain text with
     * a null label.
     */
    private void copy(String content){
        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
        ClipboardManager theClipboard=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        theClipboard.setPrimaryClip(ClipData.newPlainText(null,content));
    }
    /**
     * Holds the views of one list item; only icon, title, tv_unit, tv_price and download are
     * written by the adapter.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder {
        TextView tv_price;
        TextView tv_unit;
        ImageView icon;
        TextView title;
        TextView size;
        TextView home_text_mb;
        Button download;
        ProgressBar mProgressBar;
        LinearLayout progress_layout;
        RelativeLayout rl_item;


        private DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_goods);
            title = itemView.findViewById(R.id.tv_goods_name);

            size = itemView.findViewById(R.id.home_text_mb);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            download = itemView.findViewById(R.id.xz_btn_submit);
            mProgressBar = itemView.findViewById(R.id.main_progress);
            progress_layout = itemView.findViewById(R.id.progress_layouts);
            rl_item=itemView.findViewById(R.id.rl_item);
            tv_price=itemView.findViewById(R.id.tv_price);
        }

    }
}
