/*
 * Single-branch callback that delivers a list of DownloadTask entries to onSuccess.
 */
package com.jalravik.box.intfase;

import com.jalravik.download.DownloadTask;

import java.util.List;

public interface BoxMyGameFace {
        void onSuccess(List<DownloadTask> mDownloadTasks);

}
