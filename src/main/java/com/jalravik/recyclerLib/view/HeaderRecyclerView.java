/*
 * Wraps whatever adapter is set in an inner adapter that places header views before the caller's
 * items. Positions and change notifications are shifted by the current header count in both
 * directions, so the caller's adapter only deals with its own positions. Each header view gets a
 * fixed view type counted up from Integer.MIN_VALUE, in the order it was first added, which keeps
 * header types apart from the caller's small non-negative types.
 */
package com.jalravik.recyclerLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加头部的RecyclerView：头部显示在调用方的adapter之前，
 * adapter的位置包含头部数量（调用方自己减去头部数）。
 */
public class HeaderRecyclerView extends RecyclerView {
    //头部的viewType，远离调用方adapter用的0..N
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    //当前的头部，按添加顺序显示
    private final List<View> mHeaders = new ArrayList<>();
    //出现过的头部，下标决定每个头部固定的viewType
    private final List<View> mHeaderTypes = new ArrayList<>();
    /**
     * Null until setAdapter is called; header changes made before then need no notification.
     */
    private HeaderAdapter mHeaderAdapter;

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        // A header without layout params gets full-width, wrap-content RecyclerView.LayoutParams,
        // the kind RecyclerView children use.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A header that is removed and added again keeps its first type index, because entries are
        // only ever appended to mHeaderTypes.
        if (!mHeaderTypes.contains(view)) {
            mHeaderTypes.add(view);
        }
        mHeaders.add(view);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaders.remove(view) && mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call makes a new wrapper. RecyclerView detaches the previous adapter, which
        // unregisters that wrapper's observer from its inner adapter.
        mHeaderAdapter = new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    /**
     * 包装调用方的adapter：前面是头部，后面是调用方的条目；调用方的notify转发时加上头部数。
     */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter mInner;
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                // For example, with two headers a change at caller position 0 is reported at
                // position 2.
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // itemCount is not passed on because notifyItemMoved takes a single item.
                notifyItemMoved(fromPosition + mHeaders.size(), toPosition + mHeaders.size());
            }
        };

        HeaderAdapter(Adapter inner) {
            mInner = inner;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaders.size()) {
                // For example, the first header ever added gets Integer.MIN_VALUE and the second
                // gets MIN_VALUE + 1, even after the first is removed.
                return TYPE_HEADER + mHeaderTypes.indexOf(mHeaders.get(position));
            }
            return mInner.getItemViewType(position - mHeaders.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The range check picks out header types; every other type goes to the caller's
            // adapter.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderTypes.size()) {
                // The holder wraps the stored header view itself. The empty anonymous subclass is
                // needed because ViewHolder is abstract.
                return new ViewHolder(mHeaderTypes.get(viewType - TYPE_HEADER)) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Headers are not bound; their content is whatever the view passed to addHeaderView
            // shows.
            if (position >= mHeaders.size()) {
                mInner.onBindViewHolder(holder, position - mHeaders.size());
            }
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + mInner.getItemCount();
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The caller's changes are forwarded only while the wrapper is attached, so
            // notifications made before attachment are not passed on.
            mInner.registerAdapterDataObserver(mObserver);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mInner.unregisterAdapterDataObserver(mObserver);
        }
    }
}
