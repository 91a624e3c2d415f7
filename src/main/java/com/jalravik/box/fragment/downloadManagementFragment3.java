/*
 * Shows the apps from the download manager's records that are installed on the device, and opens
 * one when its row button is tapped. initView finds the views and calls initDownloads.
 * initDownloads checks each record from getAllInfo with Biz.CheckInstall, keeps the installed ones
 * in installedInfos, shows or hides the empty view and attaches the adapter. The adapter binds
 * rows from installedInfos by position, and each view holder reads the same list in onClick, so
 * the two must stay in step. A job listener added in initDownloads and removed in onDestroy
 * collects successful completions into a separate downloads list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.asdofihsf.asff.R;
import com.bumptech.glide.Glide;
import com.jalravik.box.basefragment.baseFragment;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.utils.FileManager;
import com.jalravik.download.DownloadInfo;
import com.jalravik.download.DownloadJobListener;
import com.jalravik.download.DownloadListener;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class downloadManagementFragment3 extends baseFragment {
    private FileManager fileManager;


    private boolean isEditMode;

    private HeaderRecyclerView home_recyclerview;

    protected ImageView mImageSwitcher;
    DownloadAdapter mAdapter;
    View text_zwsj;

    private DownloadManager manager;

    /**
     * Stores text under the key "text". initView calls getArguments() on it, so a fragment created
     * without this factory has no arguments and initView throws.
     */
    public static downloadManagementFragment3 newInstance(String text) {
        downloadManagementFragment3 fragment = new downloadManagementFragment3();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_management;
    }
    /**
     * Receives each successfully completed download at index 0, so the newest is first. The
     * adapter shows installedInfos instead of this list.
     */
    private List<DownloadInfo> downloads;
    /**
     * Added in initDownloads after downloads exists and removed in onDestroy; only onCompleted
     * does anything.
     */
    private DownloadJobListener jobListener = new DownloadJobListener() {
        @Override
        public void onCreated(DownloadInfo task) {

        }

        @Override
        public void onStarted(DownloadInfo task) {

        }

        @Override
        public void onCompleted(boolean success, DownloadInfo info) {
            // A failed completion is dropped, so downloads holds only finished files.
            if (success) {
                downloads.add(0, info);
            }
        }
    };

    @Override
    protected void initView(View mRootView, Bundle savedInstanceState) {
        getArguments().getString("text");
        home_recyclerview = mRootView.findViewById(R.id.home_recyclerview);
        text_zwsj = mRootView.findViewById(R.id.text_zwsj);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));//这里用线性显示 类似于listview
        ((SimpleItemAnimator) home_recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);//禁用默认的动画
        // Runs after both views are found, because initDownloads hides or shows text_zwsj and sets
        // the adapter on home_recyclerview.
        initDownloads();
    }
    /**
     * Records whose package CheckInstall reported as installed, in getAllInfo order; its indexes
     * are the adapter positions.
     */
    private List<DownloadInfo> installedInfos;
    public void initDownloads(){
        // Created before the listener is added, so onCompleted never finds it null.
        downloads = new ArrayList<>();
        fileManager = new FileManager(mActivity);
        manager = DownloadManager.getInstance();
        manager.addDownloadJobListener(jobListener);
        installedInfos = new ArrayList<>();
        List<DownloadInfo> allInfo = manager.getAllInfo();
        if (allInfo.size()>0){
            for (DownloadInfo downloadInfo:allInfo){
                // Only null is skipped. !isEmpty already implies non-null, so the || makes this
                // check equal to packageName != null, and an empty packageName still reaches
                // CheckInstall.
                if (!TextUtils.isEmpty(downloadInfo.packageName)||downloadInfo.packageName!=null){
                    // Checked once per call. An app removed later stays listed, and one installed
                    // later stays missing, until initDownloads runs again.
                    if (Biz.getInstance().CheckInstall(mActivity,downloadInfo.packageName)){
                        installedInfos.add(downloadInfo);
                    }
                }
            }
        }
        Log.e("tasksT",installedInfos.size()+"---");
        // Example: five records with two installed give two rows and hide the empty view; zero
        // installed shows it over an empty list.
        if (installedInfos.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }else {
            text_zwsj.setVisibility(View.VISIBLE);
        }
        // Created only after installedInfos is filled, so the first layout already sees every row.
        mAdapter = new DownloadAdapter();

        home_recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadBannerDate() {
    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed here to balance the add in initDownloads.
        manager.removeDownloadJobListener(jobListener);
        downloads.clear();
    }

    /**
     * Each row keeps its record's key through setKey; the listener callbacks compare against it
     * and ignore reports about other downloads.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener{


        TextView title;
        TextView tv_price;
        ImageView icon;
        TextView size;
        Button download;
        TextView tv_unit;
        TextView home_text_mb;
        ProgressBar mProgressBar;
        LinearLayout progress_layout;
        private DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_goods);
            title =  itemView.findViewById(R.id.tv_goods_name);
            size = itemView.findViewById(R.id.home_text_mb);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            download = itemView.findViewById(R.id.xz_btn_submit);
            tv_price = itemView.findViewById(R.id.tv_price);
            mProgressBar = itemView.findViewById(R.id.main_progress);
            download.setOnClickListener(this);
            progress_layout = itemView.findViewById(R.id.progress_layouts);
        }

        String key;
        int state;

        void setKey(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationInWindow(location);

            // The position indexes installedInfos directly. This holds because the adapter binds
            // rows from the same list in the same order.
            DownloadInfo task = installedInfos.get(getAdapterPosition());
            Biz.getInstance().openAPK(mActivity,task.packageName);
        }

        @Override
        public void onStateChanged(String key, int state) {
            if (!key.equals(this.key)) {
                return;
            }

            this.state = state;
            getAdapterPosition();
            // STATE_RUNNING leaves the label as it is, since onProgressChanged writes the
            // percentage while running.
            switch (this.state) {
                case DownloadTask.STATE_WAITING: // 等待

                    download.setText(R.string.download_wait);
                    break;
                case DownloadTask.STATE_RUNNING: // 下载中

                    break;
                case DownloadTask.STATE_PAUSED: // 已暂停
                    Log.e("sadad","STATE_PAUSED");
                    download.setText(R.string.download_resume);
                    break;
                case DownloadTask.STATE_COMPLETED: // 已完成

                    download.setText(R.string.download_done);
                    break;

                case DownloadTask.STATE_FAILED: // 出错

                    download.setText(R.string.download_retry);
                    break;
                case DownloadTask.STATE_NONE: // 未开始
                    Log.e("sadad","xia");
                    download.setText(R.string.label_download);
                    break;
            }
        }

        @Override
        public void onProgressChanged(String key, long transferred, long total) {
            Log.e("sadasd","1111111111");
            if (!key.equals(this.key)) {
                return;
            }
            // Math.max(total, 1) keeps an unknown size of 0 from dividing by zero. Example: 512 of
            // 1024 bytes gives 50.0% on the button and 51 on the bar, since the bar adds 1 and
            // truncates.
            float progress = transferred * 100f / Math.max(total, 1);
            download.setText(String.format(Locale.US, "%.1f%%", (float) transferred * 100 / Math.max(total, 1)));
            mProgressBar.setProgress((int)(progress+1));
            if (total == 0) {
                size.setText(R.string.download_unknown);
            }else{
                // Bytes to megabytes with one decimal: 5242880 shows as 5.0MB.
                size.setText(String.format(Locale.US, "%.1fMB", (float) total / (1024 * 1024)));
            }
        }
    }
    /**
     * 下载列表适配器
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater;
        private DownloadAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }
        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final DownloadViewHolder holder, int position) {
            // The position indexes installedInfos, the same list getItemCount measures.
            DownloadInfo task = installedInfos.get(position);
            holder.setKey(task.key);
            // Same percentage rule as onProgressChanged: 300 of 600 bytes gives 50 and a bar at
            // 51; a contentLength of 0 counts as 1.
            long progress = (long)(task.finishedLength * 100f / Math.max(task.contentLength, 1));
            holder.mProgressBar.setProgress((int)(progress+1));
            holder.tv_unit.setText("下载"+task.download+"万+   "+task.size+"MB");
            holder.tv_price.setText(task.contents);
            holder.title.setText(task.name);
            // Every row shows the open label, because each record here passed the install check
            // and onClick opens its app.
            holder.download.setText("打开");
            // task.extras is the image source Glide loads into the icon.
            Glide.with(mActivity)
                    .load(task.extras)
                    .into(holder.icon);
        }

        @Override
        public int getItemCount() {
            // Guards against calls made before initDownloads has created the list.
            return installedInfos == null ? 0 : installedInfos.size();
        }
    }

}
