package com.jalravik.box.intfase;

import com.jalravik.box.dao.BannerDao;
import com.jalravik.box.dao.HomeClassifyDao;
import com.jalravik.download.DownloadTask;

import java.util.List;

/**
 * Home data result: the banner, folder, main and recommended lists arrive together in one call.
 */
public interface HomeDateInterface {
    void onError();
    void onSuccess(List<BannerDao> banner_row, List<HomeClassifyDao> folder_row, List<DownloadTask> row, List<DownloadTask> recommend);
}
