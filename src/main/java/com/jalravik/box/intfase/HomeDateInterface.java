package com.jalravik.box.intfase;

import com.jalravik.box.dao.BannerDao;
import com.jalravik.box.dao.HomeClassifyDao;
import com.jalravik.download.DownloadTask;

import java.util.List;

/**
 * Home data result: the banner, classify, game and recommended lists arrive together in one call.
 */
public interface HomeDateInterface {
    void onError();
    void onSuccess(List<BannerDao> banners, List<HomeClassifyDao> classifyList, List<DownloadTask> tasks, List<DownloadTask> recommend);
}
