// Stand-in for com.ycl.tabview.library.TabView (tab-bar library, not served by any registry here),
// written from this app's callers only: the selected child's fragment above a bottom bar of
// icon + title items; tapping an item switches fragments by show/hide and tells the listener.
package com.ycl.tabview.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class TabView extends LinearLayout {
    private static final String TAG_PREFIX = "tabview_";
    private static final int COLOR_SELECTED = 0xFFFF6600;
    private static final int COLOR_UNSELECTED = 0xFF999999;

    private final FrameLayout mContainer;
    private final LinearLayout mBar;
    private List<TabViewChild> mChildren;
    private FragmentManager mManager;
    private int mPosition;
    private OnTabChildClickListener mListener;

    public interface OnTabChildClickListener {
        void onTabChildClick(int position, ImageView icon, TextView title);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContainer = new FrameLayout(context);
        mContainer.setId(View.generateViewId());
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mBar = new LinearLayout(context);
        mBar.setBackgroundColor(Color.WHITE);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // May come before the children; applied by setTabViewChild.
    public void setTabViewDefaultPosition(int position) {
        mPosition = position;
    }

    public void setOnTabChildClickListener(OnTabChildClickListener listener) {
        mListener = listener;
    }

    public void setTabViewChild(List<TabViewChild> children, FragmentManager manager) {
        mChildren = children;
        mManager = manager;
        mBar.removeAllViews();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments restored after re-creation point at an old container id: drop them.
        for (Fragment old : manager.getFragments()) {
            if (old.getTag() != null && old.getTag().startsWith(TAG_PREFIX)) {
                transaction.remove(old);
            }
        }
        for (int i = 0; i < children.size(); i++) {
            TabViewChild child = children.get(i);
            transaction.add(mContainer.getId(), child.fragment, TAG_PREFIX + i);
            if (i != mPosition) {
                transaction.hide(child.fragment);
            }
            mBar.addView(createItem(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        transaction.commitNow();
        updateBar();
    }

    private View createItem(final int position) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        int padding = dip2Px(4);
        item.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(getContext());
        item.addView(icon, new LayoutParams(dip2Px(24), dip2Px(24)));
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setText(mChildren.get(position).title);
        item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        return item;
    }

    private void select(int position) {
        if (position != mPosition) {
            mManager.beginTransaction()
                    .hide(mChildren.get(mPosition).fragment)
                    .show(mChildren.get(position).fragment)
                    .commit();
            mPosition = position;
            updateBar();
        }
        if (mListener != null) {
            LinearLayout item = (LinearLayout) mBar.getChildAt(position);
            mListener.onTabChildClick(position, (ImageView) item.getChildAt(0), (TextView) item.getChildAt(1));
        }
    }

    private void updateBar() {
        for (int i = 0; i < mChildren.size(); i++) {
            LinearLayout item = (LinearLayout) mBar.getChildAt(i);
            TabViewChild child = mChildren.get(i);
            ((ImageView) item.getChildAt(0)).setImageResource(i == mPosition ? child.selectedIcon : child.unselectedIcon);
            ((TextView) item.getChildAt(1)).setTextColor(i == mPosition ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }

    private int dip2Px(float dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
