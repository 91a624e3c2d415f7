/*
 * Abstract fragment base that fixes the order of setup. onCreateView inflates the subclass layout
 * and passes it to initView, then onActivityCreated calls initData and after it loadBannerDate.
 * The home-data and H5-game callbacks are implemented with empty bodies, so subclasses override
 * only the ones they use. getHomeDate starts the device activation request through the Biz
 * singleton.
 */
package com.jalravik.box.basefragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BannerDao;
import com.jalravik.box.dao.BoxH5GameDao;
import com.jalravik.box.dao.HomeClassifyDao;
import com.jalravik.box.intfase.BoxH5Gameface;
import com.jalravik.box.intfase.HomeDateInterface;
import com.jalravik.download.DownloadTask;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public abstract class baseFragment extends Fragment implements HomeDateInterface, BoxH5Gameface {
    protected Activity mActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be attached to an Activity; mActivity is later used as
        // the inflation context.
        mActivity = (Activity) context;
    }
    protected abstract int getLayoutId();
    @Subscribe
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(mActivity).inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }
    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before loadBannerDate, so a subclass can prepare the state its banner
        // loading relies on.
        initData();
        loadBannerDate();
    }

    @Override
    public void onSuccess(List<BannerDao> banners, List<HomeClassifyDao> classifyList, List<DownloadTask> tasks, List<DownloadTask> recommend) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onGameSuccess(BoxH5GameDao boxH5GameDao) {

    }

    protected abstract void loadBannerDate();

    protected abstract void initData();
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    public void getHomeDate() {
        Biz.getInstance().BoxACTIVATION();
    }
}
