/*
 * Shows a list of search strings, one text row each, reusing row views through a ViewHolder kept
 * in each view's tag.
 */
package com.jalravik.box.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.asdofihsf.asff.R;

import java.util.List;

public class SearchRecordsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mSearchList;

    public SearchRecordsAdapter(Context mContext, List<String> mSearchList) {
        this.mContext = mContext;
        this.mSearchList = mSearchList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // A new row is inflated only when the list gives no view to reuse; otherwise the holder
        // comes back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_item_gridview_seach, null);
            holder.recordTv = view.findViewById(R.id.search_content_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each row shows its string unchanged, and getItemId above returns the position itself, so
        // ids follow the list order.
        holder.recordTv.setText(mSearchList.get(position));
        return view;
    }

    private class ViewHolder {
        TextView recordTv;
    }
}
