/*
 * Gives every screen a fixed startup order in onCreate, which subclasses fill in by overriding the
 * abstract hooks and the optional window and destroy hooks.
 */
package com.jalravik.box.baseActivity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 所有页面的基类：onCreate 里依次调用 onAdjustLayout、setContentView(getLayoutId())、
 * initToolBar、initPresenter、initData。
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is set first, so each later hook can already use it.
        mActivity = this;
        onAdjustLayout();
        // onAdjustLayout runs before this line because window changes must be made before the
        // content view is set.
        setContentView(getLayoutId());
        initToolBar();
        // initPresenter 先于 initData：部分页面在 initPresenter 里取控件和参数
        initPresenter();
        initData(savedInstanceState);
    }

    /**
     * 布局资源 id
     */
    public abstract int getLayoutId();

    public abstract void initToolBar();

    public abstract void initPresenter();

    public abstract void initData(Bundle savedInstanceState);

    /**
     * setContentView 之前调整窗口（全屏、隐藏导航栏等）
     */
    public void onAdjustLayout() {
    }

    public void onDestroyActivity() {
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subclass cleanup hook runs only after the framework's onDestroy has finished.
        onDestroyActivity();
    }
}
