package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.Screens;
import com.jalravik.download.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class SearchListActivityTest extends BoxTestBase {

    @Test
    public void resultsShowTheGamesAndTheScreenSearchesAgain() {
        Activity host = host();
        SearchListActivity.ToActivity(host, "星", "search", "");
        SearchListActivity results = open(started(host));
        RecyclerView rows = results.findViewById(R.id.search_recycler);
        waitFor(() -> rows.getChildCount() == 2);

        assertEquals(Arrays.asList("星海传说", "星星连连看"), Screens.texts(rows, R.id.tv_goods_name));
        assertEquals("下载12.5万+     2MB",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_unit)).getText().toString());
        assertEquals(View.GONE, results.findViewById(R.id.text_zwsj).getVisibility());

        EditText edit = results.findViewById(R.id.search_edittext);
        assertEquals("星", edit.getText().toString());
        edit.setText("三国");
        results.findViewById(R.id.icon_search).performClick();
        waitFor(() -> Screens.texts(rows, R.id.tv_goods_name).equals(Arrays.asList("三国霸业")));

        edit.setText("没有这个游戏");
        results.findViewById(R.id.icon_search).performClick();
        waitFor(() -> results.findViewById(R.id.text_zwsj).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachRowDownloadsItsOwnGame() throws Exception {
        Activity host = host();
        SearchListActivity.ToActivity(host, "星", "search", "");
        ActivityController<SearchListActivity> controller;
        RecyclerView rows;
        // Holding the manager's lock, no other thread can load the stored tasks before rows bind.
        synchronized (DownloadManager.class) {
            controller = Robolectric.buildActivity(SearchListActivity.class, started(host)).setup();
            rows = controller.get().findViewById(R.id.search_recycler);
            waitFor(() -> rows.getChildCount() == 2);
        }
        Button first = rows.getChildAt(0).findViewById(R.id.xz_btn_submit);
        Button second = rows.getChildAt(1).findViewById(R.id.xz_btn_submit);
        first.performClick();
        waitFor(() -> "安装".equals(first.getText().toString()));
        assertEquals("下载", second.getText().toString());
        // The second row starts its own download, whatever the first row's state.
        second.performClick();
        waitFor(() -> "安装".equals(second.getText().toString()));
        assertNull(started(controller.get()));

        controller.pause().stop().destroy();
        assertEquals(0, GameClassificationActivityTest.jobListeners().size());
    }
}
