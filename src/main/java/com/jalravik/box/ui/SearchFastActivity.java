/*
 * Search entry screen that keeps a local search history, shows it newest first, loads hot search
 * terms from the server and opens SearchListActivity with the chosen keyword. initPresenter binds
 * the views, wires the listeners and requests hot terms, and the reply arrives in onSuccess.
 * initData loads the stored history, and reversedList binds it to search_gridview, so views must
 * be bound before initData runs. Two lists share the history: storedRecords in stored order and
 * searchRecordsList, its reverse, which the adapter shows.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxHotSearcDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxHotFace;
import com.jalravik.box.ui.adapter.HotSearchRecordsAdapter;
import com.jalravik.box.ui.adapter.SearchRecordsAdapter;
import com.jalravik.box.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchFastActivity extends BaseActivity implements View.OnClickListener,BoxHotFace {
    ImageView icon_back,icon_search,icon_sc_search,img_sc_edit;
    GridView search_gridview;
    SearchRecordsAdapter mSearchAdapter;
    HotSearchRecordsAdapter mAdapter;
    EditText search_edittext;
    private List<String> searchRecordsList;
    private List<String> storedRecords;
    SerchRecordsDao mSearchRecordsDao;
    MyGridView er_search_gridview;
    List<BoxHotSearcDao> mHotDao;


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_fast;
    }

    public static void ToActivity(Context mActivity) {
        Intent intent = new Intent(mActivity, SearchFastActivity.class);
        mActivity.startActivity(intent);
    }
    @Override
    public void initPresenter() {
        icon_back=findViewById(R.id.icon_back);
        icon_search=findViewById(R.id.icon_search);
        search_gridview=findViewById(R.id.search_gridview);
        search_edittext=findViewById(R.id.search_edittext);
        img_sc_edit=findViewById(R.id.img_sc_edit);
        icon_sc_search=findViewById(R.id.icon_sc_search);
        er_search_gridview=findViewById(R.id.er_search_gridview);
        img_sc_edit.setOnClickListener(this);
        icon_search.setOnClickListener(this);
        icon_back.setOnClickListener(this);
        icon_sc_search.setOnClickListener(this);

        // Requests the hot search terms; onSuccess builds their grid.
        Biz.getInstance().BoxHOTSEARCH(SearchFastActivity.this);
        //输入框监听
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the trimmed text is non-empty.
                if (s.toString().trim().length() == 0) {
                    img_sc_edit.setVisibility(View.GONE);
                } else {
                    img_sc_edit.setVisibility(View.VISIBLE);
                }

            }
        });

        search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the reversed list, so position 0 is the most recently added
                // keyword.
                SearchListActivity.ToActivity(mActivity,searchRecordsList.get(position),"search","");
                mSearchAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // storedRecords keeps records in stored order. searchRecordsList is its reverse and is the
        // list handed to the adapter.
        mSearchRecordsDao=new SerchRecordsDao(this);
        searchRecordsList=new ArrayList<>();
        storedRecords=new ArrayList<>();
        storedRecords.addAll(mSearchRecordsDao.getRecordsList());
        reversedList();
        checkRecordsSize();
    }

    /**
     * Rebuilds the shown list newest first and binds a new adapter to it. For example, stored [a,
     * b, c] is shown as [c, b, a].
     */
    private void reversedList() {
        searchRecordsList.clear();
        for (int i = storedRecords.size() - 1; i >= 0; i--) {
            searchRecordsList.add(storedRecords.get(i));
        }
        mSearchAdapter = new SearchRecordsAdapter(this, searchRecordsList);
        search_gridview.setAdapter(mSearchAdapter);
    }

    private void addSearchRecord(String keyword) {

        // A keyword already stored is neither written again nor moved to the top.
        if (mSearchRecordsDao.isHasRecord(keyword)) {
            return;
        }
        // Sqlite
        mSearchRecordsDao.addRecords(keyword);

        // data
        storedRecords.add(keyword);
        // Rebuilds the list in place so the adapter, which holds this same list, shows the new
        // order after notifyDataSetChanged.
        searchRecordsList.clear();

        for (int i = storedRecords.size() - 1; i >= 0; i--) {
            searchRecordsList.add(storedRecords.get(i));
        }

        // Ui
        mSearchAdapter.notifyDataSetChanged();
    }
    private void checkRecordsSize() {
        searchRecordsList.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.img_sc_edit:
                search_edittext.setText("");
                break;
            case R.id.icon_sc_search:
                // Clears the database first, then both lists, so a later reload and the grid both
                // show an empty history.
                mSearchRecordsDao.deleteAllRecords();
                searchRecordsList.clear();
                storedRecords.clear();
                mSearchAdapter.notifyDataSetChanged();
                break;
            case R.id.icon_search:
                // Blank or whitespace-only input is rejected. addSearchRecord and the search itself
                // still receive the untrimmed text.
                if (TextUtils.isEmpty(search_edittext.getText().toString().trim())){
                    Toast.makeText(mActivity,"请输入搜索内容",Toast.LENGTH_LONG).show();
                    return;
                }
               addSearchRecord(search_edittext.getText().toString());
                SearchListActivity.ToActivity(SearchFastActivity.this,search_edittext.getText().toString(),"search","");
                mSearchAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onSuccess(List<BoxHotSearcDao> mHotDao) {
        // Each reply replaces the hot list and its adapter, and the click listener searches by the
        // name of the tapped entry.
        this.mHotDao=mHotDao;
        mAdapter=new HotSearchRecordsAdapter(this,mHotDao);
        er_search_gridview.setAdapter(mAdapter);
        er_search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchListActivity.ToActivity(SearchFastActivity.this,mHotDao.get(position).getName(),"search","");
            }
        });
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onDestroyActivity() {

    }
}
