// Stand-in for com.zhangxq.refreshlayout.QRefreshLayout (JitPack library, not served by any
// registry here), written from this app's callers only: SwipeRefreshLayout's pull-to-refresh plus
// a pull-up at the bottom of the list that calls OnLoadListener.onLoad() until setLoading(false).
package com.zhangxq.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class QRefreshLayout extends SwipeRefreshLayout {

    // setOnRefreshListener, setRefreshing and the pull-down come from SwipeRefreshLayout.
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final int mTouchSlop;
    private OnLoadListener mLoadListener;
    private boolean mLoading;
    private float mDownY;

    public QRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY - ev.getY() > mTouchSlop) {
            // The list is the last child (the first is SwipeRefreshLayout's spinner).
            View list = getChildAt(getChildCount() - 1);
            if (mLoadListener != null && !mLoading && !isRefreshing() && !list.canScrollVertically(1)) {
                mLoading = true;
                mLoadListener.onLoad();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
