/*
 * Builds the home screen: a recommended download, a banner, a category grid and a list of
 * downloadable tasks, all shown in one RecyclerView whose first rows are header views. Data
 * arrives through onSuccess, which stores four lists and posts an empty message; handleMessage
 * then rebuilds the headers, binds the recommended task and installs new grid and list adapters.
 * Each DownloadTask reports state and progress to one listener: the recommended task reports to
 * the fragment, and list tasks report to their row holders, which turn these reports into button
 * labels and progress bars and map taps to start, pause, resume, open or install. An EventBus
 * subscription recounts unfinished downloads from the DownloadManager for a badge on the download
 * icon, so initDownloads must have set manager before any such event arrives. The pause, resume
 * and destroy callbacks call resumeListener on every stored task.
 */
package com.jalravik.box.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.asdofihsf.asff.R;
import com.jalravik.bannerLib.BannerLayout;
import com.jalravik.bannerLib.GlideImageLoader;
import com.jalravik.box.basefragment.baseFragment;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.constant.Constant;
import com.jalravik.box.dao.BannerDao;
import com.jalravik.box.dao.HomeClassifyDao;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.fragment.adapter.HomeGridviewAdapter;
import com.jalravik.box.intfase.HomeDateInterface;
import com.jalravik.box.intfase.ResultInstApkCallbacks;
import com.jalravik.box.ui.BoxDownloadWebViewActivity;
import com.jalravik.box.ui.BoxWebViewActivity;
import com.jalravik.box.ui.DownloadManagementActivity;
import com.jalravik.box.ui.GameClassificationActivity;
import com.jalravik.box.ui.SearchFastActivity;
import com.jalravik.box.utils.FileManager;
import com.jalravik.box.utils.MessageWrap;
import com.jalravik.box.view.BadgeView;
import com.jalravik.box.view.MyGridView;
import com.jalravik.download.DownloadInfo;
import com.jalravik.download.DownloadJobListener;
import com.jalravik.download.DownloadListener;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the data callback (onSuccess), the install callback (onResponse), the click listener for
 * the title bar, search box and download icon, and the DownloadListener of the recommended task.
 * The fields mRecommend, tasks and tuijianTask are shared between handleMessage, the inner adapter
 * and the row holders.
 */
public class homeFragment extends baseFragment implements ResultInstApkCallbacks, HomeDateInterface, View.OnClickListener, DownloadListener {
    SwipeRefreshLayout swipe_refresh_layout;
    MyGridView homeGridView;
    HomeGridviewAdapter mAdapter;
    List<HomeClassifyDao> mClassifyDao;
    List<BannerDao> mBannerDao;
    RelativeLayout title_relativeLayout;
    BannerLayout bannerLayout;
    ImageView iv_goods;
    TextView tv_goods_name,tv_price,home_text_remm_mb;
    EditText home_search_edit;
    RelativeLayout rl_item;
    Button xz_btn_submit;
    ProgressBar main_progress;
    LinearLayout progress_remmm_layout;
    ImageView iocn_qpfimg;
    ContentLoadingProgressBar progress_loading_main;
    protected ImageView mImageSwitcher;
    ImageView downlaod_icon;
    /**
     * Last state reported by onStateChanged for the recommended task; the recommended button reads
     * it on each tap, and it keeps the int default until the first report.
     */
    int Recommend_state;
    BadgeView downloadBadge;
    View headerRecommend,headerBanner,headerGrid;
    List<DownloadTask> mRecommend_tuijian;
    /**
     * The recommended task currently bound to the header, or null once headerRecommend has been
     * removed.
     */
    DownloadTask tuijianTask;
    String Recommend_Key;
    private DownloadManager manager;
    private FileManager fileManager;
    DownloadAdapter mDownloadAdapter;
    HeaderRecyclerView home_recyclerview;
    /**
     * Only element 0 is used, both for display and for the header's click handlers.
     */
    List<DownloadTask> mRecommend;
    private List<DownloadTask> allTasks;
    private boolean isEditMode;
    /**
     * Rows of the task list, set by onSuccess; the adapter's count and ids come from this list.
     */
    private List<DownloadTask> tasks;
    private List<DownloadInfo> downloads;
    private List<Map<String, Object>> dataList;
    private SimpleAdapter GridviewAdapter;
    /**
     * Stores text under the key "text" in the arguments bundle, which Android keeps when it
     * recreates the fragment.
     */
    public static homeFragment newInstance(String text) {
        homeFragment fragment = new homeFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Finds the views, wires the clicks and builds the three header views; each delivery to
     * onSuccess fills them later.
     */
    @Override
    @Subscribe
    protected void initView(View view, Bundle savedInstanceState) {

        home_recyclerview = view.findViewById(R.id.home_recyclerview);
        iocn_qpfimg = view.findViewById(R.id.iocn_qpfimg);
        downlaod_icon = view.findViewById(R.id.downlaod_icon);
        // The layout manager is set here, before handleMessage sets any adapter.
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        home_search_edit = view.findViewById(R.id.home_search_edit);
        title_relativeLayout = view.findViewById(R.id.title_relativeLayout);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        progress_loading_main = view.findViewById(R.id.progress_loading_main);
        title_relativeLayout.setOnClickListener(this);
        home_search_edit.setOnClickListener(this);
        downlaod_icon.setOnClickListener(this);
        // Passing the RecyclerView as parent with attach false gives the headers its layout params
        // without adding them; addHeaderView adds them below.
        headerRecommend = LayoutInflater.from(mActivity).inflate(R.layout.layout_recommended_download, home_recyclerview, false);
        headerBanner = LayoutInflater.from(mActivity).inflate(R.layout.layout_header, home_recyclerview, false);
        headerGrid = LayoutInflater.from(mActivity).inflate(R.layout.layout_header_gridview,home_recyclerview,false);
        homeGridView = headerGrid.findViewById(R.id.homeGridview);
        bannerLayout = headerBanner.findViewById(R.id.bannerLayout);
        dataList = new ArrayList<>();
        iv_goods = headerRecommend.findViewById(R.id.iv_goods);
        tv_goods_name = headerRecommend.findViewById(R.id.tv_goods_name);
        tv_price = headerRecommend.findViewById(R.id.tv_price);
        rl_item = headerRecommend.findViewById(R.id.rl_item);
        xz_btn_submit = headerRecommend.findViewById(R.id.xz_btn_submit);
        home_text_remm_mb = headerRecommend.findViewById(R.id.home_text_remm_mb);
        progress_remmm_layout = headerRecommend.findViewById(R.id.progress_remmm_layout);
        main_progress = headerRecommend.findViewById(R.id.main_progress);
        // The order these headers are added fixes their positions (headerRecommend at 0,
        // headerBanner at 1, headerGrid at 2), which the 3/2 offsets in DownloadViewHolder rely on.
        home_recyclerview.addHeaderView(headerRecommend);
        home_recyclerview.addHeaderView(headerBanner);
        home_recyclerview.addHeaderView(headerGrid);
        refresh();
        homeViewDate();
    }
    /**
     * The swipe gesture reloads nothing; it only shows the spinner and clears it 2000 ms later.
     */
    private void refresh() {
        //刷新
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //两秒钟之后设置当前刷新状态为false
                //表示当前刷新完成
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a second onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);//注册方法
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("adsasdasd","onDestroy");
        if (tasks != null){
            // Every task from the last delivery has resumeListener called on it before teardown.
            for (DownloadTask task:tasks) task.resumeListener();
        }
        // initDownloads added jobListener to the singleton manager; it goes with this fragment.
        if (manager != null) manager.removeDownloadJobListener(jobListener);
        // Matches the registration in onCreate; after this, onMessageEvent no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 安装APK的回调
     * @param path
     * @param name
     */
    @Override
    public void onResponse(String path, String name) {
        // path is the directory and name the file inside it; installAPK joins them.
        installAPK(path,name);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any MessageWrap reaches onMessageEvent in this registered fragment, so this post also
        // recounts the badge.
        EventBus.getDefault().post(MessageWrap.getInstance("",2));
        if (tasks != null){
            for (DownloadTask task:tasks) task.resumeListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tasks != null){
            for (DownloadTask task:tasks) task.resumeListener();
        }
    }
    private void installAPK(String path, String name) {
        Intent intent = new Intent();
        // path is the directory and name the file name; the two are joined into the APK file.
        File file = new File(path, name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(mActivity, "com.lanou3g.download.fileProvidertang", file);
            // setFlags replaces any flags already set, and addFlags then adds the read grant that
            // the installer needs to open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setAction(Intent.ACTION_VIEW);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        mActivity.startActivity(intent);
    }
    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
    @Override
    public void onSuccess(List<BannerDao> mBannerDao, List<HomeClassifyDao> mClassifyDao, List<DownloadTask> tasks, List<DownloadTask> mRecommend) {
        // Only stores the four lists; views are touched only in handleMessage, which reads these
        // fields rather than the message.
        this.tasks = tasks;
        this.mRecommend = mRecommend;
        this.mClassifyDao = mClassifyDao;
        this.mBannerDao = mBannerDao;
        // The message carries no data; it only triggers handleMessage to read the fields set
        // above.
        handler.sendMessage(new Message());
    }
    /**
     * Returns true for a null, finishing or destroyed activity; isDestroyed exists only from API
     * 17, so older devices check only isFinishing.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity== null|| activity.isFinishing()||(Build.VERSION.SDK_INT>=
                Build.VERSION_CODES.JELLY_BEAN_MR1&&activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onError() {
    }

    @Override
    protected void loadBannerDate() {
    }
    /**
     * Bound to the looper of the thread that builds the fragment; each message rebuilds the whole
     * screen from the current fields.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((SimpleItemAnimator)home_recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);// ItemAnimator消除刷新后闪烁问题
            // An empty recommended list removes headerRecommend and clears tuijianTask; a
            // non-empty one restores the header if needed and binds its first task.
            if (mRecommend.size() >0){
                // Fewer than three headers means headerRecommend was removed by an earlier empty
                // delivery. headerBanner and headerGrid are taken out and all three re-added so that
                // the recommended row comes back first rather than after the grid.
                if (home_recyclerview.getHeadersCount()<3)
                {
                    home_recyclerview.removeHeaderView(headerBanner);
                    home_recyclerview.removeHeaderView(headerGrid);
                    home_recyclerview.addHeaderView(headerRecommend);
                    home_recyclerview.addHeaderView(headerBanner);
                    home_recyclerview.addHeaderView(headerGrid);
                }
                // Making the fragment the task's listener sends its state and progress to
                // onStateChanged and onProgressChanged below.
                tuijianTask = mRecommend.get(0);
                tuijianTask.setListener(homeFragment.this);
                Recommend_Key = mRecommend.get(0).key;
                // The key is also published in Constant, where other code can read it.
                Constant.Recommend_KEY = mRecommend.get(0).key;
                if (!isDestroy(mActivity)) {
                    Biz.getInstance().loadImageSkipMemoryCache(mActivity, mRecommend.get(0).extras, iv_goods);
                }
                tv_price.setText(mRecommend.get(0).contents);
                // Each non-empty delivery starts the recommended task without any tap.
                mRecommend.get(0).start();
                tv_goods_name.setText(mRecommend.get(0).name);
            }else {
                // Clearing tuijianTask here tells the item holders that headerRecommend is gone and
                // that their offset is 2.
                tuijianTask = null;
                home_recyclerview.removeHeaderView(headerRecommend);
            }
            Log.e("shouye",home_recyclerview.getHeadersCount()+"");
            // The click handlers are rebuilt on each delivery and read mRecommend when clicked, so
            // they always act on the latest delivered list.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeRecommendDao dao = new HomeRecommendDao();
                    dao.setId((int) mRecommend.get(0).id);
                    dao.setName(mRecommend.get(0).name);
                    dao.setUrl(mRecommend.get(0).url);
                    dao.setPic(mRecommend.get(0).extras);
                    dao.setPackagename(mRecommend.get(0).packageName);
                    // The detail page URL is built from the task id, and the dao carries name,
                    // URL, picture and package name to that page.
                    BoxDownloadWebViewActivity.ToActivity(mActivity, Biz.getInstance().getDownloadWebUrl(""+mRecommend.get(0).id), dao);
                }
            });
            xz_btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadTask task = mRecommend.get(0);
                    //获取当前状态
                    // Recommend_state holds the last state reported by onStateChanged. States 1
                    // and 5 pause the task, 4 resumes it, 0 and 3 report the download and then
                    // start it, and 2 opens the app if its package is installed, otherwise
                    // installs the APK.
                    switch (Recommend_state) {
                        case DownloadTask.STATE_NONE:
                        case DownloadTask.STATE_FAILED:
                            Biz.getInstance().BoxUSERMYGAMEDOWNLOAD(""+task.id);
                            task.start();
                            break;
                        case DownloadTask.STATE_RUNNING:
                            task.pause();
                            break;
                        case DownloadTask.STATE_COMPLETED:
                            // A completed task opens if its package is installed; otherwise the
                            // APK named by the task path is installed.
                            if (Biz.getInstance().CheckInstall(mActivity,task.packageName))
                            {
                                Biz.getInstance().openAPK(mActivity,task.packageName);
                            }else {
                                Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(task.path));
                            }
                            // This post also reaches onMessageEvent, which recounts the download
                            // badge.
                            EventBus.getDefault().post(MessageWrap.getInstance("安装",1));
                            break;
                        case DownloadTask.STATE_PAUSED:
                            task.resume();
                            break;
                        case DownloadTask.STATE_WAITING:
                            task.pause();
                            break;
                    }
                }
            });
            //获取Gridview点击位置 跳转到新的页面
            homeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mClassifyDao directly, the same list given to the grid
                    // adapter below, so a grid cell maps to the same list index.
                    HomeClassifyDao dao = mClassifyDao.get(position);
                    GameClassificationActivity.ToActivity(mActivity, dao.getName(), ""+dao.getId());
                }
            });

            // The grid adapter keeps the list it was made with, so every delivery sets a new one
            // over the delivered list, the one the clicks above read.
            mAdapter = new HomeGridviewAdapter(mActivity, mClassifyDao, null);
            homeGridView.setAdapter(mAdapter);


            // The image loader is set before setBanners so the banner can load the pictures of the
            // list it is given.
            bannerLayout.setImageLoader(new GlideImageLoader());
            bannerLayout.setBanners(mBannerDao);
            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A link type of 0 opens the game's download page by gameid; any other value
                    // opens the banner URL in a web view.
                    if (mBannerDao.get(position).getLink_type() == 0)
                    {
                        HomeRecommendDao dao = new HomeRecommendDao();
                        dao.setId(mBannerDao.get(position).getGameid());
                        BoxDownloadWebViewActivity.ToActivity(mActivity, Biz.getInstance().getDownloadWebUrl(""+mBannerDao.get(position).getGameid()),dao);
                    }else {
                        BoxWebViewActivity.ToActivity(mActivity, mBannerDao.get(position).getUrl());
                    }
                }
            });

            // setHasStableIds throws once the adapter has observers, so it must come before
            // setAdapter; ids come from getItemId.
            mDownloadAdapter = new DownloadAdapter();
            mDownloadAdapter.setHasStableIds(true);
            home_recyclerview.setAdapter(mDownloadAdapter);
        }


    };
    private void showLinearList() {
    }

    void homeViewDate() {
    }

    @Override
    public void onClick(View v) {
        // The title bar and the search box both open search; the download icon opens download
        // management.
        int id = v.getId();
        if (id == R.id.title_relativeLayout || id == R.id.home_search_edit) {
            SearchFastActivity.ToActivity(mActivity);
        } else if (id == R.id.downlaod_icon) {
            DownloadManagementActivity.ToActivity(mActivity);
        }
    }
    @Override
    public void onStateChanged(String key, int state) {
        // A task that is no longer the recommended one (a later delivery changed or dropped it)
        // still calls here; only the current recommended task drives the header.
        if (tuijianTask == null || !key.equals(tuijianTask.key)) return;
        // Saved for the recommended button, whose tap switches on this value.
        Recommend_state = state;
        Constant.Recommend_KEY =key;
        Constant.Recommend_STATE =state;
        // The running state has no case here; while running, onProgressChanged sets the button to
        // the percentage.
        switch (state) {
            case DownloadTask.STATE_NONE:
                xz_btn_submit.setText(R.string.label_download);
                break;
            case DownloadTask.STATE_PAUSED:
                progress_remmm_layout.setVisibility(View.VISIBLE);
                xz_btn_submit.setText(R.string.download_resume);
                break;
            case DownloadTask.STATE_COMPLETED:
                // tuijianTask is the task reporting here, checked at the top.
                if (Biz.getInstance().CheckInstall(mActivity,tuijianTask.packageName))
                {
                    xz_btn_submit.setText(R.string.download_open);
                }else {
                    xz_btn_submit.setText(R.string.download_done);
                }
                progress_remmm_layout.setVisibility(View.GONE);
                EventBus.getDefault().post(MessageWrap.getInstance("安装",1));
                break;
            case DownloadTask.STATE_WAITING:
                xz_btn_submit.setText(R.string.download_wait);
                progress_remmm_layout.setVisibility(View.VISIBLE);
                break;
            case DownloadTask.STATE_FAILED:
                xz_btn_submit.setText(R.string.download_retry);
                break;
        }
    }

    @Override
    public void onProgressChanged(String key, long progress, long total) {
                // Example: 5,242,880 of 10,485,760 bytes gives 50.0%; Math.max keeps a total of 0
                // from dividing by zero.
                float percent = ((progress * 100.00f) / Math.max(total, 1));//当前进度的百分比
                // 0x100000 is 1,048,576 bytes, so a 10,485,760 byte total shows as "10.0MB".
                home_text_remm_mb.setText(String.format(Locale.US, "%.1fMB", (float) total / (0x100000)));
                // Adding one makes 0% set 1 and 50% set 51.
                main_progress.setProgress((int) (percent + 1));
                xz_btn_submit.setText(String.format(Locale.US, "%.1f%%", ((progress * 100.00f) / Math.max(total, 1))));
                progress_remmm_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets downloads, fileManager, manager and allTasks on a new thread, so callers cannot read
     * them right after this returns; the job listener added here is removed in onDestroy.
     */
    public void initDownloads() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloads = new ArrayList<>();
                fileManager = new FileManager(mActivity);
                manager = DownloadManager.getInstance();
                manager.addDownloadJobListener(jobListener);
                // A list taken now; later creations reported to jobListener are put at its front.
                allTasks = manager.getAllTasks();
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * 更新下载图标上的未完成数量角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageWrap event) {
        Log.e("wwwwwwww","event");
        // manager is assigned only inside initDownloads's background thread, so that must have
        // completed before any MessageWrap event reaches this method.
        List<DownloadInfo> infos = manager.getAllInfo();
        // Splits the manager's infos into finished and unfinished; only the unfinished count goes
        // on the badge.
        List<DownloadInfo> finishedInfos = new ArrayList<>();
        for (DownloadInfo info : infos) {
            if (info.isFinished())
            finishedInfos.add(info);
        }

        // Example: 5 infos of which 2 are finished gives a badge of 3.
        int downloadingCount = infos.size() - finishedInfos.size();
        int downloadedCount = finishedInfos.size();
        // The badge is made once and reused by later events.
        if (downloadBadge == null){
            downloadBadge = new BadgeView(mActivity);
        }
        // Target, margins, gravity and count are set only for a positive count, and
        // Constant.DOWNLOADCOUNT is updated only then; a count of 0 hides the badge.
        if (downloadingCount > 0){
            downloadBadge.setTargetView(downlaod_icon);
            downloadBadge.setBadgeMargin(0, 5, 5, 0);
            downloadBadge.setBadgeGravity(Gravity.TOP|Gravity.LEFT);
            downloadBadge.setBadgeCount(downloadingCount);
            Constant.DOWNLOADCOUNT = downloadingCount;
        }else {
            downloadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, every row is rebound so its labels reflect the current
        // task states.
        if(!hidden){
            Log.e("wwwwwwwwww","hidden");
            if (mDownloadAdapter != null)
            mDownloadAdapter.notifyDataSetChanged();
        }else {
            Log.e("wwwwwwwwww","hidden");
        }
    }

    /**
     * onBindViewHolder uses its position as an index into tasks directly, while the holders
     * subtract the header count from getAdapterPosition.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
        private LayoutInflater inflater = LayoutInflater.from(mActivity);

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item, parent, false);
            return new DownloadViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {

            // Each bind makes this holder the task's listener, so a recycled holder takes over the
            // callbacks of the task it now shows; setKey lets it ignore callbacks still arriving
            // for its old task.
            DownloadTask task = tasks.get(position);
            holder.setKey(task.key);
            task.setListener(holder);
            holder.title.setText(task.name);
            // Joins the task's download and sizes fields into one line; the size field below is
            // computed from bytes instead.
            holder.tv_unit.setText(task.download+"下载     "+task.sizes + "MB");
            holder.tv_price.setText(task.contents);
            // A size of 0 shows the unknown label; otherwise bytes are divided by 1,048,576, so
            // 3,145,728 shows as "3.0MB".
            if (task.size == 0) {
                holder.size.setText(R.string.download_unknown);
            } else {
                holder.size.setText(String.format(Locale.US, "%.1fMB", (float) task.size / (0x100000)));
            }

            Biz.getInstance().loadImageSkipMemoryCache(mActivity, task.extras, holder.icon);
        }

        @Override
        public int getItemCount() {
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public long getItemId(int position) {
            // Task ids serve as stable ids, so each task in the list is expected to have its own
            // id.
            return tasks.get(position).id;
        }
    }
    /**
     * Keeps allTasks and downloads in step with the manager's job events once initDownloads has
     * registered it.
     */
    private DownloadJobListener jobListener = new DownloadJobListener() {

        @Override
        public void onCreated(DownloadInfo info) {
            // New tasks go to the front, so the newest one comes first in allTasks.
            allTasks.add(0, manager.createTask(info, null));
        }

        @Override
        public void onStarted(DownloadInfo info) {
        }

        @Override
        public void onCompleted(boolean success, DownloadInfo info) {
            // Only successful completions are put at the front of downloads; failures change
            // nothing.
            if (success) {
                downloads.add(0, info);
            }
        }
    };
    /**
     * Holds the key and last reported state of the task it is bound to, and acts on taps of its
     * row and button.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        String key;
        /**
         * Last state from onStateChanged; onClick chooses its action from it.
         */
        int state;
        ImageView icon;
        TextView title,size,tv_unit,tv_price ,home_text_mb;
        RelativeLayout rl_item;
        Button download;
        ProgressBar mProgressBar;

        LinearLayout progress_layout;
        private DownloadViewHolder(final View view) {
            super(view);
            icon = view.findViewById(R.id.iv_goods);
            title = view.findViewById(R.id.tv_goods_name);
            size =view.findViewById(R.id.home_text_mb);
            tv_unit = view.findViewById(R.id.tv_unit);
            rl_item = view.findViewById(R.id.rl_item);
            download = view.findViewById(R.id.xz_btn_submit);
            mProgressBar = view.findViewById(R.id.main_progress);
            download.setOnClickListener(this);
            rl_item.setOnClickListener(this);
            progress_layout = view.findViewById(R.id.progress_layouts);
            tv_price = view.findViewById(R.id.tv_price);
        }
        void setKey(String key) {
            this.key = key;
        }
        @Override
        public void onClick(View v) {
            // This position counts the headers too, hence the offsets below.
            int index = getAdapterPosition();
            DownloadTask task = null;
            if(tuijianTask != null){
                // Adapter positions count the header views as well. While headerRecommend is present
                // there are three headers, so task rows start at position 3; once headerRecommend is
                // removed (tuijianTask is then null) they start at 2. For example, adapter position 4
                // with the recommended header maps to tasks.get(1). The tuijianTask check must stay
                // in step with whether headerRecommend is present.
                task = tasks.get(index - 3);//task里面包括所有数据
            }else {
                task = tasks.get(index - 2);//task里面包括所有数据
            }

            if (v.getId() == R.id.rl_item)
            {
                HomeRecommendDao dao = new HomeRecommendDao();
                dao.setId((int) task.id);
                dao.setName(task.name);
                dao.setUrl(task.url);
                dao.setPic(task.extras);
                dao.setPackagename(task.packageName);
                BoxDownloadWebViewActivity.ToActivity(mActivity, Biz.getInstance().getDownloadWebUrl(""+task.id), dao);
            }else {
                int location[] = new int[2];
                v.getLocationInWindow(location);
                //获取当前状态
                if (!TextUtils.isEmpty(task.packageName)|| task.packageName != null)
                {
                    if (Biz.getInstance().CheckInstall(mActivity,task.packageName))
                    {
                        progress_layout.setVisibility(View.GONE);
                        tv_unit.setVisibility(View.VISIBLE);
                        download.setText("打开");
                        Biz.getInstance().openAPK(mActivity,task.packageName);
                        return;
                    }
                }

                // Switches on the last reported state: none or failed start the task, running or
                // waiting pause it, paused resumes, and completed opens or installs.
                switch (state) {
                    case DownloadTask.STATE_NONE:
                    case DownloadTask.STATE_FAILED:
                        if (!TextUtils.isEmpty(task.packageName)|| task.packageName != null)
                        {
                            Log.e("dianji",download.getText().toString());
                            // A progress of 0 or less means nothing has downloaded yet, and only
                            // then does the fragment's iocn_qpfimg image become visible.
                            if (mProgressBar.getProgress() <= 0)
                            {
                                iocn_qpfimg.setVisibility(View.VISIBLE);
                            }
                        }
                        Biz.getInstance().BoxUSERMYGAMEDOWNLOAD(""+task.id);
                        task.start();
                        break;
                    case DownloadTask.STATE_RUNNING:
                        task.pause();
                        break;
                    case DownloadTask.STATE_PAUSED:
                        task.resume();
                        break;
                    case DownloadTask.STATE_COMPLETED:
                        // Without a package name there is nothing to check for installation, so
                        // the APK is always installed.
                        if (!TextUtils.isEmpty(task.packageName))
                        {
                            if (Biz.getInstance().CheckInstall(mActivity,task.packageName))
                            {
                                Biz.getInstance().openAPK(mActivity,task.packageName);
                            }else {
                                Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(task.path));
                            }
                        }else {
                            Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(task.path));
                        }
                        EventBus.getDefault().post(MessageWrap.getInstance("安装",1));
                        break;
                    case DownloadTask.STATE_WAITING:
                        task.pause();
                        break;
                }
            }
        }
        /**
         * 状态更改
         * @param key
         * @param state
         */
        @Override
        public void onStateChanged(String key, int state) {
            // Callbacks for any key other than the bound one are dropped, which covers tasks this
            // recycled holder no longer shows.
            if (!key.equals(this.key)) return;
            this.state = state;
            int index = getAdapterPosition();
            Log.e("aaaaa",index+"");
            // A holder recycled after scrolling has no position and shows no row; its next bind
            // reports the state again.
            if (index == RecyclerView.NO_POSITION) return;
            DownloadTask task = null;
            if(tuijianTask != null){
                task = tasks.get(index - 3);//task里面包括所有数据
            }else {
                task = tasks.get(index - 2);//task里面包括所有数据
            }
            // Each state change also posts an event so onMessageEvent recounts the badge.
            EventBus.getDefault().post(MessageWrap.getInstance("",2));
            // An installed package overrides every state and shows the open label.
            if (!TextUtils.isEmpty(task.packageName) || task.packageName != null)
            {
                if (Biz.getInstance().CheckInstall(mActivity,task.packageName))
                {
                    progress_layout.setVisibility(View.GONE);
                    tv_unit.setVisibility(View.VISIBLE);
                    download.setText("打开");
                    return;
                }
                switch (state) {
                    case DownloadTask.STATE_NONE:
                        download.setText(R.string.label_download);
                        break;
                    case DownloadTask.STATE_PAUSED:
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.GONE);
                        download.setText(R.string.download_resume);
                        break;
                    case DownloadTask.STATE_COMPLETED:
                        progress_layout.setVisibility(View.GONE);
                        tv_unit.setVisibility(View.VISIBLE);
                        if (Biz.getInstance().CheckInstall(mActivity,task.packageName))
                        {
                            download.setText(R.string.download_open);
                        }else {
                            download.setText(R.string.download_done);
                        }
                        EventBus.getDefault().post(MessageWrap.getInstance("安装",1));
                        break;
                    case DownloadTask.STATE_WAITING:
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.GONE);
                        download.setText(R.string.download_wait);
                        break;
                    case DownloadTask.STATE_FAILED:
                        download.setText(R.string.download_retry);
                        break;
                }
            }else {
                // With no package name, a completed task shows the done label and never the open
                // one.
                switch (state) {
                    case DownloadTask.STATE_NONE:
                        download.setText(R.string.label_download);
                        break;
                    case DownloadTask.STATE_COMPLETED:
                        progress_layout.setVisibility(View.GONE);
                        tv_unit.setVisibility(View.VISIBLE);
                        download.setText(R.string.download_done);
                        EventBus.getDefault().post(MessageWrap.getInstance("安装",1));
                        break;
                    case DownloadTask.STATE_PAUSED:
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.GONE);
                        download.setText(R.string.download_resume);
                        break;
                    case DownloadTask.STATE_WAITING:
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_unit.setVisibility(View.GONE);
                        download.setText(R.string.download_wait);
                        break;
                    case DownloadTask.STATE_FAILED:
                        download.setText(R.string.download_retry);
                        break;
                }
            }
        }
        /**
         * 进度，直接显示的百分比
         * @param key
         * @param progress
         * @param total
         */
        @Override
        public void onProgressChanged(String key, long progress, long total) {
            // Progress for any key other than the bound one is ignored, as in onStateChanged.
            if (!key.equals(this.key)) return;
            progress_layout.setVisibility(View.VISIBLE);
            tv_unit.setVisibility(View.GONE);
            // Same arithmetic as the recommended header: 1,048,576 of 4,194,304 bytes gives 25.0%
            // and a bar value of 26.
            float percent = ((progress * 100.00f) / Math.max(total, 1));//当前进度的百分比
            download.setText(String.format(Locale.US, "%.1f%%", ((progress * 100.00f) / Math.max(total, 1))));
            mProgressBar.setProgress((int) (percent + 1));
            // A total of 0 shows the unknown label; otherwise the total in bytes is shown in MB.
            if (total == 0) {
                size.setText(R.string.download_unknown);
            } else {
                size.setText(String.format(Locale.US, "%.1fMB", (float) total / (0x100000)));
            }
        }
    }

}
