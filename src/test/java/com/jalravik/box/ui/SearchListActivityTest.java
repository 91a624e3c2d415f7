/*
 * Tests the search result list opened with the term "星" and the type "search". It must show two
 * games, each with a name and a line joining download count and size, and hide the empty-state
 * text. It must also search again from its own box, showing the empty text when nothing matches.
 * The second test borrows helpers from GameClassificationActivityTest to check that each row
 * downloads its own game. It also checks that destroying the screen leaves no job listener behind.
 */
package com.jalravik.box.ui;

import static com.jalravik.box.ui.GameClassificationActivityTest.downloadsFirstThenSecondRow;
import static com.jalravik.box.ui.GameClassificationActivityTest.openWithTwoRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.Screens;

import org.junit.Test;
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
        // The unit line joins the download count and the package size with five spaces, exactly as
        // rendered.
        assertEquals("下载12.5万+     2MB",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_unit)).getText().toString());
        assertEquals(View.GONE, results.findViewById(R.id.text_zwsj).getVisibility());

        EditText edit = results.findViewById(R.id.search_edittext);
        // The box starts filled with the term the list was opened with.
        assertEquals("星", edit.getText().toString());
        edit.setText("三国");
        results.findViewById(R.id.icon_search).performClick();
        // The wait is on the exact names, not the row count, so it passes only once the new
        // results have replaced the old ones.
        waitFor(() -> Screens.texts(rows, R.id.tv_goods_name).equals(Arrays.asList("三国霸业")));

        edit.setText("没有这个游戏");
        results.findViewById(R.id.icon_search).performClick();
        // A term with no match shows the empty-state text.
        waitFor(() -> results.findViewById(R.id.text_zwsj).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachRowDownloadsItsOwnGame() throws Exception {
        Activity host = host();
        SearchListActivity.ToActivity(host, "星", "search", "");
        ActivityController<SearchListActivity> controller = openWithTwoRows(SearchListActivity.class, started(host));
        downloadsFirstThenSecondRow(controller.get().findViewById(R.id.search_recycler));
        // Downloading from the rows opens no other screen.
        assertNull(started(controller.get()));

        // After the full pause, stop and destroy sequence, the job listener list read through
        // GameClassificationActivityTest must be empty. A listener left behind would still hear
        // jobs for a dead screen.
        controller.pause().stop().destroy();
        assertEquals(0, GameClassificationActivityTest.jobListeners().size());
    }
}
