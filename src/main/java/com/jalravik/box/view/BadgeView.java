/*
 * A small red count badge, drawn as a TextView and laid over another view. setTargetView places it
 * in a FrameLayout around the target, the margin and gravity setters change its
 * FrameLayout.LayoutParams, and setBadgeCount sets the number. Sizes are given in dp and turned
 * into pixels by dip2Px.
 */
package com.jalravik.box.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标View（下载图标）上显示数量
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setPadding(dip2Px(4), 0, dip2Px(4), 0);
        // A 16dp minimum in both directions with an 8dp corner radius gives a circle for one digit
        // and a pill for longer text.
        setMinWidth(dip2Px(16));
        setMinHeight(dip2Px(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dip2Px(8));
        setBackground(bg);
        // Top-right by default; these must stay FrameLayout params because the margin and gravity
        // setters cast them.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    /**
     * 放到目标的FrameLayout父布局里；父布局不是FrameLayout时用一个FrameLayout包住目标。
     * 重复调用同一个目标不会重复包装。
     */
    public void setTargetView(View target) {
        // Detaching first lets a second call move the badge, since addView throws for a view that
        // already has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else {
            // The target must already be attached to a parent ViewGroup.
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            FrameLayout box = new FrameLayout(getContext());
            // The wrapper takes the target's old index and layout params, so the siblings lay out
            // as before, and the target fills the wrapper.
            parent.addView(box, index, target.getLayoutParams());
            box.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            box.addView(this);
        }
    }

    //单位dp
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dip2Px(left), dip2Px(top), dip2Px(right), dip2Px(bottom));
        setLayoutParams(params);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    //数量大于0时显示（之前隐藏过也重新显示），否则隐藏
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private int dip2Px(float dip) {
        // Rounds to the nearest pixel: 4dp at density 2.75 is 11, plus 0.5 gives 11.5, which
        // truncates to 11.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
