/*
 * Shows my coupons as a ViewPager of fragments under a TabLayout, giving each fragment the string
 * that ToActivity put in the "text" extra. Pager and tabs are linked both ways: swiping moves the
 * tab indicator through TabLayoutOnPageChangeListener, and tapping a tab moves the pager through
 * the tab listener. The page count comes from the number of tabs the layout defines, so a new tab
 * in the layout also needs its own case in getItem.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.asdofihsf.asff.R;
import com.google.android.material.tabs.TabLayout;
import com.jalravik.box.fragment.boxMyCouponFragment2;
import com.jalravik.box.fragment.boxMyCouponFragment3;

/**
 * 我的优惠券：两个标签页，未使用（boxMyCouponFragment3）和已使用（boxMyCouponFragment2），
 * 都以 ToActivity 传入的字符串作为 "text" 参数。
 */
public class BoxMyCouponActivity extends FragmentActivity implements View.OnClickListener {

    TabLayout tabLayout;
    ViewPager mViewpage;
    ImageView icon_back;
    TextView box_title;
    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_my_coupon);
        // Read before the adapter is set, because getItem uses text when it builds each fragment.
        text = getIntent().getStringExtra("text");
        icon_back = findViewById(R.id.icon_back);
        box_title = findViewById(R.id.box_title);
        mViewpage = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        icon_back.setOnClickListener(this);
        box_title.setText("优惠券");
        // 页数取布局里的标签数（两个）
        mViewpage.setAdapter(new PageAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        mViewpage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewpage.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public static void ToActivity(Context context, String text) {
        Intent mIntent = new Intent(context, BoxMyCouponActivity.class);
        mIntent.putExtra("text", text);
        context.startActivity(mIntent);
    }

    /**
     * An inner class so that getItem can read the activity's text field. FragmentPagerAdapter
     * calls getItem only when a page's fragment doesn't exist yet and reuses that fragment after
     * that.
     */
    class PageAdapter extends FragmentPagerAdapter {
        private int num;

        public PageAdapter(FragmentManager fm, int num) {
            super(fm);
            this.num = num;
        }

        @Override
        public int getCount() {
            return num;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the first tab; every other position, not only 1, gets
            // boxMyCouponFragment2.
            if (position == 0) {
                return boxMyCouponFragment3.newInstance(text);
            }
            return boxMyCouponFragment2.newInstance(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener, so only that case is handled.
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
        }
    }
}
