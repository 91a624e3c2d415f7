/*
 * Shows downloadable game tasks, fetched either by search text or by category id, and lets each
 * row start, pause, resume or install its download. initPresenter reads the three intent extras
 * and calls initDownloads to register a job listener and take the manager's task list. It then
 * asks Biz for a search list or a category list; either success callback stores the tasks and
 * installs a fresh DownloadAdapter. Each bound row becomes its task's listener, so download events
 * update that row's button, bar and size text, and clicks act on the last state received.
 * onDestroyActivity removes the listener that initDownloads added.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.jalravik.box.intfase.BoxClassifyGameListFace;
import com.jalravik.box.intfase.SearchDateInterface;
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

public class SearchListActivity extends BaseActivity implements View.OnClickListener, SearchDateInterface, BoxClassifyGameListFace {
    ImageView icon_back;
    ImageView icon_search;
    EditText search_edittext;
    private HeaderRecyclerView search_recycler;


    private FileManager fileManager;
    ImageView img_sc_edit;
    View text_zwsj;
    private String StrName;
    String BoxType;
    String ClassifyCid;

    /**
     * The three values travel as extras under "name", "type" and "cid", the keys initPresenter
     * reads back.
     */
    public static void ToActivity(Context mActivity, String StrName, String BoxType, String ClassifyCid) {
        Intent intent = new Intent(mActivity, SearchListActivity.class);
        intent.putExtra("name", StrName);
        intent.putExtra("type", BoxType);
        intent.putExtra("cid", ClassifyCid);
        mActivity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        StrName = getIntent().getStringExtra("name");
        BoxType = getIntent().getStringExtra("type");
        ClassifyCid = getIntent().getStringExtra("cid");
        // Sets up the download manager before the list request below.
        initDownloads();
        // TextUtils.equals accepts nulls, so a missing "type" extra or any value other than
        // "search" takes the category branch with ClassifyCid.
        if (TextUtils.equals(BoxType, "search")) {
            Biz.getInstance().searchListDate(StrName, this);
        } else {
            Biz.getInstance().BoxBOXCLASSIFYGAME(ClassifyCid, this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        icon_back = findViewById(R.id.icon_back);
        icon_search = findViewById(R.id.icon_search);
        search_edittext = findViewById(R.id.search_edittext);
        search_recycler = findViewById(R.id.search_recycler);
        img_sc_edit = findViewById(R.id.img_sc_edit);
        text_zwsj = findViewById(R.id.text_zwsj);
        // The watcher is added after this call, so the prefilled name does not itself change the
        // clear icon's visibility.
        search_edittext.setText(StrName);
        img_sc_edit.setOnClickListener(this);
        icon_search.setOnClickListener(this);
        icon_back.setOnClickListener(this);
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so "  " hides the clear icon just as ""
                // does.
                if (s.toString().trim().length() == 0) {
                    img_sc_edit.setVisibility(View.GONE);
                } else {
                    img_sc_edit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.img_sc_edit:
                search_edittext.setText("");
                break;
            case R.id.icon_search:
                // Searches with the field's current text even when the screen was opened for a
                // category, passing this activity as the callback so a reply rebuilds the list.
                Biz.getInstance().searchListDate(search_edittext.getText().toString(), this);
                break;
        }
    }

    @Override
    public void onError(String errMsg) {
    }

    @Override
    public void onSuccess(List<DownloadTask> tasks) {
        // Every success rebuilds from scratch: it swaps in the new list and sets a new layout
        // manager and adapter rather than updating the old adapter.
        text_zwsj.setVisibility(View.GONE);
        this.tasks = tasks;
        search_recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        search_recycler.setAdapter(new DownloadAdapter());
    }

    @Override
    public void onError() {
        // Only the empty view is shown; the old tasks and adapter stay, so any earlier rows remain
        // in the list.
        text_zwsj.setVisibility(View.VISIBLE);
    }


    @Override
    public void OnSuccess(List<DownloadTask> tasks) {
        text_zwsj.setVisibility(View.GONE);
        this.tasks = tasks;
        search_recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        search_recycler.setAdapter(new DownloadAdapter());
    }


    /**
     * Row view that also receives download callbacks for the task bound to it. Key and state live
     * on the holder.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        /**
         * key is compared against every event, and state holds the last value onStateChanged
         * accepted for that key, keeping its int default until one arrives.
         */
        String key;
        int state;
        ImageView icon;
        TextView title;
        TextView size;
        Button download;
        ProgressBar mProgressBar;
        LinearLayout progress_layout;
        TextView tv_unit;
        RelativeLayout rl_item;
        TextView home_text_mb;
        TextView tv_price;

        private DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_goods);
            title = itemView.findViewById(R.id.tv_goods_name);
            size = itemView.findViewById(R.id.home_text_mb);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            download = itemView.findViewById(R.id.xz_btn_submit);
            mProgressBar = itemView.findViewById(R.id.main_progress);
            // The button and, below, the whole row share this holder's onClick, so tapping
            // anywhere on the row acts like the button.
            download.setOnClickListener(this);
            progress_layout = itemView.findViewById(R.id.progress_layouts);
            rl_item = itemView.findViewById(R.id.rl_item);
            rl_item.setOnClickListener(this);
            tv_price = itemView.findViewById(R.id.tv_price);
        }

        /**
         * Sets this row's key, so only its task's events pass the filter in the callbacks.
         */
        void setKey(String key) {
            this.key = key;
        }

        // states: 0 none, 1 started, 2 completed, 3 failed, 4 paused, 5 queued
        @Override
        public void onClick(View v) {
            // Acts on this row's state from the last matching onStateChanged.
            DownloadTask task = tasks.get(getAdapterPosition());


            switch (state) {
                case DownloadTask.STATE_NONE:
                case DownloadTask.STATE_FAILED:
                    // A new or failed task is reported to Biz by its id before the download
                    // starts.
                    Biz.getInstance().BoxUSERMYGAMEDOWNLOAD(task.id + "");
                    task.start();
                    break;
                case DownloadTask.STATE_RUNNING:

                    task.pause();
                    break;

                case DownloadTask.STATE_COMPLETED:
                    // The installer is given the file name that Biz derives from the task's path.
                    Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(task.path));
                    break;
                case DownloadTask.STATE_PAUSED:
                    task.resume();
                    break;
                // A queued task is paused the same way as a running one.
                case DownloadTask.STATE_WAITING:
                    task.pause();
                    break;
            }
        }


        @Override
        public void onStateChanged(String key, int state) {
            // Events for any key other than this row's key are ignored.
            if (!key.equals(this.key)) {
                return;
            }
            this.state = state;
            getAdapterPosition();
            switch (state) {
                case DownloadTask.STATE_NONE:
                    Log.e("sadad", "xia");
                    download.setText(R.string.label_download);
                    break;
                case DownloadTask.STATE_RUNNING:
                    // Running changes no text here; onProgressChanged drives the button and bar
                    // while the download runs.
                    break;

                case DownloadTask.STATE_COMPLETED:
                    progress_layout.setVisibility(View.GONE);
                    tv_unit.setVisibility(View.VISIBLE);
                    download.setText(R.string.download_done);
                    break;
                case DownloadTask.STATE_FAILED:
                    download.setText(R.string.download_retry);
                    break;
                case DownloadTask.STATE_PAUSED:
                    Log.e("sadad", "STATE_PAUSED");
                    progress_layout.setVisibility(View.VISIBLE);
                    tv_unit.setVisibility(View.GONE);
                    download.setText(R.string.download_resume);
                    break;
                case DownloadTask.STATE_WAITING:
                    progress_layout.setVisibility(View.VISIBLE);
                    tv_unit.setVisibility(View.GONE);
                    download.setText(R.string.download_wait);
                    break;
                default:
                    break;
            }
        }


        @Override
        public void onProgressChanged(String key, long downloadSize, long totalSize) {
            Log.e("sadasd", "1111111111");
            if (!key.equals(this.key)) {
                return;
            }
            progress_layout.setVisibility(View.VISIBLE);
            tv_unit.setVisibility(View.GONE);

            // Math.max guards against a zero total. For example, 5,242,880 of 10,485,760 bytes
            // shows "50.0%" and sets the bar to 51.
            download.setText(String.format(Locale.US, "%.1f%%", downloadSize * 100.0f / Math.max(totalSize, 1)));
            float percent = (downloadSize * 100.0f / Math.max(totalSize, 1));
            mProgressBar.setProgress((int) (percent + 1));

            // A zero total shows the unknown-size text; otherwise bytes are divided by 1,048,576,
            // so 10,485,760 shows "10.0MB".
            if (totalSize == 0) {
                size.setText(R.string.download_unknown);
            } else {
                size.setText(String.format(Locale.US, "%.1fMB", totalSize / 1048576.0f));
            }
        }

    }

    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {

        private LayoutInflater inflater;

        private DownloadAdapter() {
            this.inflater = LayoutInflater.from(mActivity);
        }


        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attach set to false gives the row the
            // RecyclerView's layout params, and the RecyclerView attaches the row itself.
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            // Rows come from tasks, the list set by a success callback. Progress is seeded from
            // allTasks, the manager's task list.
            DownloadTask task = tasks.get(position);

            // The key is set before setListener, so events the task sends after registration pass
            // this holder's filter.
            holder.setKey(task.key);
            // allTasks is assigned by initDownloads. Matching is by id, and every match sets the
            // bar.
            for (int j = 0; j < allTasks.size(); j++) {

                if (task.id == allTasks.get(j).id) {
                    // Example: 30 of 120 bytes gives 25 and the bar is set to 26; 1 of 3 truncates
                    // 33.3 to 33 and sets 34. If no id matches, the bar is left as it was.
                    long percent = (long) (allTasks.get(j).finishedLength * 100f / Math.max(allTasks.get(j).contentLength, 1));
                    holder.mProgressBar.setProgress((int) (percent + 1));
                }
            }

            task.setListener(holder);
            holder.title.setText(task.name);
            holder.tv_unit.setText("下载" + task.download + "万+" + "     " + task.sizes + "MB");
            holder.tv_price.setText(task.contents);
            // Size 0 shows the unknown-size text; 15,728,640 bytes shows "15.0MB".
            if (task.size == 0) {
                holder.size.setText(R.string.download_unknown);
            } else {
                holder.size.setText(String.format(Locale.US, "%.1fMB", task.size / 1048576.0f));
            }
            // The icon image is loaded by Glide from the task's extras value.
            Glide.with(mActivity).load(task.extras).into(holder.icon);
        }

        @Override
        public int getItemCount() {
            // Before any success callback has set tasks, the adapter reports zero rows.
            return tasks == null ? 0 : tasks.size();
        }

    }


    private DownloadManager manager;
    /**
     * Successful completions are added here with the newest first.
     */
    private List<DownloadInfo> downloads;

    /**
     * Runs on the main thread before the list request, so downloads, fileManager, manager and
     * allTasks are set before any row binds.
     */
    public void initDownloads() {
        downloads = new ArrayList<>();
        fileManager = new FileManager(mActivity);
        manager = DownloadManager.getInstance();
        manager.addDownloadJobListener(jobListener);
        // This snapshot is taken once; later jobs reach it only through onCreated below.
        allTasks = manager.getAllTasks();

    }

    private List<DownloadTask> tasks;
    private List<DownloadTask> allTasks;
    private DownloadJobListener jobListener = new DownloadJobListener() {
        @Override
        public void onStarted(DownloadInfo download) {

        }

        @Override
        public void onCompleted(boolean success, DownloadInfo info) {
            // Only successful completions are recorded, and failed ones are dropped.
            if (success) {
                downloads.add(0, info);

            }
        }

        @Override
        public void onCreated(DownloadInfo download) {
            // New jobs go to the front of allTasks as tasks built by the manager, so they can be
            // matched by id when rows bind.
            allTasks.add(0, manager.createTask(download, null));

        }

    };

    @Override
    public void onDestroyActivity() {
        // Pairs with addDownloadJobListener in initDownloads, so the shared manager stops calling
        // this activity's listener once it is destroyed.
        manager.removeDownloadJobListener(jobListener);
    }
}
