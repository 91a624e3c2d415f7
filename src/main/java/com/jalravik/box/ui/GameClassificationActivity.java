/*
 * Lists the games of one category, passed in as the title and c_id extras, and lets each row
 * start, pause, resume or install its download. initPresenter first loads the download manager's
 * existing tasks and registers a job listener, then requests the category's task list with this
 * activity as callback. OnSuccess stores the list and posts a message to handler, which attaches
 * DownloadAdapter; onError shows the empty-state view instead. Each bound row registers its holder
 * as the task's DownloadListener, so progress and state callbacks repaint that row, and the last
 * reported state decides what its button does.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.bumptech.glide.Glide;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.intfase.BoxClassifyGameListFace;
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

public class GameClassificationActivity extends BaseActivity implements View.OnClickListener, BoxClassifyGameListFace {
    ImageView icon_back;
    TextView box_title;
    private HeaderRecyclerView search_recycler;
    String TitleName;
    String ClassifyCid;
    int state_tuijian;
    View text_zwsj;
    private FileManager fileManager;
    private DownloadManager manager;
    private List<DownloadTask> tasks;
    private List<DownloadTask> allTasks;
    private boolean isEditMode;
    private List<DownloadInfo> downloads;
    /**
     * Packs the category title and id as the extras "title" and "c_id", which initPresenter reads
     * back.
     */
    public static void ToActivity(Context context, String TitleName,String c_id) {
        Intent intent = new Intent(context, GameClassificationActivity.class);
        intent.putExtra("title",TitleName);
        intent.putExtra("c_id",c_id);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_game_classification;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {
        // Loads existing download tasks before the list can arrive. onBindViewHolder compares
        // allTasks against each row to show stored progress.
        initDownloads();
        TitleName = getIntent().getStringExtra("title");
        ClassifyCid = getIntent().getStringExtra("c_id");
        // Passes this activity as the BoxClassifyGameListFace, so the result comes back later
        // through OnSuccess or onError.
        Biz.getInstance().BoxBOXCLASSIFYGAME(ClassifyCid,this);

        search_recycler = findViewById(R.id.search_recycler);
        icon_back = findViewById(R.id.icon_back);
        box_title = findViewById(R.id.box_title);
        icon_back.setOnClickListener(this);
        box_title.setText(TitleName);
        text_zwsj = findViewById(R.id.text_zwsj);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_back:{
                finish();
                break;
            }
        }
    }

    @Override
    public void onDestroyActivity() {
        // Unregisters the listener added in initDownloads, so the manager stops adding to this
        // screen's lists once the screen is gone.
        manager.removeDownloadJobListener(jobListener);
    }

    @Override
    public void OnSuccess(List<DownloadTask> tasks) {
        // Only stores the list; the views are changed in handler, on the thread that handler is
        // bound to.
        this.tasks = tasks;
        handler.sendMessage(new Message());
    }

    @Override
    public void onError(String msg) {
        text_zwsj.setVisibility(View.VISIBLE);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to that thread's Looper. Any message, whatever it carries, hides the empty view and installs
     * a new layout manager and a new adapter over tasks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            text_zwsj.setVisibility(View.GONE);
            search_recycler.setLayoutManager(new LinearLayoutManager(mActivity));
            search_recycler.setAdapter(new DownloadAdapter());

        }
    };
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater = LayoutInflater.from(mActivity);
        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            // Binding only happens after handler has run, and getItemCount returns 0 while tasks
            // is null, so tasks is set whenever this runs.
            DownloadTask info = tasks.get(position);
            // Sets the holder's own key, which its listener callbacks react to.
            holder.setKey(info.key);
            // Restores saved progress from the manager's task with the same key. The loop does not
            // stop at a match, so the last match wins. Example: 50 of 200 bytes finished gives
            // percent 25 and a bar value of 26; a contentLength of 0 is replaced by 1 so the
            // division cannot fail.
            for (int i = 0;i<allTasks.size();i++){
                if (info.key.equals(allTasks.get(i).key)){
                    long percent = (long) ((allTasks.get(i).finishedLength * 100f) / Math.max(allTasks.get(i).contentLength, 1));
                    holder.mProgressBar.setProgress((int) (1 + percent));
                }
            }

            // The task now reports to this holder. A recycled holder may still hear from a task it
            // showed before, but that key no longer matches this.key, so those calls are ignored.
            info.setListener(holder);
            holder.title.setText(info.name);
            holder.tv_unit.setText(info.download+"下载"+"     "+info.sizes+"MB");
            holder.tv_price.setText(info.contents);
            // size is in bytes. A size of 0 shows the unknown label; for example 10485760 shows as
            // "10.0MB".
            if (info.size == 0) {
                holder.size.setText(R.string.download_unknown);
            } else {
                holder.size.setText(String.format(Locale.US, "%.1fMB", info.size / 1024f / 1024f));
            }
            // extras holds the icon address, the same value onClick passes as the detail page's
            // picture.
            Glide.with(mActivity)
                    .load(info.extras)
                    .into(holder.icon);

        }

        @Override
        public int getItemCount() {
            return tasks == null ? 0 : tasks.size();
        }

    }
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements
            DownloadListener, View.OnClickListener {
        String key;
        int state;
        ImageView icon;
        TextView title;
        TextView size;
        TextView home_text_mb;
        Button download;
        TextView tv_unit;
        TextView tv_price;
        ProgressBar mProgressBar;
        LinearLayout progress_layout;
        RelativeLayout rl_item;
        /**
         * Both the download button and the whole row use this holder as click listener; onClick
         * tells them apart by view id.
         */
        private DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_goods);
            title = itemView.findViewById(R.id.tv_goods_name);
            size = itemView.findViewById(R.id.home_text_mb);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            download = itemView.findViewById(R.id.xz_btn_submit);
            mProgressBar = itemView.findViewById(R.id.main_progress);
            download.setOnClickListener(DownloadViewHolder.this);
            progress_layout = itemView.findViewById(R.id.progress_layouts);
            rl_item = itemView.findViewById(R.id.rl_item);
            rl_item.setOnClickListener(this);
            tv_price = itemView.findViewById(R.id.tv_price);
        }

        /**
         * Stores into this holder's key field.
         */
        public  void setKey(String key){
            this.key = key;
        }

        @Override
        public void onProgressChanged(String key, long current, long count) {
            // The progress layout, text and bar update only for a matching key.
            if (key.equals(this.key)||TextUtils.equals(key, com.jalravik.box.constant.Constant.Recommend_KEY)){
                progress_layout.setVisibility(View.VISIBLE);
                tv_unit.setVisibility(View.GONE);
                // Example: current 512 of count 1024 shows "50.0%" and sets the bar to 51.
                // Math.max turns a count of 0 into 1, so the label reads "0.0%" instead of
                // failing.
                download.setText(String.format(Locale.US, "%.1f%%", current * 100f / Math.max(count, 1)));
                float percent = current * 100f / Math.max(count, 1);
                mProgressBar.setProgress((int) (1 + percent));

                if (count == 0) {
                    size.setText(R.string.download_unknown);
                } else {
                    size.setText(String.format(Locale.US, "%.1fMB", count / 1024f / 1024f));
                }
            }

        }

        @Override
        public void onStateChanged(String key, int state) {
            if (key.equals(this.key)||TextUtils.equals(key, com.jalravik.box.constant.Constant.Recommend_KEY)){
            // Saves the state into the holder field, which onClick later uses to choose an
            // action.
            this.state = state;
            int index = getAdapterPosition();
                Log.e("onStateChanged","1111111111111");
                // For the recommended key the label follows the shared Constant.Recommend_STATE,
                // not the state argument; for any other key it follows the argument. Both switches
                // map each state to the same label and visibility, and a state with no case, such
                // as running, leaves the row as it was.
                if (key.equals(com.jalravik.box.constant.Constant.Recommend_KEY)){
                    Log.e("onStateChanged","2222222222222");
                switch (com.jalravik.box.constant.Constant.Recommend_STATE){
                    case DownloadTask.STATE_NONE:{
                        Log.e("sadad","xia");
                        download.setText(R.string.label_download);
                        break;
                    }
                    case DownloadTask.STATE_COMPLETED: {
                        progress_layout.setVisibility(View.GONE);
                        tv_unit.setVisibility(View.VISIBLE);
                        download.setText(R.string.download_done);
                        break;
                    }
                    case DownloadTask.STATE_WAITING:{
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.GONE);
                        download.setText(R.string.download_wait);
                        break;
                    }
                    case DownloadTask.STATE_PAUSED:{
                        Log.e("sadad","STATE_PAUSED");
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.GONE);
                        download.setText(R.string.download_resume);
                        break;
                    }
                    case DownloadTask.STATE_FAILED:{
                        download.setText(R.string.download_retry);
                        break;
                    }

                }
            }else {
                    Log.e("onStateChanged","33333333333");
            switch (state) {
                case DownloadTask.STATE_NONE:{
                    Log.e("sadad","xia");
                    download.setText(R.string.label_download);
                    break;
                }
                case DownloadTask.STATE_COMPLETED: {
                    progress_layout.setVisibility(View.GONE);
                    tv_unit.setVisibility(View.VISIBLE);
                    download.setText(R.string.download_done);
                    break;
                }
                case DownloadTask.STATE_WAITING:{
                    progress_layout.setVisibility(View.VISIBLE);
                    tv_unit.setVisibility(View.GONE);
                    download.setText(R.string.download_wait);
                    break;
                }
                case DownloadTask.STATE_PAUSED:{
                    Log.e("sadad","STATE_PAUSED");
                    progress_layout.setVisibility(View.VISIBLE);
                    tv_unit.setVisibility(View.GONE);
                    download.setText(R.string.download_resume);
                    break;
                }
                case DownloadTask.STATE_FAILED:{
                    download.setText(R.string.download_retry);
                    break;
                }

            }
        }
        }

        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index into tasks at the moment of the
            // click.
            final DownloadTask task = tasks.get(getAdapterPosition());
            HomeRecommendDao mHomeRecommendDao;
            switch (view.getId()) {
                // Tapping the row opens the game's detail page, with the icon URL as the picture.
                case R.id.rl_item:

                    mHomeRecommendDao = new HomeRecommendDao();
                    // task.id is narrowed to int for the DAO, while the detail URL is built from
                    // the full id as text.
                    mHomeRecommendDao.setId((int) task.id);
                    mHomeRecommendDao.setName(task.name);
                    mHomeRecommendDao.setUrl(task.url);
                    mHomeRecommendDao.setPic(task.extras);
                    mHomeRecommendDao.setPackagename(task.packageName);
                    BoxDownloadWebViewActivity.ToActivity(mActivity,Biz.getInstance().getDownloadWebUrl(task.id+""),mHomeRecommendDao);
                    break;
                // The button action follows the state: 0 or 3 start, 1 or 5 pause, 2 installs the
                // APK built from the path, and 4 resumes. Recommended tasks read
                // Constant.Recommend_STATE; other tasks read the last state saved by this holder.
                default:
                    if (task.key.equals(com.jalravik.box.constant.Constant.Recommend_KEY)){
                        switch (com.jalravik.box.constant.Constant.Recommend_STATE){
                            case DownloadTask.STATE_NONE:
                            case DownloadTask.STATE_FAILED: {
                                task.start();
                                break;
                            }

                            case DownloadTask.STATE_RUNNING:
                            case DownloadTask.STATE_WAITING: {
                                task.pause();
                                break;
                            }

                            case DownloadTask.STATE_COMPLETED: {
                                Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(task.path));
                                break;
                            }

                            case DownloadTask.STATE_PAUSED: {
                                task.resume();
                                break;
                            }
                        }
                    }else {
                        switch (state) {
                            case DownloadTask.STATE_NONE:
                            case DownloadTask.STATE_FAILED: {
                                task.start();
                                break;
                            }

                            case DownloadTask.STATE_RUNNING:
                            case DownloadTask.STATE_WAITING: {
                                task.pause();
                                break;
                            }

                            case DownloadTask.STATE_COMPLETED: {
                                Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(task.path));
                                break;
                            }

                            case DownloadTask.STATE_PAUSED: {
                                task.resume();
                                break;
                            }
                        }
                    }
            }


        }
    }
    /**
     * Registers jobListener and keeps the manager's task list in allTasks; jobs created later
     * reach allTasks only through jobListener.onCreated.
     */
    public void initDownloads(){
        downloads = new ArrayList<>();
        fileManager = new FileManager(mActivity);
        manager = DownloadManager.getInstance();
        manager.addDownloadJobListener(jobListener);
        allTasks = manager.getAllTasks();

    }
    /**
     * New jobs are added at the front of allTasks. Downloads that finished successfully are added
     * at the front of downloads.
     */
    private DownloadJobListener jobListener = new DownloadJobListener() {
        @Override
        public void onCreated(DownloadInfo di) {
            // Wraps the new info in a task with a null listener before storing it.
            allTasks.add(0, manager.createTask(di, null));
        }

        @Override
        public void onStarted(DownloadInfo di) {
        }

        @Override
        public void onCompleted(boolean success, DownloadInfo info) {
            // Failed completions are not recorded anywhere.
            if (success) {
                downloads.add(0, info);
            }
        }
    };

}
