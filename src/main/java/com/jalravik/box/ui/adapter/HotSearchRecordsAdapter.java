/*
 * Lists hot-search entries, one row each, showing the entry's 1-based rank, its name and a marker
 * that appears only when getIs_hot() returns 1. Row views are reused through a ViewHolder kept in
 * each view's tag, and the list passed to the constructor is read directly on every call.
 */
package com.jalravik.box.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.dao.BoxHotSearcDao;

import java.util.List;

public class HotSearchRecordsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BoxHotSearcDao> mSearchList;

    public HotSearchRecordsAdapter(Context mContext, List<BoxHotSearcDao> mSearchList) {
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
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the item root's own layout params are not applied
            // from the list.
            view = mInflater.inflate(R.layout.adapter_layout_item_hot_search, null);
            holder.hot_id = view.findViewById(R.id.hot_id);
            holder.hot_name = view.findViewById(R.id.hot_name);
            holder.hot_hot = view.findViewById(R.id.hot_hot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any value other than 1, including 0, hides the marker, which also clears a marker left
        // on a reused row.
        if (mSearchList.get(position).getIs_hot() == 1) {
            holder.hot_hot.setVisibility(View.VISIBLE);
        } else {
            holder.hot_hot.setVisibility(View.GONE);
        }
        holder.hot_name.setText(mSearchList.get(position).getName());
        // The rank comes from the position, so position 0 shows "1" and position 9 shows "10".
        holder.hot_id.setText((position + 1) + "");
        return view;
    }

    private class ViewHolder {
        TextView hot_name;
        TextView hot_id;
        TextView hot_hot;
    }
}
