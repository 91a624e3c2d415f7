/*
 * Shows finished downloads from the shared DownloadManager and installs one when its button is
 * tapped. initView sets up the list, then initDownloads builds the downloads list, keeping
 * finished entries whose package is null or not yet installed, and registers jobListener. While
 * registered, onCompleted puts each successful download at the top of the same list and notifies
 * the adapter. onDestroy unregisters the listener and clears the list. Each row shows name,
 * counts, size, description and an icon, and its button hands the file name derived from the
 * entry's path to Biz.installAPK.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.jalravik.download.DownloadManager;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class downloadManagementFragment2 extends baseFragment {
    protected ImageView mImageSwitcher;
    private HeaderRecyclerView home_recyclerview;
    /**
     * Shared by initDownloads, jobListener and the adapter; adapter positions are indices into
     * this list.
     */
    private List<DownloadInfo> downloads;
    private DownloadManager manager;
    private FileManager fileManager;
    DownloadAdapter mAdapter;
    View text_zwsj;
    private boolean isEditMode;
    String text;

    public static downloadManagementFragment2 newInstance(String text) {
        downloadManagementFragment2 fragment = new downloadManagementFragment2();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The argument is only logged and does not change what is listed.
        Log.e("sada",getArguments().getString("text"));
        home_recyclerview = view.findViewById(R.id.home_recyclerview);
        text_zwsj = view.findViewById(R.id.text_zwsj);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        ((SimpleItemAnimator) home_recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        // Must come after the findViewById calls, because initDownloads sets text_zwsj's
        // visibility and home_recyclerview's adapter.
        initDownloads();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_management;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadBannerDate() {

    }

    public void initDownloads() {
        downloads = new ArrayList<>();
        fileManager=new FileManager(getContext());
        manager = DownloadManager.getInstance();
        // Registered here and removed in onDestroy; between the two, onCompleted writes into
        // downloads and mAdapter.
        manager.addDownloadJobListener(jobListener);
        List<DownloadInfo> allInfo = manager.getAllInfo();
        Log.e("yyyyyyyy",""+manager.getFinishedInfos().size());
        for (int i = 0; i < allInfo.size(); i++) {
            // Entries still in progress are never added to this list.
            if (allInfo.get(i).isFinished()){
                // Finished downloads without a package name are always listed; others only while not installed
                if (TextUtils.isEmpty( allInfo.get(i).packageName) && allInfo.get(i).packageName==null){
                    downloads.add(allInfo.get(i));
                }else {
                    // A finished download whose package CheckInstall reports as installed is left
                    // out.
                    if (!Biz.getInstance().CheckInstall(mActivity,  allInfo.get(i).packageName)){
                        downloads.add(allInfo.get(i));
                    }
                }
            }
        }
        // Unlike the coupon screens, the empty-state view is set both ways here, from the filtered
        // count.
        if (downloads.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }else {
            text_zwsj.setVisibility(View.VISIBLE);
        }

        // The adapter reads downloads directly, so it must be attached after the list is filled.
        mAdapter = new DownloadAdapter();
        home_recyclerview.setAdapter(mAdapter);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the manager from calling into this fragment after it is
        // destroyed.
        manager.removeDownloadJobListener(jobListener);
        downloads.clear();
    }
    /**
     * Only onCompleted does anything; start and creation events are ignored.
     */
    private DownloadJobListener jobListener = new DownloadJobListener() {
        @Override
        public void onStarted(DownloadInfo downloadInfo) {
        }

        @Override
        public void onCreated(DownloadInfo downloadInfo) {
        }

        @Override
        public void onCompleted(boolean success, DownloadInfo downloadInfo) {
            // A successful completion goes to the top without the finished and installed filtering
            // that initDownloads applies, and the adapter is told so the row shows at once.
            if (success) {
                    // Inserting at index 0 and calling notifyItemInserted(0) keeps adapter
                    // positions in step. With 3 rows, the new entry becomes row 0 and the old ones
                    // move to 1 to 3. text_zwsj is not updated here.
                    downloads.add(0, downloadInfo);
                    mAdapter.notifyItemInserted(0);
            }
        }
    };
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater;

        DownloadAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }
        @NonNull
        @Override
        public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadViewHolder holder, final int position) {
            final DownloadInfo info = downloads.get(position);
            holder.title.setText(info.name);
            holder.download.setText(R.string.download_done);
            // For example, download 5 and size 12 give "下载5万+   12MB".
            holder.tv_unit.setText("下载"+info.download+"万+   "+info.size+"MB");
            holder.tv_price.setText(info.contents);
            // Glide loads the icon from info.extras into the row's ImageView.
            Glide.with(mActivity).load(info.extras).into(holder.icon);
            // This replaces the listener the holder's constructor set on the same button, so taps
            // on a bound row run this handler, not the holder's onClick.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path goes through getFileName first, and its result is what installAPK
                    // receives.
                    Biz.getInstance().installAPK(mActivity,  Biz.getInstance().getFileName(info.path));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows while downloads is null, before initDownloads has run.
            return downloads == null ? 0 : downloads.size();
        }
    }
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        String key;
        int state;

        ImageView icon;
        TextView title;
        ProgressBar mProgressBar;
        Button download;
        TextView size;
        TextView tv_price;
        TextView home_text_mb;
        TextView tv_unit;
        LinearLayout progress_layout;
        private DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_goods);
            title = itemView.findViewById(R.id.tv_goods_name);
            // The size field holds the home_text_mb view, but onBindViewHolder never writes to it.
            size = itemView.findViewById(R.id.home_text_mb);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            download = itemView.findViewById(R.id.xz_btn_submit);
            mProgressBar=itemView.findViewById(R.id.main_progress);
            // Overridden by the listener that onBindViewHolder sets on this same button.
            download.setOnClickListener(this);
            progress_layout=itemView.findViewById(R.id.progress_layouts);
            tv_price=itemView.findViewById(R.id.tv_price);

        }

        void setKey(String key) {
            this.key = key;
        }

        @Override
        public void onClick(final View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            final DownloadInfo info = downloads.get(getAdapterPosition());
        }

    }
}
