/*
 * Shows a game's web page with a download button underneath, and drives one DownloadTask for that
 * game from the button. initData reads the game object and the URL from the Intent, then queues a
 * Message. The handler runs after initData returns and does one of two things: when the game has
 * no name, it fetches the game by id through Biz, and onSuccess builds the task; otherwise it
 * builds or picks the task at once. Either way the activity registers itself as the task's
 * DownloadListener. onStateChanged stores the state in downloadState, which the button's click
 * handler reads to choose start, pause, resume, install or open.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxGameDao;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.intfase.BoxGameFace;
import com.jalravik.box.utils.FileManager;
import com.jalravik.box.utils.JavaSctiptMethods;
import com.jalravik.box.utils.MessageWrap;
import com.jalravik.box.utils.WebChromeClientImpl;
import com.jalravik.box.view.BridgeWebView;
import com.jalravik.download.DownloadInfo;
import com.jalravik.download.DownloadJobListener;
import com.jalravik.download.DownloadListener;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BoxDownloadWebViewActivity extends BaseActivity implements View.OnClickListener, DownloadListener, BoxGameFace {

    private FileManager fileManager;
    Button web_down_btn_submit;
    BridgeWebView box_webview;
    TextView box_title;
    ImageView icon_back;
    String webUrl;
    /**
     * Shared DownloadManager singleton; it creates every task this screen builds with
     * newTask(...).create().
     */
    DownloadManager controller;
    List<DownloadTask> mTasks;
    /**
     * Last state passed to onStateChanged; stays 0 until a task reports one, and the click switch
     * branches on it.
     */
    int downloadState;
    /**
     * Task the button controls; null until the handler or onSuccess assigns it, and the click
     * handler returns early while it is null.
     */
    DownloadTask BoxTask;
    HomeRecommendDao mGameDao;
    /**
     * Starts this screen; the extra keys "url_like" and "mGameDao" must match the keys initData
     * reads back, and the game object is read with getSerializableExtra.
     */
    public static void ToActivity(Context context, String url,HomeRecommendDao mGameDao) {
        Intent intent = new Intent(context, BoxDownloadWebViewActivity.class);
        intent.putExtra("url_like",url);
        intent.putExtra("mGameDao",mGameDao);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_box_download_webview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTasks = new ArrayList<>();
        //游戏对象
        mGameDao = (HomeRecommendDao) getIntent().getSerializableExtra("mGameDao");
        //下载控制对象
        controller = DownloadManager.getInstance();
        // Runs before the views below are looked up, which works because initDownloads only queues
        // a Message: the handler runs on the main thread after initData has returned and the view
        // fields are set.
        initDownloads();
        //下载任务控制面板
        box_webview = findViewById(R.id.box_webview);
        box_title = findViewById(R.id.box_title);
        icon_back = findViewById(R.id.icon_back);
        web_down_btn_submit = findViewById(R.id.web_down_btn_submit);
        webUrl = getIntent().getStringExtra("url_like");
        Log.e("weburl",webUrl);
        // Setting any WebViewClient makes links open inside this WebView rather than handing them
        // to another app; the empty onPageFinished adds no behaviour.
        box_webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        web_down_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadTask t = BoxTask;
                // 游戏还没取到（或取回的 id 为空）时还没有下载任务
                if (t == null) {
                    return;
                }
                // 下载主动传值
                EventBus.getDefault().post(MessageWrap.getInstance("", 2));
                // True only when packageName is null, since isEmpty also counts null as empty.
                // With no package name there is nothing to check for installation, so the action
                // follows downloadState alone.
                if (TextUtils.isEmpty(t.packageName) && t.packageName == null) {
                    switch (downloadState) {
                        case DownloadTask.STATE_NONE:
                        case DownloadTask.STATE_FAILED:
                            // Calls Biz.BoxUSERMYGAMEDOWNLOAD with the id as a string before
                            // starting, so a retry after STATE_FAILED makes the same call again.
                            Biz.getInstance().BoxUSERMYGAMEDOWNLOAD("" + t.id);
                            t.start();
                            break;
                        case DownloadTask.STATE_RUNNING:
                            t.pause();
                            break;
                        case DownloadTask.STATE_COMPLETED:
                            // A finished download opens the app if the package is already
                            // installed; otherwise it installs the file name that Biz derives from
                            // the task's path.
                            if (Biz.getInstance().CheckInstall(mActivity, t.packageName)) {
                                Biz.getInstance().openAPK(mActivity, t.packageName);
                            } else {
                                Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(t.path));
                            }
                            break;
                        case DownloadTask.STATE_WAITING:
                            t.pause();
                            break;
                        case DownloadTask.STATE_PAUSED:
                            t.resume();
                            break;
                    }
                } else {
                    // With a package name, installation is checked first: an installed app is
                    // opened whatever the download state is, and the label becomes "打开".
                    if (Biz.getInstance().CheckInstall(mActivity, t.packageName)) {
                        web_down_btn_submit.setText("打开");
                        Biz.getInstance().openAPK(mActivity, t.packageName);
                    } else {
                        switch (downloadState) {
                            case DownloadTask.STATE_NONE:
                            case DownloadTask.STATE_FAILED:
                                Biz.getInstance().BoxUSERMYGAMEDOWNLOAD("" + t.id);
                                t.start();
                                break;
                            case DownloadTask.STATE_RUNNING:
                                t.pause();
                                break;
                            case DownloadTask.STATE_COMPLETED:
                                if (Biz.getInstance().CheckInstall(mActivity, t.packageName)) {
                                    Biz.getInstance().openAPK(mActivity, t.packageName);
                                } else {
                                    Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(t.path));
                                }
                                break;
                            case DownloadTask.STATE_WAITING:
                                t.pause();
                                break;
                            case DownloadTask.STATE_PAUSED:
                                t.resume();
                                break;
                        }
                    }
                }

            }
        });

    }

    private DownloadManager manager;
    private List<DownloadTask> allTasks;
    private List<DownloadInfo> downloads;
    private boolean isEditMode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.icon_back:
                finish();
                break;

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void initPresenter() {
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onDestroyActivity() {

    }

    /**
     * Updates allTasks and downloads, prepending each new entry so the newest comes first; a
     * failed completion (success false) adds nothing.
     */
    private DownloadJobListener jobListener = new DownloadJobListener() {
        @Override
        public void onStarted(DownloadInfo entity) {
        }

        @Override
        public void onCompleted(boolean success, DownloadInfo entity) {
            if (success) {
                downloads.add(0, entity);
            }
        }

        @Override
        public void onCreated(DownloadInfo entity) {
            allTasks.add(0, manager.createTask(entity, null));
        }
    };

    /**
     * Does the deferred setup queued by initDownloads, then sets the title, the back button and
     * the page. It is built with the no-argument Handler constructor, so it binds to the looper of
     * the thread that creates the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With an empty name the game is fetched by id, and onSuccess later builds the task.
            // The title set below is empty until onSuccess replaces it.
            if (TextUtils.isEmpty(mGameDao.getName())){
                Biz.getInstance().BoxGETGAME(mGameDao.getId()+"",BoxDownloadWebViewActivity.this);
            }else{
                // Each pass overwrites BoxTask, so the last task in the list decides the result.
                // Example: tasks with ids [5, 7] and game id 5: pass 0 picks task 5, then pass 1
                // replaces it with a newly created task.
                if (mTasks.size() > 0) {
                    for (int i = 0; i < mTasks.size(); i++) {
                        if (mGameDao.getId() == (mTasks.get(i).id)) {
                            BoxTask = mTasks.get(i);
                            long finishedLength = mTasks.get(i).finishedLength;
                            long length = Math.max(mTasks.get(i).contentLength, 1L);
                            web_down_btn_submit.setText("继续");
                        } else {
                            BoxTask = controller.newTask(mGameDao.getId(), mGameDao.getUrl(),
                                    mGameDao.getName(), mGameDao.getPackagename(), mGameDao.getContents(),
                                    mGameDao.getDownload(), mGameDao.getSize() + "", "").extras(mGameDao.getPic()).create();

                        }
                    }
                } else {
                    BoxTask = controller.newTask(mGameDao.getId(), mGameDao.getUrl(),
                            mGameDao.getName(), mGameDao.getPackagename(), mGameDao.getContents(),
                            mGameDao.getDownload(), mGameDao.getSize() + "", "")
                            .extras(mGameDao.getPic()).create();
                }
                // Registers this activity as the task's listener, so state and progress callbacks
                // update the button; in the fetch path onSuccess registers it instead.
                BoxTask.setListener(BoxDownloadWebViewActivity.this);
            }
            //标题
            box_title.setText(mGameDao.getName());
            //返回
            icon_back.setOnClickListener(BoxDownloadWebViewActivity.this);
            //对应webview
            box_webview.setWebChromeClient(new WebChromeClientImpl());
            // Exposes JavaSctiptMethods to the page and loads webUrl through BridgeWebView.
            box_webview.addBridgeInterface(new JavaSctiptMethods(BoxDownloadWebViewActivity.this),webUrl);
        }
    };

    /**
     * 下载状态监听
     *
     * @param id
     * @param state 下载状态
     */
    @Override
    public void onStateChanged(String id, int state) {
        // Stored first so the next click acts on the state just reported, whatever label is set
        // below.
        downloadState = state;
        DownloadTask t = BoxTask;
        // Same split as the click handler: the first branch runs only for a null packageName, and
        // the else branch checks installation before looking at the state.
        if (TextUtils.isEmpty(t.packageName) && t.packageName == null) {
            switch (state) {
                case DownloadTask.STATE_NONE:
                    web_down_btn_submit.setText(R.string.label_download);
                    break;
                case DownloadTask.STATE_FAILED:
                    web_down_btn_submit.setText(R.string.download_retry);
                    break;
                case DownloadTask.STATE_RUNNING:
                    // No label while running; onProgressChanged writes the percentage instead.
                    break;
                case DownloadTask.STATE_COMPLETED:
                    if (Biz.getInstance().CheckInstall(mActivity, BoxTask.packageName)) {
                        web_down_btn_submit.setText(R.string.download_open);
                    } else {
                        web_down_btn_submit.setText(R.string.download_done);
                    }
                    break;
                case DownloadTask.STATE_WAITING:
                    web_down_btn_submit.setText(R.string.download_wait);
                    break;
                case DownloadTask.STATE_PAUSED:
                    web_down_btn_submit.setText(R.string.download_resume);
                    break;
            }
        } else {
            // An installed package always shows "打开", even mid-download.
            if (Biz.getInstance().CheckInstall(mActivity, t.packageName)) {
                web_down_btn_submit.setText("打开");
            } else {
                switch (state) {
                    case DownloadTask.STATE_NONE:
                        web_down_btn_submit.setText(R.string.label_download);
                        break;
                    case DownloadTask.STATE_FAILED:
                        web_down_btn_submit.setText(R.string.download_retry);
                        break;
                    case DownloadTask.STATE_RUNNING:
                        break;
                    case DownloadTask.STATE_COMPLETED:
                        if (Biz.getInstance().CheckInstall(mActivity, BoxTask.packageName)) {
                            web_down_btn_submit.setText(R.string.download_open);
                        } else {
                            web_down_btn_submit.setText(R.string.download_done);
                        }
                        break;
                    case DownloadTask.STATE_WAITING:
                        web_down_btn_submit.setText(R.string.download_wait);
                        break;
                    case DownloadTask.STATE_PAUSED:
                        web_down_btn_submit.setText(R.string.download_resume);
                        break;
                }
            }
        }
    }

    /**
     * 下载进度监听
     *
     * @param id
     * @param downloaded 已下载
     * @param total      总进度
     */
    @Override
    public void onProgressChanged(String id, long downloaded, long total) {
        // Shows one decimal place; for example 512 of 2048 bytes gives 512*100/2048 = "25.0%".
        // Math.max makes a total of 0 divide by 1, so the label reads 0.0% instead of NaN.
        web_down_btn_submit.setText(String.format(Locale.US, "%.1f%%", downloaded * 100.0F / Math.max(total, 1L)));
    }

    public void initDownloads() {
        // Queues a message instead of calling the setup directly, so handleMessage runs after
        // initData finishes.
        handler.sendMessage(new Message());
    }

    /**
     * 数据获取回调
     * @param game
     */
    @Override
    public void onSuccess(BoxGameDao game) {
        // An empty id leaves BoxTask null, so the download button keeps returning early.
        if (TextUtils.isEmpty(game.getId())) {
        } else {
            mGameDao = new HomeRecommendDao();
            // The id string is parsed with Integer.valueOf, so it must be numeric.
            mGameDao.setId(Integer.valueOf(game.getId()));
            mGameDao.setUrl(game.getUrl());
            mGameDao.setPackagename(game.getPackagename());
            mGameDao.setName(game.getName());
            mGameDao.setPackagename(game.getPackagename());
            mGameDao.setContents(game.getContents());
            mGameDao.setPic(game.getPic());
            mGameDao.setDownload(game.getDownload());
            mGameDao.setSize(game.getSize());
            box_title.setText(mGameDao.getName());
            // Same selection as in the handler: each pass overwrites BoxTask, so the last task in
            // mTasks decides whether the existing task or a new one is kept.
            if (mTasks.size()>0){
                for (int i = 0; i < mTasks.size(); i++) {
                    if (mGameDao.getId() == (mTasks.get(i).id)) {
                        BoxTask = mTasks.get(i);
                        long finishedLength = mTasks.get(i).finishedLength;
                        long length = Math.max(mTasks.get(i).contentLength, 1L);
                        web_down_btn_submit.setText("继续");
                    } else {
                        BoxTask = controller.newTask(mGameDao.getId(), mGameDao.getUrl(),
                                mGameDao.getName(), mGameDao.getPackagename(), mGameDao.getContents(),
                                mGameDao.getDownload(), mGameDao.getSize() + "", "").extras(mGameDao.getPic()).create();
                    }
                }
            }else{
                BoxTask = controller.newTask(mGameDao.getId(), mGameDao.getUrl(),
                        mGameDao.getName(), mGameDao.getPackagename(), mGameDao.getContents(),
                        mGameDao.getDownload(), mGameDao.getSize() + "", "").extras(mGameDao.getPic()).create();
            }
            // The listener is attached only on this path when the handler took the fetch branch.
            BoxTask.setListener(BoxDownloadWebViewActivity.this);


        }
    }
}
