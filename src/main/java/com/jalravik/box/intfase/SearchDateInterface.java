/*
 * Search result callback: it delivers a DownloadTask list on success and sends a data-free signal
 * on error.
 */
package com.jalravik.box.intfase;

import com.jalravik.download.DownloadTask;

import java.util.List;

public interface SearchDateInterface {
    void onError();
    void onSuccess(List<DownloadTask> row);
}
