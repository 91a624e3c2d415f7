/*
 * Lists the download tasks from the manager's getAllTasksdtxz and lets each row start, pause,
 * resume, install or open its app. initDownloads, called from initView, copies the tasks into
 * downloadingTasks, toggles the empty view and attaches the adapter. onBindViewHolder makes each
 * view holder its task's listener, so state and progress reports relabel that row, and the holder
 * caches the last reported state. onClick combines that cached state with an install check to pick
 * the action, and bind, click and state callbacks all index downloadingTasks by adapter position.
 * A job listener collects successful completions into downloads.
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

public class downloadManagemnetFragment extends baseFragment {
    private FileManager fileManager;


    private boolean isEditMode;

    private HeaderRecyclerView home_recyclerview;

    protected ImageView mImageSwitcher;
    DownloadAdapter mAdapter;
    View text_zwsj;

    private DownloadManager manager;

    /**
     * Stores text under the key "text". initView reads it into tabTitle and would throw on a
     * fragment made without this factory, because getArguments() would be null.
     */
    public static downloadManagemnetFragment newInstance(String text) {
        downloadManagemnetFragment fragment = new downloadManagemnetFragment();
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
     * Filled only by jobListener with completed tasks, newest first, and cleared in onDestroy. The
     * adapter reads downloadingTasks instead.
     */
    private List<DownloadInfo> downloads;
    /**
     * Only onCompleted acts, and only on success. It is added in initDownloads after downloads
     * exists and removed in onDestroy.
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
            if (success) {
                downloads.add(0, info);
            }
        }
    };
    /**
     * Holds the "text" argument read in initView.
     */
    String tabTitle ;
    @Override
    protected void initView(View mRootView, Bundle savedInstanceState) {
        tabTitle = getArguments().getString("text");
        home_recyclerview = mRootView.findViewById(R.id.home_recyclerview);
        text_zwsj = mRootView.findViewById(R.id.text_zwsj);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));//这里用线性显示 类似于listview
        ((SimpleItemAnimator) home_recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);//禁用默认的动画
        initDownloads();
    }
    /**
     * Snapshot of the manager's tasks. Bind, click and state callbacks all index it by adapter
     * position, so it must not change without notifying the adapter.
     */
    private List<DownloadTask> downloadingTasks;
    public void initDownloads(){
        // Created before the listener is added, so onCompleted never finds it null.
        downloads = new ArrayList<>();
        fileManager = new FileManager(mActivity);
        manager = DownloadManager.getInstance();
        manager.addDownloadJobListener(jobListener);
        downloadingTasks = new ArrayList<>();

            // Copied into a list owned by this fragment, so the rows stay fixed to this snapshot.
            // Later changes to the manager's list do not appear until initDownloads runs again.
            downloadingTasks.addAll(manager.getAllTasksdtxz());
        // Example: three tasks give three rows and hide the empty view; none shows the empty view.
        if (downloadingTasks.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }else {
            text_zwsj.setVisibility(View.VISIBLE);
        }
        // Created after downloadingTasks is filled, so the first layout already sees every row.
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
     * Bound to one task at a time: key filters that task's callbacks, and state caches the latest
     * reported state, which onClick acts on.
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
            mProgressBar = itemView.findViewById(R.id.main_progress);
            download.setOnClickListener(this);
            progress_layout = itemView.findViewById(R.id.progress_layouts);
            tv_price = itemView.findViewById(R.id.tv_price);
        }

        String key;
        /**
         * Stays at the int default until the first onStateChanged for this key, so a click before
         * any report uses that default in the switches below.
         */
        int state;

        void setKey(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationInWindow(location);

            // getAdapterPosition gives the row's current index in downloadingTasks, which matches
            // while the list is unchanged.
            DownloadTask task = downloadingTasks.get(getAdapterPosition());
            // Equal to task.packageName != null, so an empty packageName still takes this branch and
            // reaches CheckInstall.
            if (!TextUtils.isEmpty(task.packageName)||task.packageName!=null){
                // An installed app is opened whatever the cached state, and the label is set to
                // open first.
                if (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                    download.setText("打开");
                    Biz.getInstance().openAPK(mActivity,task.packageName);
                }else {
                    // Not installed: the cached state picks the action. None or failed starts,
                    // running or waiting pauses, paused resumes and completed installs.
                    switch (state) {
                        case DownloadTask.STATE_NONE: // 未开始
                        case DownloadTask.STATE_FAILED: // 出错
                            // The download is reported through Biz only on this branch. The
                            // null-packageName branch below starts without reporting.
                            Biz.getInstance().BoxUSERMYGAMEDOWNLOAD(task.id+"");
                            // Runs for not-yet-started and failed tasks alike, so a failed task is
                            // started again through the same task object.
                            task.start();
                            break;
                        case DownloadTask.STATE_RUNNING: // 下载中
                            task.pause();
                            break;

                        // Reached only after CheckInstall returned false above, so this normally
                        // installs the file from task.path. An empty packageName goes straight to
                        // install.
                        case DownloadTask.STATE_COMPLETED: // 已完成
                            if (!TextUtils.isEmpty(task.packageName)) {
                                if (Biz.getInstance().CheckInstall(mActivity,task.packageName)) {//这是有apk
                                    Biz.getInstance().openAPK(mActivity,task.packageName);
                                }else {
                                    Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(task.path));
                                }
                            }else {
                                Biz.getInstance().installAPK(mActivity,Biz.getInstance().getFileName(task.path));
                            }
                            break;
                        case DownloadTask.STATE_PAUSED: // 已暂停
                            // Only a paused task resumes; the none and failed states use start()
                            // instead.
                            task.resume();
                            break;
                        case DownloadTask.STATE_WAITING: // 等待
                            task.pause();
                            break;
                    }
                }
            }else {
                // A null packageName cannot be checked for install, so the same state mapping runs
                // without the open branch, and a completed task installs at once.
                switch (state) {
                    case DownloadTask.STATE_NONE: // 未开始
                    case DownloadTask.STATE_FAILED: // 出错
                        task.start();
                        break;
                    case DownloadTask.STATE_RUNNING: // 下载中
                        task.pause();
                        break;

                    case DownloadTask.STATE_COMPLETED: // 已完成
                        Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(task.path));

                        break;
                    case DownloadTask.STATE_PAUSED: // 已暂停
                        task.resume();
                        break;
                    case DownloadTask.STATE_WAITING: // 等待
                        task.pause();
                        break;
                }
            }

        }

        @Override
        public void onStateChanged(String key, int state) {
            if (!key.equals(this.key)) {
                return;
            }
            // Cached before the position check, so a later click still acts on the newest state
            // even if this report changed nothing on screen.
            this.state = state;
            // Its position indexes downloadingTasks, as in onClick. A holder recycled after
            // scrolling has no position and shows no row; its next bind reports the state again.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            DownloadTask task = downloadingTasks.get(pos);
            if (!TextUtils.isEmpty(task.packageName)||task.packageName!=null){
                // An installed app hides the progress area, shows tv_unit and reads open, whatever
                // the reported state.
                if (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                    progress_layout.setVisibility(View.GONE);
                    tv_unit.setVisibility(View.VISIBLE);
                    download.setText("打开");
                }else {
                    switch (this.state) {
                        case DownloadTask.STATE_WAITING: // 等待

                            download.setText(R.string.download_wait);
                            break;
                        case DownloadTask.STATE_RUNNING: // 下载中

                            // Left unchanged here because onProgressChanged writes the percentage
                            // while the task runs.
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
            }else {
                // Null packageName: same labels as the not-installed case, since no install check
                // is possible.
                switch (this.state) {
                    case DownloadTask.STATE_WAITING: // 等待

                        download.setText(R.string.download_wait);
                        break;
                    case DownloadTask.STATE_RUNNING: // 下载中

                        break;
                    case DownloadTask.STATE_PAUSED: // 已暂停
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

        }

        @Override
        public void onProgressChanged(String key, long transferred, long total) {

            if (!key.equals(this.key)) {
                return;
            }
            // Math.max(total, 1) turns an unknown total of 0 into 1. Example: 750 of 1000 bytes
            // gives 75.0% on the button and 76 on the bar, as the bar adds 1 before truncating.
            float progress = transferred * 100f / Math.max(total, 1);
            download.setText(String.format(Locale.US, "%.1f%%", (float) transferred * 100 / Math.max(total, 1)));
            mProgressBar.setProgress((int)(progress+1));
            if (total == 0) {
                size.setText(R.string.download_unknown);
            }else{
                // Bytes to megabytes with one decimal: 1572864 shows as 1.5MB.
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
            // The position indexes downloadingTasks, the same list getItemCount measures.
            DownloadTask task = downloadingTasks.get(position);

            // Setting the key on every bind matters when RecyclerView reuses a holder: reports
            // carrying its previous task's key are then ignored by the key checks.
            holder.setKey(task.key);

            // Makes this holder the task's listener, so onStateChanged and onProgressChanged
            // receive that task's updates.
            task.setListener(holder);
            holder.title.setText(task.name);
            holder.tv_price.setText(task.contents);
            // task.size is read as bytes: 0 shows the unknown label and 10485760 shows 10.0MB.
            // tv_unit below appends MB to the separate sizes field.
            if (task.size == 0) {
                holder.size.setText(R.string.download_unknown);
            }else{
                holder.size.setText(String.format(Locale.US, "%.1fMB", (float) task.size / (1024 * 1024)));
            }
            Log.e("icon_toux",task.extras);
            // task.extras is the image source Glide loads into the icon.
            Glide.with(mActivity)
                    .load(task.extras)
                    .into(holder.icon);
            // Combines the download count and sizes into one label line.
            holder.tv_unit.setText("下载"+task.download+"万+   "+task.sizes+"MB");
            holder.tv_price.setText(task.contents);

        }

        @Override
        public int getItemCount() {
            // Guards against calls made before initDownloads has created the list.
            return downloadingTasks == null ? 0 : downloadingTasks.size();
        }
    }

}
