/*
 * Binds each BoxWelfareIndexBannerItemDao to a grid cell that holds one image, reusing recycled
 * cells through a ViewHolder kept in the view tag. Cells get no click handling here; the adapter
 * only maps a position to its item and hands the image load to Biz.
 */
package com.jalravik.box.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.asdofihsf.asff.R;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.BoxWelfareIndexBannerItemDao;

import java.util.List;

public class WelfareBeannerGridviewAdapter extends BaseAdapter {
    private List<BoxWelfareIndexBannerItemDao> mBannerDate;
    private Context context;

    public WelfareBeannerGridviewAdapter(Context context, List<BoxWelfareIndexBannerItemDao> mBannerDate) {
        this.mBannerDate = mBannerDate;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One cell per list item with no cap; the list passed in must not be null.
        return mBannerDate.size();
    }

    @Override
    public Object getItem(int position) {
        return mBannerDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1. 判断convertView是否为null
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_welfare_banner_item, null);
            viewHolder.banner_adapter_img = view.findViewById(R.id.banner_adapter_img);

            convertView = view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BoxWelfareIndexBannerItemDao bannerItem = mBannerDate.get(position);
        // The load is requested with the item's pic value and this cell's ImageView on every bind,
        // so a recycled cell is given the new item's image.
        Biz.getInstance().loadImageSkipMemoryCache(context, bannerItem.getPic(), viewHolder.banner_adapter_img);
        return convertView;
    }

    class ViewHolder {
        public ImageView banner_adapter_img;
    }

}
