/*
 * Drives the quick-search screen through its search box, search icon, history grid and hot-term
 * grid. A search opens SearchListActivity with the term as "name" and "search" as "type". History
 * keeps each term once, with the newest first in the grid and the first-searched first in the
 * records store. The clear icon empties both the grid and the store. Hot terms appear ranked from
 * 1, and only some are marked; clicking one searches it.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.db.SerchRecordsDao;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFastActivityTest extends BoxTestBase {

    /**
     * Launches the screen the way the app does, through its static launcher on a host activity,
     * then opens the intent that launch produced.
     */
    private SearchFastActivity openSearch() {
        Activity host = host();
        SearchFastActivity.ToActivity(host);
        return open(started(host));
    }

    /**
     * Reads the text of the view with the given id in each child the grid has laid out so far, in
     * child order. Cells not yet created are missed, which is why callers wait on the child count
     * first.
     */
    private static List<String> texts(GridView grid, int textId) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            list.add(((TextView) grid.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return list;
    }

    @Test
    public void searchKeepsEachTermOnceInHistory() {
        SearchFastActivity search = openSearch();
        EditText edit = search.findViewById(R.id.search_edittext);
        View go = search.findViewById(R.id.icon_search);
        GridView history = search.findViewById(R.id.search_gridview);

        // A term of only spaces counts as empty, so it gets a toast and opens no screen.
        edit.setText("  ");
        go.performClick();
        assertEquals("请输入搜索内容", toast());
        assertNull(started(search));

        edit.setText("星");
        go.performClick();
        Intent results = started(search);
        assertEquals(SearchListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("星", results.getStringExtra("name"));
        assertEquals("search", results.getStringExtra("type"));
        // Searching the same term again still opens results, but the count of two checked below
        // shows it adds no second history entry.
        go.performClick();
        assertEquals("星", started(search).getStringExtra("name"));
        edit.setText("三国");
        go.performClick();
        assertEquals("三国", started(search).getStringExtra("name"));
        // History fills after the searches return, so the test waits for both cells before reading
        // them.
        waitFor(() -> history.getChildCount() == 2);
        assertEquals(Arrays.asList("三国", "星"), texts(history, R.id.search_content_tv));
        // The store keeps the order of first search, and the grid shows the reverse.
        assertEquals(Arrays.asList("星", "三国"), SerchRecordsDao.getInstance(search).getRecordsList());

        // Clicking the second cell, at position 1 ("星"), searches that term again without growing
        // the record list.
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals("星", started(search).getStringExtra("name"));
        assertEquals(2, SerchRecordsDao.getInstance(search).getRecordsList().size());

        // The clear icon removes the cells from the grid and all records from the store.
        search.findViewById(R.id.icon_sc_search).performClick();
        waitFor(() -> history.getChildCount() == 0);
        assertEquals(0, SerchRecordsDao.getInstance(search).getRecordsList().size());
    }

    @Test
    public void hotTermsAreRankedMarkedAndSearchable() {
        SearchFastActivity search = openSearch();
        GridView hot = search.findViewById(R.id.er_search_gridview);
        // Hot terms load after the screen opens, so the test waits until all five cells exist.
        waitFor(() -> hot.getChildCount() == 5);

        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), texts(hot, R.id.hot_id));
        assertEquals(Arrays.asList("星海", "三国", "消消乐", "江湖", "连连看"), texts(hot, R.id.hot_name));
        // The first cell shows the hot mark and the fourth hides it, so the mark depends on the
        // position.
        assertEquals(View.VISIBLE, hot.getChildAt(0).findViewById(R.id.hot_hot).getVisibility());
        assertEquals(View.GONE, hot.getChildAt(3).findViewById(R.id.hot_hot).getVisibility());
        // The first cell reused for the fourth term (as on scrolling) hides its mark.
        View reused = hot.getAdapter().getView(3, hot.getChildAt(0), hot);
        assertEquals(View.GONE, reused.findViewById(R.id.hot_hot).getVisibility());

        // Clicking the hot term at position 1 opens results for that term, here "三国".
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent results = started(search);
        assertEquals(SearchListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("三国", results.getStringExtra("name"));
    }
}
