package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchListActivityTest extends BoxTestBase {

    private static List<String> titles(RecyclerView rows) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            list.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_goods_name)).getText().toString());
        }
        return list;
    }

    @Test
    public void resultsShowTheGamesAndTheScreenSearchesAgain() {
        Activity host = host();
        SearchListActivity.ToActivity(host, "星", "search", "");
        SearchListActivity results = open(started(host));
        RecyclerView rows = results.findViewById(R.id.search_recycler);
        waitFor(() -> rows.getChildCount() == 2);

        assertEquals(Arrays.asList("星海传说", "星星连连看"), titles(rows));
        assertEquals("下载12.5万+     2MB",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_unit)).getText().toString());
        assertEquals(View.GONE, results.findViewById(R.id.text_zwsj).getVisibility());

        EditText edit = results.findViewById(R.id.search_edittext);
        assertEquals("星", edit.getText().toString());
        edit.setText("三国");
        results.findViewById(R.id.icon_search).performClick();
        waitFor(() -> titles(rows).equals(Arrays.asList("三国霸业")));
    }
}
