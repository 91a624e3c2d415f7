/*
 * Lists the user's games as download rows whose button follows each task's download state.
 * initData finds the views, requests page "1" from Biz with this activity as the BoxMyGameFace
 * callback, and registers a job listener with DownloadManager. onSuccess stores the returned tasks
 * in Gametasks and attaches the adapter. On each bind, the row holder becomes that task's
 * DownloadListener. From then on, state and progress events relabel the button, and clicks on it
 * pause, resume, start, install or open the game. onResume and onPause switch the tasks' listeners
 * on and off, and onDestroy unregisters the job listener and releases every task.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.bumptech.glide.Glide;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.intfase.BoxMyGameFace;
import com.jalravik.box.utils.FileManager;
import com.jalravik.download.DownloadInfo;
import com.jalravik.download.DownloadJobListener;
import com.jalravik.download.DownloadListener;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.util.List;
import java.util.Locale;

/**
 * Activity screen whose rows are DownloadTask objects, shared by the adapter, the holders and the
 * lifecycle methods through the Gametasks list.
 */
public class BoxMyGameActivity extends BaseActivity implements View.OnClickListener, BoxMyGameFace {
    ImageView box_back;
    TextView box_title;
    HeaderRecyclerView search_recycler;
    DownloadAdapter mDownLoadAdapter;
    /**
     * Filled from manager.getAllTasks() in initData and grown by jobListener; each newly created
     * download job is inserted at index 0.
     */
    private List<DownloadTask> sqlTasks;
    /**
     * Registered with DownloadManager in initData and removed in onDestroy, so it only hears jobs
     * created while this screen exists.
     */
    private DownloadJobListener jobListener=new DownloadJobListener() {
        @Override
        public void onCreated(DownloadInfo info) {
            // Uses manager and sqlTasks, which initData assigns around the addDownloadJobListener
            // call; the task is created with no listener attached.
            sqlTasks.add(0, manager.createTask(info, null));
        }

        @Override
        public void onStarted(DownloadInfo info) {

        }

        @Override
        public void onCompleted(boolean success, DownloadInfo info) {

        }
    };

    /**
     * Starts this screen from any Context with a plain explicit Intent and no extras.
     */
    public static void ToActivity(Context context){
        context.startActivity(new Intent(context,BoxMyGameActivity.class));
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_box_my_game;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initPresenter() {

    }

    View text_zwsj;
    @Override
    public void initData(Bundle savedInstanceState) {
        search_recycler= findViewById(R.id.search_recycler);
        box_title=findViewById(R.id.box_title);
        box_back=findViewById(R.id.icon_back);
        text_zwsj=findViewById(R.id.text_zwsj);
        box_back.setOnClickListener(this);
        box_title.setText("我的游戏");
        // Requests the first page of the user's games, passing this activity as the callback whose
        // onSuccess builds the list.
        Biz.getInstance().BoxUSERMYGAME("1",this);
        fileManager= new FileManager(this);
        manager = DownloadManager.getInstance();
        // The manager must be fetched before the listener is added, because jobListener calls
        // manager.createTask.
        manager.addDownloadJobListener(jobListener);
        sqlTasks = manager.getAllTasks();


    }
    private List<DownloadInfo> downloads;
    private boolean isEditMode;
    private DownloadManager manager;
    private FileManager fileManager;
    private List<DownloadTask> allTasks;
    String key;
    int state;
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
     * Receives the game tasks and shows them. The empty-data view is hidden only when the list has
     * at least one task; with zero tasks it stays as laid out. Each call installs a new layout
     * manager and a new adapter over the stored list.
     */
    @Override
    public void onSuccess(List<DownloadTask> GameList) {
        Gametasks=GameList;
        if (GameList.size()>0){
            text_zwsj.setVisibility(View.GONE);
        }
        search_recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        mDownLoadAdapter = new DownloadAdapter();
        search_recycler.setAdapter(mDownLoadAdapter);
    }

    List<DownloadTask> Gametasks;

    /**
     * Binds Gametasks by position and makes every bound holder the DownloadListener of its task.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater;

        DownloadAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            DownloadTask task = Gametasks.get(position);
            // The key must be set before setListener, because the holder drops any event whose key
            // differs from its own; a recycled holder is rebound to the new task here.
            holder.setKey(task.key);
            task.setListener(holder);
            holder.title.setText(task.name);
            holder.tv_unit.setText("下载" +task.download + "万+"+"     "+ task.sizes + "MB");
            holder.tv_price.setText(task.contents);
            if (task.size == 0) {
                holder.size.setText(R.string.download_unknown);
            } else {
                // Converts bytes to megabytes with one decimal, for example 5,242,880 / 1,048,576
                // = "5.0MB"; Locale.US keeps the decimal point a dot.
                holder.size.setText(String.format(Locale.US, "%.1fMB", (float) task.size / (1024 * 1024)));
            }

            Glide.with(mActivity).load(task.extras).into(holder.icon);
            // Tapping the row, but not the button, opens the game's web download page with a
            // HomeRecommendDao built from the task; the long id is cast to int for the DAO and
            // passed as a string for the URL.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeRecommendDao homeRecommendDao = new HomeRecommendDao();
                    homeRecommendDao.setId((int) task.id);
                    homeRecommendDao.setName(task.name);
                    homeRecommendDao.setUrl(task.url);
                    homeRecommendDao.setPic(task.extras);
                    homeRecommendDao.setPackagename(task.packageName);
                    BoxDownloadWebViewActivity.ToActivity(mActivity, Biz.getInstance().getDownloadWebUrl(task.id+""), homeRecommendDao);
                }
            });
        }

        @Override
        public int getItemCount() {
            return Gametasks == null ? 0 : Gametasks.size();
        }
    }

    /**
     * A row view that also listens to its task's download events, so it updates its own button,
     * progress bar and size label.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        String key;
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
        void setKey(String key) {
            this.key = key;
        }
        private DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_goods);
            title = itemView.findViewById(R.id.tv_goods_name);

            size = itemView.findViewById(R.id.home_text_mb);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            download = itemView.findViewById(R.id.xz_btn_submit);
            mProgressBar = itemView.findViewById(R.id.main_progress);
            download.setOnClickListener(this);
            progress_layout = itemView.findViewById(R.id.progress_layouts);
            rl_item=itemView.findViewById(R.id.rl_item);
            tv_price=itemView.findViewById(R.id.tv_price);
        }

        // last state code reported by the download listener
        int state;

        @Override
        public void onClick(View v) {
            // An installed package takes priority over any download state: the app is opened
            // instead. Otherwise STATE_RUNNING and STATE_WAITING pause, STATE_COMPLETED installs
            // the file at task.path, STATE_PAUSED resumes, and STATE_NONE and STATE_FAILED start.
            // Any other code does nothing.
            DownloadTask task = Gametasks.get(getAdapterPosition());
            if  (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                Biz.getInstance().openAPK(mActivity,task.packageName);
                return;
            }
            switch (state){
                case DownloadTask.STATE_RUNNING:
                    task.pause();
                    break;
                case DownloadTask.STATE_COMPLETED:
                    if (!TextUtils.isEmpty(task.packageName)){
                        if (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                            Biz.getInstance().openAPK(mActivity,task.packageName);
                            return;
                        }
                        Biz.getInstance().installAPK(mActivity,Biz.getInstance().getFileName(task.path));
                    }else {
                        Biz.getInstance().installAPK(mActivity,Biz.getInstance().getFileName(task.path));
                    }
                    break;
                case DownloadTask.STATE_PAUSED:
                    task.resume();
                    break;
                case DownloadTask.STATE_WAITING:
                    task.pause();
                    break;
                case DownloadTask.STATE_NONE:
                case DownloadTask.STATE_FAILED:
                    task.start();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStateChanged(String key, int state) {
            // Ignores events for other tasks, because a holder's listener may still receive events
            // keyed to the task it was last bound to.
            if (!this.key.equals(key)) {
                return;
            }
            // The state is saved before the position check, so a later click still acts on the
            // latest state of this task.
            this.state = state;
            int position = getAdapterPosition();
            // A row recycled after scrolling has no position and shows no game; its next bind
            // reports the state again.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DownloadTask task = Gametasks.get(position);
            // An installed package always shows the open label, whatever the download state is.
            if (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                download.setText(R.string.download_open);
                return;
            }
            // STATE_RUNNING has no label here because onProgressChanged writes the percentage into
            // the button.
            switch (state) {
                case DownloadTask.STATE_NONE:
                    download.setText(R.string.label_download);
                    break;
                case DownloadTask.STATE_COMPLETED:
                    if (!Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                        download.setText(R.string.download_done);
                    }
                    else{
                        download.setText(R.string.download_open);
                    }
                    break;
                case DownloadTask.STATE_FAILED:
                    download.setText(R.string.download_retry);
                    break;
                case DownloadTask.STATE_PAUSED:
                    download.setText(R.string.download_resume);
                    break;
                case DownloadTask.STATE_WAITING:
                    download.setText(R.string.download_wait);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressChanged(String key, long downloaded, long total) {
            if (!key.equals(this.key)) {
                return;
            }
            // Shows the percentage on the button, for example 512 of 2048 bytes gives "25.0%";
            // Math.max(total, 1) prevents division by zero while total is still 0.
            download.setText(String.format(Locale.US, "%.1f%%", downloaded * 100.0f / Math.max(total, 1)));

            float percent = downloaded * 100.0f / Math.max(total, 1);
            // Adds one before truncating, so 25.0% sets 26 and any nonzero fraction moves the bar.
            // Values above the bar's maximum are clamped by ProgressBar.
            mProgressBar.setProgress((int) (percent + 1));
            // A zero total means the size is not yet known, so the unknown label is shown instead
            // of "0.0MB".
            if (total == 0) {
                size.setText(R.string.download_unknown);
            } else {
                size.setText(String.format(Locale.US, "%.1fMB", (float) total / (1024 * 1024)));
            }
        }
    }

    /**
     * Reattaches every task's listener; Gametasks is null until onSuccess has run, so nothing
     * happens before the first result.
     */
    @Override
    public void onResume() { // 恢复下载监听
        super.onResume();
        if (Gametasks==null){
            return;
        }
        for (DownloadTask task : Gametasks) {
            task.resumeListener();
        }
    }

    /**
     * Detaches every task's listener while the screen is in the background; null is skipped as in
     * onResume.
     */
    @Override
    public void onPause() { // 暂停下载监听
        super.onPause();
        if (Gametasks==null){
            return;
        }
        for (DownloadTask task : Gametasks) {
            task.pauseListener();
        }
    }

    /**
     * The job listener is removed first so no onCreated call runs after teardown. Each task is
     * then cleared and the list dropped, so getItemCount reports 0 from then on.
     */
    @Override
    public void onDestroy() { // 销毁任务，释放数据
        super.onDestroy();
        manager.removeDownloadJobListener(jobListener);
        if (Gametasks==null){
            return;
        }
        for (DownloadTask task : Gametasks) {
            task.clear();
        }
        Gametasks.clear();
        Gametasks=null;
    }




}
