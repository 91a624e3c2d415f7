/*
 * Hosts a three-tab screen (home, welfare, user) with a top bar holding a search box and a
 * download icon. onCreate starts a welfare-index request and builds the tabs. It also registers a
 * download listener and draws an unfinished-download badge on the icon, which is refreshed again
 * on each MessageWrap event. Login and welfare results come back through the BoxUserInterface and
 * BoxWelfareIndexDateFace callbacks. userSuccess and error re-post the outcome on EventBus. Back
 * needs two presses within two seconds to quit the process.
 */
package com.bralavik.newbox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.asdofihsf.asff.R;
import com.bytedance.applog.AppLog;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxWelfareIndexDao;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.fragment.newHomeFragment;
import com.jalravik.box.fragment.userFragemnt;
import com.jalravik.box.fragment.welfareFragment;
import com.jalravik.box.intfase.BoxUserInterface;
import com.jalravik.box.intfase.BoxWelfareIndexDateFace;
import com.jalravik.box.ui.DownloadManagementActivity;
import com.jalravik.box.ui.SearchFastActivity;
import com.jalravik.box.utils.MessageWrap;
import com.jalravik.box.view.BadgeView;
import com.jalravik.download.DownloadInfo;
import com.jalravik.download.DownloadJobListener;
import com.jalravik.download.DownloadManager;
import com.ycl.tabview.library.TabView;
import com.ycl.tabview.library.TabViewChild;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity implements View.OnClickListener, BoxUserInterface, BoxWelfareIndexDateFace {

    TabView tabView;
    List<TabViewChild> tabViewChildList;
    LoginUserBoxDao storedUser;
    EditText home_search_edit;
    View fragment_title_layout;

    /**
     * Registered with the manager in onCreate after downloads is created, so onCompleted always
     * finds a list to add to; the other callbacks do nothing.
     */
    private DownloadJobListener jobListener = new DownloadJobListener() {
        @Override
        public void onCreated(DownloadInfo job) {
        }

        @Override
        public void onStarted(DownloadInfo job) {
        }

        @Override
        public void onCompleted(boolean success, final DownloadInfo info) {
            if (success) {
                // Finished jobs are put at the front of the list, and only when success is true.
                downloads.add(0, info);// 更新数据源
            }
        }
    };

    /**
     * Filled only by jobListener and never read in this class.
     */
    private List<DownloadInfo> downloads;

    private DownloadManager manager;
    /**
     * Created lazily, only once some unfinished count is above zero, so it stays null while there
     * has never been an unfinished download.
     */
    BadgeView badge;
    ImageView downlaod_icon;
    public static BoxWelfareIndexDao mWelfarelDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Biz.getInstance().BoxACTIVATION();
        downloads = new ArrayList<>();
        tabView = findViewById(R.id.tabView);
        downlaod_icon = findViewById(R.id.downlaod_icon);
        home_search_edit = findViewById(R.id.home_search_edit);
        downlaod_icon.setOnClickListener(this);
        home_search_edit.setOnClickListener(this);
        fragment_title_layout = findViewById(R.id.fragment_title_layout);
        // The response arrives later in onSuccess, which stores it in the static mWelfarelDate.
        loadWelfareIndex();
        // EventBus throws if the same subscriber registers twice, so the check avoids that if
        // registration already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tabViewChildList = new ArrayList<>();
        TabViewChild homeChild = new TabViewChild(R.drawable.tab01_sel, R.drawable.tab01_unsel, "首页", newHomeFragment.newInstance("首页"));
        TabViewChild welfareChild = new TabViewChild(R.drawable.tab02_sel, R.drawable.tab02_unsel, "福利", welfareFragment.newInstance("分类"));
        TabViewChild userChild = new TabViewChild(R.drawable.tab05_sel, R.drawable.tab05_unsel, "我的", userFragemnt.newInstance("资讯"));
        tabViewChildList.add(homeChild);
        tabViewChildList.add(welfareChild);
        tabViewChildList.add(userChild);
        tabView.setTabViewDefaultPosition(0);//设置默认选中的fragment 从0开始
        tabView.setTabViewChild(tabViewChildList, getSupportFragmentManager());
        tabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView imageView, TextView textView) {
                // Positions follow the add order above: 0 home, 1 welfare, 2 user.
                switch (position) {
                    case 2:
                        // 切到“我的”时用已保存的 token 刷新用户信息，并隐藏顶部栏
                        storedUser = SerchRecordsDao.getInstance(MainActivity.this).getUser();
                        // TextUtils.isEmpty covers both null and empty tokens, so with no saved
                        // token no request is sent, but the top bar is still hidden.
                        if (!TextUtils.isEmpty(storedUser.getAccess_token())) {
                            refreshUser(storedUser.getAccess_token());
                        }
                        fragment_title_layout.setVisibility(View.GONE);

                        break;
                }

                // Any tab other than the user tab shows the top bar again, so leaving tab 2
                // restores it.
                if (position != 2) {
                    fragment_title_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        manager = DownloadManager.getInstance();
        manager.addDownloadJobListener(this.jobListener);
        int unfinishedCount = manager.getUnfinishedCount();

        // With 3 unfinished jobs, for example, a badge reading 3 is attached to the top-left of
        // the download icon with margins 0, 5, 5, 0.
        if (unfinishedCount > 0) {
            if (badge == null) {
                badge = new BadgeView(this);
            }
            badge.setTargetView(downlaod_icon);
            badge.setBadgeMargin(0, 5, 5, 0);
            badge.setBadgeGravity(Gravity.TOP | Gravity.LEFT);
            badge.setBadgeCount(unfinishedCount);

        } else {
            // In onCreate the badge can only still be null here, so with zero unfinished jobs this
            // returns and no badge is created; nothing follows, so no setup is skipped.
            if (badge == null) {
                return;
            }
            badge.setVisibility(View.GONE);
        }


    }

    /**
     * The token login answers through userSuccess or error on this activity.
     */
    private void refreshUser(String access_token) {
        Biz.getInstance().BoxTokenLogin(access_token, this);
    }

    /**
     * The result is delivered to onSuccess on this activity.
     */
    void loadWelfareIndex() {
        Biz.getInstance().BoxGAMEBOXWELFAREGIFTINDEX(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Tears down the shared download manager singleton along with this activity.
        DownloadManager.getInstance().destroy();
    }

    /**
     * Runs on the main thread because it touches views; it repeats the badge logic from onCreate
     * with the current unfinished count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageWrap event) {
        int unfinishedCount = manager.getUnfinishedCount();
        if (unfinishedCount > 0) {
            if (badge == null) {
                badge = new BadgeView(this);
            }
            badge.setTargetView(downlaod_icon);
            badge.setBadgeMargin(0, 5, 5, 0);
            badge.setBadgeGravity(Gravity.TOP | Gravity.LEFT);
            badge.setBadgeCount(unfinishedCount);

        } else {
            if (badge == null) {
                return;
            }
            badge.setVisibility(View.GONE);
        }

    }


    /**
     * Receives LoginUserBoxDao posts, including those sent by userSuccess and error below; the
     * body does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginUserBoxDao event) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downlaod_icon:
                DownloadManagementActivity.ToActivity(this);
                break;
            case R.id.home_search_edit:
                SearchFastActivity.ToActivity(this);
                break;
        }
    }

    /**
     * This persistable-bundle variant stores nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    public void userSuccess(LoginUserBoxDao user) {
        // The user is saved before being posted, so subscribers that read the store after the
        // event see the new user.
        SerchRecordsDao.getInstance(this).addLoginUser(user);
        EventBus.getDefault().post(user);
    }

    @Override
    public void error(String msg) {
        // On failure all stored users are removed, and a new LoginUserBoxDao is posted in place of
        // a real user.
        SerchRecordsDao.getInstance(this).deleteAllUser();
        LoginUserBoxDao user = new LoginUserBoxDao();
        EventBus.getDefault().post(user);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with AppLog.onPause below so the analytics session follows the visible lifetime.
        AppLog.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.onPause(this);
    }

    /**
     * Static, so it is shared by all instances; exit sets it and mHandler clears it.
     */
    private static boolean isExit = false;

    /**
     * The no-argument Handler binds to the creating thread's looper, the main thread here; any
     * message it receives resets the exit flag.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed to exit() instead of super.onKeyDown, so default back handling in this
        // method never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // For example, a first press at 0 ms sets the flag, shows the toast and schedules a reset
        // at 2000 ms. A second press at 1500 ms quits, while one at 2500 ms starts over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // finish() alone would only close this activity; System.exit ends the whole process.
            System.exit(0);
        }


    }

    @Override
    public void onSuccess(BoxWelfareIndexDao boxWelfareIndexDao) {
        // Stored in a static field so other classes can read it. It stays null until the request
        // from loadWelfareIndex returns.
        mWelfarelDate = boxWelfareIndexDao;
    }
}
