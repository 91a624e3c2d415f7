/*
 * Shows the home screen as a pull-to-refresh RecyclerView list with three header views (one
 * featured recommended game, a banner carousel and a category grid) above a list of downloadable
 * games. Data arrives through the HomeDateInterface onSuccess callback and fills the headers, the
 * list adapter, the banner clicks and the grid. The fragment listens to the featured DownloadTask
 * and each list row's holder listens to its own task, so download state and progress redraw the
 * matching button. In box mode the featured header drives an APK download, install and launch.
 * Otherwise it shows a locally stored H5 game and its button opens a game web page.
 */
package com.jalravik.box.fragment;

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

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.asdofihsf.asff.R;
import com.bumptech.glide.Glide;
import com.jalravik.bannerLib.BannerLayout;
import com.jalravik.bannerLib.GlideImageLoader;
import com.jalravik.box.basefragment.baseFragment;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BannerDao;
import com.jalravik.box.dao.BoxH5GameDao;
import com.jalravik.box.dao.HomeClassifyDao;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.fragment.adapter.HomeGridviewAdapter;
import com.jalravik.box.intfase.BoxClassifyGameListFace;
import com.jalravik.box.intfase.HomeDateInterface;
import com.jalravik.box.ui.BoxDownloadWebViewActivity;
import com.jalravik.box.ui.BoxGameWebViewActivity;
import com.jalravik.box.ui.BoxWebViewActivity;
import com.jalravik.box.ui.CodeLoginActivity;
import com.jalravik.box.utils.Base64Util;
import com.jalravik.box.utils.MessageWrap;
import com.jalravik.box.view.MyGridView;
import com.jalravik.download.DownloadListener;
import com.jalravik.download.DownloadTask;
import com.jalravik.recyclerLib.view.HeaderRecyclerView;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is the home-data callback, the download listener for the featured task, and the
 * callback for list-only refreshes through OnSuccess.
 */
public class newHomeFragment extends baseFragment implements HomeDateInterface, DownloadListener,
        BoxClassifyGameListFace {

    /**
     * Backs DownloadAdapter, so adapter index i maps to mBaseTasks.get(i), and holder positions
     * are offset by the header count.
     */
    public List<DownloadTask> mBaseTasks;
    /**
     * Only element 0 is used, as the featured game in the recommend header. It is null until the
     * first onSuccess, which the button click checks for.
     */
    public List<DownloadTask> mBaseRecommend;
    public List<BannerDao> mBaseBannerDao;
    public List<HomeClassifyDao> mBaseClassifyDao;
    //轮播图
    BannerLayout bannerLayout;
    //轮播图的布局
    LinearLayout home_banne_linearlayout;
    //分类的布局
    MyGridView homeGridView;
    LinearLayout home_pf_layout;

    HeaderRecyclerView home_recyclerview;

    SwipeRefreshLayout swipe_refresh_layout;

    ImageView iv_goods;
    TextView tv_goods_name;
    TextView home_download_text;
    RelativeLayout rl_item;
    Button xz_btn_submit;
    TextView home_recycler_download_zt;
    //显示MB的控件
    TextView home_text_remm_mb;
    TextView home_fenl_text;
    ProgressBar main_progress;
    LinearLayout progress_remmm_layout;
    ContentLoadingProgressBar progress_loading_main;
    HomeGridviewAdapter mAdapter;
    DownloadAdapter recAdapter;

    /**
     * Set to 1 after the featured download first completes while not installed, so the automatic
     * install prompt opens only once per fragment instance.
     */
    int tuijiananz=0;
    /**
     * The handler only calls super, so messages sent to it have no effect here.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    //声明对象
    View headerRecommend;
    View headerBanner;
    View headerGrid;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fragment_new_home;
    }

    /**
     * Each header is inflated with the RecyclerView as parent but not attached, so its layout
     * params apply. The headers are added later with addHeaderView.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        home_recyclerview=view.findViewById(R.id.home_recyclerview);
        home_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // 通过LayoutInflater实例化布局，传入3个参数，
        // 第二个参数指定了在内嵌布局的父级布局，第二个参数为了将LayoutParams设置到顶级view中生效，如果为null则不会生效
        // 第三个参数为false时表示不添加到parent上
        //得到head对象
        headerRecommend = LayoutInflater.from(mActivity).inflate(R.layout.layout_recommended_download, home_recyclerview, false);
        headerBanner = LayoutInflater.from(mActivity).inflate(R.layout.layout_header, home_recyclerview, false);
        headerGrid = LayoutInflater.from(mActivity).inflate(R.layout.layout_header_gridview, home_recyclerview, false);
        //得到控件
        home_pf_layout=headerRecommend.findViewById(R.id.home_pf_layout);
        home_banne_linearlayout = headerBanner.findViewById(R.id.home_banne_linearlayout);

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        progress_loading_main = view.findViewById(R.id.progress_loading_main);
        iv_goods=headerRecommend.findViewById(R.id.iv_goods);
        tv_goods_name=headerRecommend.findViewById(R.id.tv_goods_name);
        rl_item=headerRecommend.findViewById(R.id.rl_item);
        // Requests home data with this fragment as the callback, and the results are delivered to
        // onSuccess. The header views are looked up around this call, and onSuccess reads them.
        Biz.getInstance().homeDateList(this);
        home_download_text=headerRecommend.findViewById(R.id.home_download_text);
        xz_btn_submit=headerRecommend.findViewById(R.id.xz_btn_submit);
        home_recycler_download_zt=headerRecommend.findViewById(R.id.home_recycler_download_zt);
        home_fenl_text=headerRecommend.findViewById(R.id.home_fenl_text);
        home_text_remm_mb=headerRecommend.findViewById(R.id.home_text_remm_mb);
        progress_remmm_layout=headerRecommend.findViewById(R.id.progress_remmm_layout);
        main_progress=headerRecommend.findViewById(R.id.main_progress);

        bannerLayout = headerBanner.findViewById(R.id.bannerLayout);
        homeGridView = headerGrid.findViewById(R.id.homeGridview);
        //添加三个头【注意，头的添加顺序，就是最终展示的顺序】
        home_recyclerview.addHeaderView(headerRecommend);
        home_recyclerview.addHeaderView(headerBanner);
        home_recyclerview.addHeaderView(headerGrid);



        // LayoutParams.height is in pixels, so on a pad the featured row becomes 280 px tall and
        // the banner strip 600 px, whatever the screen density.
        if (Biz.getInstance().isPad(mActivity)){
            ViewGroup.LayoutParams layoutParams = rl_item.getLayoutParams();
            layoutParams.height=280;
            rl_item.setLayoutParams(layoutParams);

        }

        if (Biz.getInstance().isPad(mActivity)){
            ViewGroup.LayoutParams layoutParams = home_banne_linearlayout.getLayoutParams();
            layoutParams.height=600;
            home_banne_linearlayout.setLayoutParams(layoutParams);
        }




        // This only installs the swipe listener; the first data load is the homeDateList request
        // above.
        refresh();
        xz_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In box mode the featured button acts on the download. In any other mode it opens
                // the H5 game page.
                if (Biz.getInstance().isBoxMode()){
                    if (mBaseRecommend==null){
                        return;
                    }
                    // task and tuijianTask both refer to element 0 of the current recommend list
                    // once onSuccess has run. An installed package is opened before the state
                    // switch is checked.
                    DownloadTask task = mBaseRecommend.get(0);
                    if (Biz.getInstance().CheckInstall(mActivity,tuijianTask.packageName)) {
                        Biz.getInstance().openAPK(mActivity,tuijianTask.packageName);
                        return;
                    }

                    // Recommend_state holds the last state that the featured task reported to
                    // onStateChanged. So a click on a running download pauses it, and a click on a
                    // paused one resumes it.
                    switch (Recommend_state) {
                        case DownloadTask.STATE_COMPLETED:
                            if (Biz.getInstance().CheckInstall(mActivity,task.packageName)) {
                                Biz.getInstance().openAPK(mActivity,task.packageName);
                                return;
                            }else {
                                Biz.getInstance().installAPK(mActivity,Biz.getInstance().getFileName(task.path));
                            }
                            break;
                        case DownloadTask.STATE_FAILED:
                        case DownloadTask.STATE_NONE:
                            //当下载的时候，顺带进行一些统计
                            Biz.getInstance().BoxUSERMYGAMEDOWNLOAD(""+task.id);
                            task.start();
                            break;
                        case DownloadTask.STATE_RUNNING:
                            task.pause();
                            break;
                        case DownloadTask.STATE_PAUSED:
                            task.resume();
                            break;
                        case DownloadTask.STATE_WAITING:
                            task.pause();
                            break;
                    }
                }else {
                    // Reads the GAMEURL value through Base64Util.getManifestStringDate and opens
                    // it in the game web view.
                    String manifestStringDate = Base64Util.getManifestStringDate(mActivity, "GAMEURL");
                    BoxGameWebViewActivity.ToActivity(mActivity,manifestStringDate);

                }


            }
        });


    }
    /*
       返回的请求码和结果码
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the codes; no result is handled.
        Log.e("fanhuizhi",requestCode+"-----"+resultCode);

        
    }
    // 返回实例
    public static newHomeFragment newInstance(String text) {
        // Puts the given text under the key "text" in the fragment's arguments bundle.
        newHomeFragment home = new newHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        home.setArguments(bundle);
        return home;
    }


    @Override
    public void getHomeDate() {
        // Called by the swipe-refresh runnable, and repeats the initial request so onSuccess
        // rebuilds the screen.
        Biz.getInstance().homeDateList(newHomeFragment.this);
    }


    /**
     * Both fields are written in onStateChanged and onSuccess and read by the featured button's
     * click handler. The int defaults to 0 until the first callback.
     */
    int  Recommend_state ;
    DownloadTask tuijianTask;
    /**
     * The state is stored before the mode check, so the button click sees it in every mode, while
     * the views are updated only in box mode.
     */
    @Override
    public void onStateChanged(String key, int state) {
        // 保存当前下载的状态
        Recommend_state=state;
        if (!Biz.getInstance().isBoxMode()){
            return;
        }

        // This test passes whenever packageName is non-null. An installed package gets the
        // enter-game background and an empty label, and the early return skips the per-state label
        // switch.
        if (!TextUtils.isEmpty(mBaseRecommend.get(0).packageName)||mBaseRecommend.get(0).packageName!=null){
            if (Biz.getInstance().CheckInstall(mActivity,mBaseRecommend.get(0).packageName)){
                if (Biz.getInstance().isBoxMode()){
                    xz_btn_submit.setBackgroundResource(R.drawable.home_jinruyoux);
                }else {
                    xz_btn_submit.setBackgroundResource(R.drawable.home_jinruyoux_youx);
                }
                xz_btn_submit.setText("");
                return;
            }else {
                xz_btn_submit.setBackgroundResource(R.drawable.home_fragemnt_title_download_btn);
            }
        }


        // COMPLETED and NONE hide the progress strip and show the category and rating views, and
        // PAUSED does the reverse. RUNNING changes nothing here, because onProgressChanged draws
        // the percentage.
        switch (state) {
            case DownloadTask.STATE_COMPLETED:
                progress_remmm_layout.setVisibility(View.GONE);
                home_fenl_text.setVisibility(View.VISIBLE);
                home_pf_layout.setVisibility(View.VISIBLE);
                if (Biz.getInstance().CheckInstall(mActivity,tuijianTask.packageName)){
                    if (Biz.getInstance().isBoxMode()){
                        xz_btn_submit.setBackgroundResource(R.drawable.home_jinruyoux);
                    }else {
                        xz_btn_submit.setBackgroundResource(R.drawable.home_jinruyoux_youx);
                    }
                    xz_btn_submit.setText("");
                }else {
                    xz_btn_submit.setText(R.string.download_done);
                    // The first completion that finds the package not installed launches the
                    // installer for the downloaded file. Later completions only set the label.
                    if (tuijiananz==0){
                        tuijiananz=1;
                        Biz.getInstance().installAPK(mActivity,Biz.getInstance().getFileName(mBaseRecommend.get(0).path));
                    }
                }
                // Posts an EventBus MessageWrap with the install text and 1 on every completion,
                // whether or not the package is installed.
                EventBus.getDefault().post(MessageWrap.getInstance("安装",1));
                break;
            case DownloadTask.STATE_FAILED:
                xz_btn_submit.setText(R.string.download_retry);
                break;
            case DownloadTask.STATE_NONE:
                progress_remmm_layout.setVisibility(View.GONE);
                home_fenl_text.setVisibility(View.VISIBLE);
                home_pf_layout.setVisibility(View.VISIBLE);
                xz_btn_submit.setText(R.string.label_download);
                break;
            case DownloadTask.STATE_RUNNING:
                break;
            case DownloadTask.STATE_PAUSED:
                progress_remmm_layout.setVisibility(View.VISIBLE);
                home_fenl_text.setVisibility(View.GONE);
                home_pf_layout.setVisibility(View.GONE);
                home_recycler_download_zt.setText("已暂停");
                xz_btn_submit.setText(R.string.download_resume);
                break;
            case DownloadTask.STATE_WAITING:
                xz_btn_submit.setText(R.string.download_wait);
                break;
        }
    }


    /**
     * Each progress tick shows the progress strip and hides the category and rating views, then
     * fills in the total size, the percentage and the bar.
     */
    @Override
    public void onProgressChanged(String key, long current, long total) {
        Log.e("tttttt","wooo");
        progress_remmm_layout.setVisibility(View.VISIBLE);
        home_fenl_text.setVisibility(View.GONE);
        home_pf_layout.setVisibility(View.GONE);
        // Math.max keeps a total of 0 from dividing by zero. For example, current 5242880 of total
        // 20971520 gives percent 25.0, the button shows "25.0%", the size label shows "20.0MB" and
        // the bar is set to 25.
        float percent = ((float) current * 100) / Math.max(total, 1);
        home_text_remm_mb.setText(String.format(Locale.US, "%.1fMB", (float) total / (1024 * 1024)));
        xz_btn_submit.setText(String.format(Locale.US, "%.1f%%", ((float) current * 100) / Math.max(total, 1)));
        main_progress.setProgress((int) (percent));
        home_recycler_download_zt.setText("下载中");

    }

//下面的列表请求成功
    @Override
    public void OnSuccess(List<DownloadTask> hotData) {
        // Replaces the list data only. The old list is cleared before it is dropped, and then the
        // adapter is created on first use or told that its data changed.
        if (mBaseTasks != null) {
            mBaseTasks.clear();
            mBaseTasks = null;
        }
        this.mBaseTasks = hotData;
        if (recAdapter == null) {
            this.recAdapter = new DownloadAdapter();
            this.recAdapter.setHasStableIds(true);
            this.home_recyclerview.setAdapter(recAdapter);
        } else {
            this.recAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Errors are ignored, so the headers and the list keep whatever they showed before.
     */
    @Override
    public void onError(String error) {
    }


    @Override
    protected void initData() {

    }

    /**
     * Stores all four lists, fills the recommend header depending on the mode, then always
     * installs a new list adapter, sets the banners and their click routing, sets the category
     * grid and sets the featured row's click.
     */
    @Override
    public void onSuccess(List<BannerDao> banners, List<HomeClassifyDao> classifyList, List<DownloadTask> tasks, List<DownloadTask> recommend) {
        this.mBaseBannerDao = banners;
        this.mBaseClassifyDao = classifyList;
        this.mBaseTasks = tasks;
        this.mBaseRecommend = recommend;
        if (Biz.getInstance().isBoxMode()){
            if (recommend.size()>0){
                DownloadTask task = mBaseRecommend.get(0);
                // Fewer than 3 headers means an earlier empty recommend list removed the featured
                // header. The banner and grid are removed and re-added after it so the featured
                // header shows first again.
                if (home_recyclerview.getHeadersCount() < 3) {
                    home_recyclerview.removeHeaderView(headerBanner);
                    home_recyclerview.removeHeaderView(headerGrid);
                    home_recyclerview.addHeaderView(headerRecommend);
                    home_recyclerview.addHeaderView(headerBanner);
                    home_recyclerview.addHeaderView(headerGrid);

                }

                Glide.with(mActivity).load(mBaseRecommend.get(0).extras).into(iv_goods);
                tuijianTask = mBaseRecommend.get(0);
                home_download_text.setText("下载"+mBaseRecommend.get(0).download+"万+");

                home_fenl_text.setText(recommend.get(0).classify_name);

                // Makes this fragment the featured task's listener, so onStateChanged and
                // onProgressChanged follow that download.
                tuijianTask.setListener(this);


                tv_goods_name.setText(mBaseRecommend.get(0).name);

                //当推荐游戏处于暂停时，先恢复再暂停以刷新状态
                if (Recommend_state==DownloadTask.STATE_PAUSED){
                    // When the last known state is paused, the task is resumed and paused again
                    // 100 ms later to make it report its state. Thread.sleep blocks the calling
                    // thread for that time.
                    task.resume();
                    try {
                        Thread.sleep(100);
                        task.pause();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    // An installed game gets the resting layout. Otherwise the download is started
                    // automatically on every data load.
                    if (Biz.getInstance().CheckInstall(mActivity,mBaseRecommend.get(0).packageName)){
                        progress_remmm_layout.setVisibility(View.GONE);
                        home_fenl_text.setVisibility(View.VISIBLE);
                        home_pf_layout.setVisibility(View.VISIBLE);

                    }else {
                        task.start();
                    }

                }

            }else {
                // With no recommendation the featured header is removed, which leaves 2 headers
                // for the holders' position offset.
                home_recyclerview.removeHeaderView(headerRecommend);
            }
        }else {
            // 拿到本地保存的H5游戏数据
            BoxH5GameDao h5Game = SerchRecordsDao.getInstance(mActivity).getH5Game();
                // Outside box mode the featured header is always shown from the locally saved H5
                // game, and its button shows the enter-game background with no text.
                Glide.with(mActivity).load(h5Game.getPic()).into(iv_goods);
                home_fenl_text.setText(h5Game.getClassify_name());
                tv_goods_name.setText(h5Game.getName());
                home_download_text.setText("下载"+h5Game.getDownload()+"万+");
                progress_remmm_layout.setVisibility(View.GONE);
                home_fenl_text.setVisibility(View.VISIBLE);
                home_pf_layout.setVisibility(View.VISIBLE);
                xz_btn_submit.setBackgroundResource(R.drawable.home_jinruyoux_youx);
                xz_btn_submit.setText("");

        }


        // A new adapter is set on every load, so rows are rebuilt from the newly assigned
        // mBaseTasks.
        recAdapter = new DownloadAdapter();
        home_recyclerview.setAdapter(recAdapter);
        bannerLayout.setImageLoader(new GlideImageLoader());
        bannerLayout.setBanners(banners);
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Banners that need login send a logged-out user to the code login screen and go
                // no further.
                if (banners.get(position).getNeedlogin()==1){
                    if (!Biz.getInstance().isLogin(mActivity)){
                        CodeLoginActivity.ToActivity(mActivity);
                        return;
                    }
                }
                        // link_type 0 opens the game download page for gameid, 1 and 4 open the
                        // banner URL, and 2 and 3 open fixed pages with the Base64Util-encrypted
                        // token or user id. Any other value does nothing.
                        switch (banners.get(position).getLink_type()){
                            case 0:
                                //表示下载单个游戏
                                HomeRecommendDao homeRecommendDao = new HomeRecommendDao();
                                homeRecommendDao.setId(banners.get(position).getGameid());
                                BoxDownloadWebViewActivity.ToActivity(mActivity, Biz.getInstance().getDownloadWebUrl(""+banners.get(position).getGameid()) ,homeRecommendDao);
                                break;
                            case 1:
                                //web链接
                                BoxWebViewActivity.ToActivity(mActivity,banners.get(position).getUrl());
                                break;
                            // The access token is passed through Base64Util.encryptByBase64 before
                            // it is added to the query string.
                            case 2:
                                //邀请有礼
                                BoxWebViewActivity.ToActivity(mActivity,"https://box.example/static/gamebox/#/pages/user/invitation?access_token="+Base64Util.encryptByBase64(Biz.getInstance().getUserToken(mActivity),"ENCRYPTION_KEY_PLACEHOLDER"));
                                break;
                            case 3:
                                //一转分销
                                BoxWebViewActivity.ToActivity(mActivity,"https://box.example/static/gamebox/#/pages/user/spread?user_id="+Base64Util.encryptByBase64(Biz.getInstance().getUserId(mActivity),"ENCRYPTION_KEY_PLACEHOLDER"));
                                break;
                            case 4:
                                BoxWebViewActivity.ToActivity(mActivity,banners.get(position).getUrl());
                                break;
                        }

            }
        });
        //设置gridview的适配器
        mAdapter = new HomeGridviewAdapter(mActivity, classifyList,this);
        // The grid adapter receives this fragment as its classify-list callback, so a category
        // pick can come back through OnSuccess.
        homeGridView.setAdapter(mAdapter);


        // Only in box mode does tapping the featured row open the download page, built from
        // element 0 of the recommend list.
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (Biz.getInstance().isBoxMode()){
                        HomeRecommendDao dao = new HomeRecommendDao();
                        dao.setId((int)mBaseRecommend.get(0).id);
                        dao.setName(mBaseRecommend.get(0).name);
                        dao.setUrl(mBaseRecommend.get(0).url);
                        dao.setPic(mBaseRecommend.get(0).extras);
                        dao.setPackagename(mBaseRecommend.get(0).packageName);
                        BoxDownloadWebViewActivity.ToActivity(mActivity, Biz.getInstance().getDownloadWebUrl(""+mBaseRecommend.get(0).id),dao);
                    }
            }
        });

    }
    /**
     * After a pull, the spinner stays for 2 seconds, then stops and the home data is requested
     * again.
     */
    private void refresh() {

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * 当手指达到触发刷新的距离松开手时，开始刷新，系统会自动回调这个方法
             */
            @Override
            public void onRefresh() {
                // 开始刷新，延时2s后重新请求首页数据
                new Handler().postDelayed(new Runnable() {

                    // Runs on a Handler created on the calling thread, 2000 ms after the pull is
                    // released.
                    @Override
                    public void run() {
                        // 刷新完成后，设置isRefreshing属性为false
                        swipe_refresh_layout.setRefreshing(false);
                        getHomeDate();
                    }
                }, 2000);

            }
        });

    }


    /**
     * Binds mBaseTasks rows to the download item layout, and each bound holder becomes the
     * listener of its task.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {

        private LayoutInflater inflater = LayoutInflater.from(mActivity);

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(inflater.inflate(R.layout.adapter_fragment_home_recyclerview_item,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(final DownloadViewHolder holder, final int position) {
            // position is read as a direct index into mBaseTasks here, while the holders subtract
            // the header count from getAdapterPosition.
            final DownloadTask task = mBaseTasks.get(position);
            // The key is stored before the listener is attached, so a callback that arrives at
            // once can already be matched to this row.
            holder.setKey(task.key);
            task.setListener(holder);
            holder.tv_goods_name.setText(task.name);
            holder.tv_price.setText(task.contents);

            holder.tv_unit.setText("下载"+task.download+"万+"+"   "+task.sizes+"MB");

            // extras carries the row's image address, the same field the featured header loads.
            Glide.with(mActivity).load(task.extras).into(holder.iv_goods);
            // Tapping the row body opens the game's download page, while the button inside the row
            // handles download actions through the holder.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeRecommendDao homeRecommendDao = new HomeRecommendDao();
                    homeRecommendDao.setId((int)task.id);
                    homeRecommendDao.setName(task.name);
                    homeRecommendDao.setUrl(task.url);
                    homeRecommendDao.setPic(task.extras);
                    homeRecommendDao.setPackagename(task.packageName);
                    BoxDownloadWebViewActivity.ToActivity(mActivity,Biz.getInstance().getDownloadWebUrl(""+task.id),homeRecommendDao);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mBaseTasks == null ? 0 :mBaseTasks.size();
        }


        @Override
        public long getItemId(int position) {
            // With setHasStableIds(true) in OnSuccess, a row's id is its position, so the ids stay
            // stable only while the list order does not change.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type means RecyclerView never reuses a holder for
            // another position.
            return position;
        }

    }

    /**
     * Keeps the row's last download state and task key, and turns button clicks into start, pause,
     * resume, install or open for the task at its position.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, DownloadListener {
        ImageView iv_goods;
        TextView tv_goods_name;
        TextView tv_price;
        TextView tv_unit;
        Button xz_btn_submit;
        RelativeLayout rl_item;
        /**
         * The last state reported for this row's key. It starts at 0 until the first
         * onStateChanged callback.
         */
        int state;
        String key;
        TextView size;

        private DownloadViewHolder(View itemView) {
            super(itemView);
            iv_goods=itemView.findViewById(R.id.iv_goods);
            tv_goods_name=itemView.findViewById(R.id.tv_goods_name);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_unit=itemView.findViewById(R.id.tv_unit);
            xz_btn_submit=itemView.findViewById(R.id.xz_btn_submit);
            rl_item=itemView.findViewById(R.id.rl_item);
            // Only the button is wired here, and the row body click is set in onBindViewHolder.
            xz_btn_submit.setOnClickListener(this);
        }

        void setKey(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View v) {

            int pos = getAdapterPosition();
            DownloadTask task ;
            // 位置里含头部：推荐头在时3个，去掉后2个（H5游戏模式下推荐头一直在，推荐列表可能为空）
            if (home_recyclerview.getHeadersCount()<3){
                // With 2 headers, adapter position 2 maps to index 0. With 3 headers, position 3
                // maps to index 0.
                task = mBaseTasks.get(pos - 2);
            }else {
                task = mBaseTasks.get(pos - 3);
            }
            // This branch is taken whenever packageName is non-null. An installed game is opened,
            // and its label is set before returning.
            if (!TextUtils.isEmpty(task.packageName)||task.packageName!=null){
                if (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                    xz_btn_submit.setText("打开");
                    Biz.getInstance().openAPK(mActivity,task.packageName);
                    return;
                }
            }

            // Acts on the last reported state: idle or failed starts the download and records it
            // through BoxUSERMYGAMEDOWNLOAD, running or waiting pauses it, and paused resumes it.
            switch (state) {
                case DownloadTask.STATE_NONE:
                case DownloadTask.STATE_FAILED:
                    //当下载的时候，顺带进行一些统计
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
                    // A completed task with no package name cannot be checked for install, so the
                    // downloaded file is installed directly.
                    if (TextUtils.isEmpty(task.packageName)){
                        Biz.getInstance().installAPK(mActivity,Biz.getInstance().getFileName(task.path));
                        return;
                    }
                    if (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                        Biz.getInstance().openAPK(mActivity,task.packageName);
                        return;
                    }else {
                        Biz.getInstance().installAPK(mActivity,Biz.getInstance().getFileName(task.path));
                    }
                   break;
                case DownloadTask.STATE_WAITING:
                    task.pause();
                    break;
            }

        }

        @Override
        public void onStateChanged(String taskKey, int state) {
            // A holder may get callbacks for tasks it no longer shows, so any key other than the
            // one from the last bind is ignored.
            if (!taskKey.equals(key)) return;
            this.state = state;
            // The state is saved before the position check, so a later click still acts on the
            // current state.
            int pos = getAdapterPosition();
            //滑走后被回收的条目没有位置，也不显示；再绑定时会重新拿到状态
            if (pos == RecyclerView.NO_POSITION) return;
            DownloadTask task ;
            // 头部数同 onClick
            if (home_recyclerview.getHeadersCount()<3){
                task = mBaseTasks.get(pos - 2);
            }else {
                task = mBaseTasks.get(pos - 3);
            }

            // An installed package shows "open" whatever the download state is.
            if (!TextUtils.isEmpty(task.packageName)||task.packageName!=null){
                if (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                    xz_btn_submit.setText(R.string.download_open);
                    return;
                }
            }



            switch (state) {
                case DownloadTask.STATE_NONE:
                    xz_btn_submit.setText(R.string.label_download);
                    break;
                case DownloadTask.STATE_RUNNING:
                    break;
                case DownloadTask.STATE_PAUSED:
                    xz_btn_submit.setText(R.string.download_resume);
                    break;
                case DownloadTask.STATE_WAITING:
                    xz_btn_submit.setText(R.string.download_wait);
                    break;
                case DownloadTask.STATE_COMPLETED:
                    // Every completion posts the install event before the label is chosen between
                    // "open" and "done".
                    EventBus.getDefault().post(MessageWrap.getInstance("安装",1));

                    if (Biz.getInstance().CheckInstall(mActivity,task.packageName)){
                        xz_btn_submit.setText(R.string.download_open);
                    }else {
                        xz_btn_submit.setText(R.string.download_done);
                    }


                    break;
                case DownloadTask.STATE_FAILED:
                    xz_btn_submit.setText(R.string.download_retry);
                    break;
            }
        }

        @Override
        public void onProgressChanged(String taskKey, long current, long total) {
            // The percentage is formatted as in the fragment's own progress callback, with
            // Math.max(total, 1) guarding against a total of 0.
            if (!taskKey.equals(key)) return;
            xz_btn_submit.setText(String.format(Locale.US, "%.1f%%", ((float) current * 100) / Math.max(total, 1)));

        }
    }

    /**
     * Only logs whether the fragment was hidden or shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            Log.e("fragment_new","隐藏");
        }else {
            Log.e("fragment_new","显示");
        }
    }

    /**
     * Only logs the pause. Download listeners stay attached.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("fragment","onPause");
    }

    /**
     * Only logs. The task listeners set to this fragment and its holders are not removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("fragment","onDestroy");
    }


    /**
     * Does nothing beyond the superclass call.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("fragment","onStop");
    }

    /**
     * Left empty, because banners are loaded in onSuccess instead.
     */
    @Override
    protected void loadBannerDate() {

    }

}
