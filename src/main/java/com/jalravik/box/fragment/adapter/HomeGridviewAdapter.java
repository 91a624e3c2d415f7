/*
 * Binds a list of HomeClassifyDao entries to grid cells, each showing an image and the entry's
 * name. getView reuses recycled cells through a ViewHolder kept in the view tag, then rebinds the
 * image, title and click listener for the current position. A tap calls Biz's BoxBOXCLASSIFYGAME
 * with the entry's id as text and the BoxClassifyGameListFace given to the constructor, so the
 * game list result goes to that interface, not back to the adapter.
 */
package com.jalravik.box.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.bumptech.glide.Glide;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.HomeClassifyDao;
import com.jalravik.box.intfase.BoxClassifyGameListFace;

import java.util.List;

/**
 * Grid of home categories. Each cell shows the category's image and name, and a tap asks Biz for
 * that category's game list with the result delivered to mGameListFace.
 */
public class HomeGridviewAdapter extends BaseAdapter {
    private List<HomeClassifyDao> mClassify;
    private Context context;
    BoxClassifyGameListFace mGameListFace;

    public HomeGridviewAdapter(Context context, List<HomeClassifyDao> mClassify, BoxClassifyGameListFace mGameListFace) {
        this.mClassify = mClassify;
        this.mGameListFace = mGameListFace;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mClassify.size();
    }

    @Override
    public Object getItem(int position) {
        return mClassify.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1. 判断convertView是否为null
        ViewHolder viewHolder = null;
        // A new cell is inflated only when there is nothing to recycle, and its view lookups are
        // cached in the tag; a recycled cell gets them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.home_gridview_item_layout, null);
            viewHolder.imageView = view.findViewById(R.id.image);
            viewHolder.title = view.findViewById(R.id.text);
            viewHolder.home_item_grid_linear = view.findViewById(R.id.home_item_grid_linear);
            convertView = view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        final HomeClassifyDao homeClassifyDao = mClassify.get(position);
        // Id 566 shows the bundled all drawable instead of its pic value; every other entry loads
        // its pic through Glide.
        if (mClassify.get(position).getId() == 566) {
            Glide.with(context).load(R.drawable.all).into(viewHolder.imageView);
        } else {
            Glide.with(context).load(homeClassifyDao.getPic()).into(viewHolder.imageView);

        }

        viewHolder.title.setText(homeClassifyDao.getName());
        // The listener is set again on every bind because a recycled cell still holds the listener
        // of the entry it showed before.
        viewHolder.home_item_grid_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 566 sends an empty category string; any other id is sent as its decimal text,
                // e.g. 42 becomes "42".
                if (homeClassifyDao.getId() == 566) {
                    Biz.getInstance().BoxBOXCLASSIFYGAME("", mGameListFace);
                } else {
                    Biz.getInstance().BoxBOXCLASSIFYGAME(homeClassifyDao.getId() + "", mGameListFace);
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView imageView;
        public TextView title;
        public LinearLayout home_item_grid_linear;
    }

}
