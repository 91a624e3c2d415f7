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
    DownloadManager controller;
    List<DownloadTask> mTask;
    int Recommend_state;
    DownloadTask BoxTask;
    HomeRecommendDao mGameDao;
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
        mTask = new ArrayList<>();
        //游戏对象
        mGameDao = (HomeRecommendDao) getIntent().getSerializableExtra("mGameDao");
        //下载控制对象
        controller = DownloadManager.getInstance();
        getInt();
        //下载任务控制面板
        box_webview = findViewById(R.id.box_webview);
        box_title = findViewById(R.id.box_title);
        icon_back = findViewById(R.id.icon_back);
        web_down_btn_submit = findViewById(R.id.web_down_btn_submit);
        webUrl = getIntent().getStringExtra("url_like");
        Log.e("weburl",webUrl);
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
                if (TextUtils.isEmpty(t.packageName) && t.packageName == null) {
                    switch (Recommend_state) {
                        case 0:
                        case 3:
                            Biz.getInstance().BoxUSERMYGAMEDOWNLOAD("" + t.id);
                            t.start();
                            break;
                        case 1:
                            t.pause();
                            break;
                        case 2:
                            if (Biz.getInstance().CheckInstall(mActivity, t.packageName)) {
                                Biz.getInstance().openAPK(mActivity, t.packageName);
                            } else {
                                Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(t.path));
                            }
                            break;
                        case 5:
                            t.pause();
                            break;
                        case 4:
                            t.resume();
                            break;
                    }
                } else {
                    if (Biz.getInstance().CheckInstall(mActivity, t.packageName)) {
                        web_down_btn_submit.setText("打开");
                        Biz.getInstance().openAPK(mActivity, t.packageName);
                    } else {
                        switch (Recommend_state) {
                            case 0:
                            case 3:
                                Biz.getInstance().BoxUSERMYGAMEDOWNLOAD("" + t.id);
                                t.start();
                                break;
                            case 1:
                                t.pause();
                                break;
                            case 2:
                                if (Biz.getInstance().CheckInstall(mActivity, t.packageName)) {
                                    Biz.getInstance().openAPK(mActivity, t.packageName);
                                } else {
                                    Biz.getInstance().installAPK(mActivity, Biz.getInstance().getFileName(t.path));
                                }
                                break;
                            case 5:
                                t.pause();
                                break;
                            case 4:
                                t.resume();
                                break;
                        }
                    }
                }

            }
        });

    }

    private DownloadManager manager;
    private List<DownloadTask> tasksT;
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
            tasksT.add(0, manager.createTask(entity, null));
        }
    };

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (TextUtils.isEmpty(mGameDao.getName())){
                Biz.getInstance().BoxGETGAME(mGameDao.getId()+"",BoxDownloadWebViewActivity.this);
            }else{
                if (mTask.size() > 0) {
                    for (int i = 0; i < mTask.size(); i++) {
                        if (mGameDao.getId() == (mTask.get(i).id)) {
                            BoxTask = mTask.get(i);
                            long finishedLength = mTask.get(i).finishedLength;
                            long length = Math.max(mTask.get(i).contentLength, 1L);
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
                BoxTask.setListener(BoxDownloadWebViewActivity.this);
            }
            //标题
            box_title.setText(mGameDao.getName());
            //返回
            icon_back.setOnClickListener(BoxDownloadWebViewActivity.this);
            //对应webview
            box_webview.setWebChromeClient(new WebChromeClientImpl());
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
        Recommend_state = state;
        DownloadTask t = BoxTask;
        if (TextUtils.isEmpty(t.packageName) && t.packageName == null) {
            switch (state) {
                case 0:
                    web_down_btn_submit.setText(R.string.label_download);
                    break;
                case 3:
                    web_down_btn_submit.setText(R.string.download_retry);
                    break;
                case 1:
                    break;
                case 2:
                    if (Biz.getInstance().CheckInstall(mActivity, BoxTask.packageName)) {
                        web_down_btn_submit.setText(R.string.download_open);
                    } else {
                        web_down_btn_submit.setText(R.string.download_done);
                    }
                    break;
                case 5:
                    web_down_btn_submit.setText(R.string.download_wait);
                    break;
                case 4:
                    web_down_btn_submit.setText(R.string.download_resume);
                    break;
            }
        } else {
            if (Biz.getInstance().CheckInstall(mActivity, t.packageName)) {
                web_down_btn_submit.setText("打开");
            } else {
                switch (state) {
                    case 0:
                        web_down_btn_submit.setText(R.string.label_download);
                        break;
                    case 3:
                        web_down_btn_submit.setText(R.string.download_retry);
                        break;
                    case 1:
                        break;
                    case 2:
                        if (Biz.getInstance().CheckInstall(mActivity, BoxTask.packageName)) {
                            web_down_btn_submit.setText(R.string.download_open);
                        } else {
                            web_down_btn_submit.setText(R.string.download_done);
                        }
                        break;
                    case 5:
                        web_down_btn_submit.setText(R.string.download_wait);
                        break;
                    case 4:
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
        web_down_btn_submit.setText(String.format(Locale.US, "%.1f%%", downloaded * 100.0F / Math.max(total, 1L)));
    }

    public void getInt() {
        handler.sendMessage(new Message());
    }

    /**
     * 数据获取回调
     * @param mDaoet
     */
    @Override
    public void onSuccess(BoxGameDao mDaoet) {
        if (TextUtils.isEmpty(mDaoet.getId())) {
        } else {
            mGameDao = new HomeRecommendDao();
            mGameDao.setId(Integer.valueOf(mDaoet.getId()));
            mGameDao.setUrl(mDaoet.getUrl());
            mGameDao.setPackagename(mDaoet.getPackagename());
            mGameDao.setName(mDaoet.getName());
            mGameDao.setPackagename(mDaoet.getPackagename());
            mGameDao.setContents(mDaoet.getContents());
            mGameDao.setPic(mDaoet.getPic());
            mGameDao.setDownload(mDaoet.getDownload());
            mGameDao.setSize(mDaoet.getSize());
            box_title.setText(mGameDao.getName());
            if (mTask.size()>0){
                for (int i = 0; i < mTask.size(); i++) {
                    if (mGameDao.getId() == (mTask.get(i).id)) {
                        BoxTask = mTask.get(i);
                        long finishedLength = mTask.get(i).finishedLength;
                        long length = Math.max(mTask.get(i).contentLength, 1L);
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
            BoxTask.setListener(BoxDownloadWebViewActivity.this);


        }
    }
}
