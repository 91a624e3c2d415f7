/*
 * Callback for a game list result: OnSuccess receives DownloadTask entries, and onError receives a
 * message.
 */
package com.jalravik.box.intfase;

import com.jalravik.download.DownloadTask;

import java.util.List;

public interface BoxClassifyGameListFace {
        void OnSuccess(List<DownloadTask> mDownloadTasks);

        void onError(String msg);

}
