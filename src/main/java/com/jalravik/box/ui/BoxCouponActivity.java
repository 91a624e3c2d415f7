/*
 * Hosts the coupon tabs in a ViewPager, with each page built from the "monery" string passed to
 * ToActivity. The page count comes from the TabLayout's tab count when onCreate runs, and
 * positions 0 to 2 map to the three fragment classes. Swiping a page selects the matching tab
 * through TabLayoutOnPageChangeListener. Tapping a tab moves the pager through the listener set
 * below. Back simply finishes the activity.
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
import com.jalravik.box.dao.BoxCouponLeryDao;
import com.jalravik.box.dao.BoxEventBusCouponDao;
import com.jalravik.box.fragment.boxCouponFragment;
import com.jalravik.box.fragment.boxCouponFragment2;
import com.jalravik.box.fragment.boxCouponFragment3;

import java.util.HashMap;

public class BoxCouponActivity extends FragmentActivity implements View.OnClickListener {

    TabLayout tabLayout;
    ViewPager mViewpage;
    ImageView icon_back;
    TextView box_title;
    String monery;
    BoxEventBusCouponDao mDo;
    BoxCouponLeryDao mLeryDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_coupn);
        // This is null when the launcher gave no extra, and it is passed unchanged to every
        // fragment.
        monery = getIntent().getStringExtra("monery");
        icon_back = findViewById(R.id.icon_back);
        box_title = findViewById(R.id.box_title);
        mViewpage = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        icon_back.setOnClickListener(this);
        box_title.setText("优惠券");
        // getTabCount is read once here, so tabs added later do not change the number of pages.
        mViewpage.setAdapter(new PageAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        mViewpage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

    public static void ToActivity(Context context, String monery) {
        Intent mIntent = new Intent(context, BoxCouponActivity.class);
        mIntent.putExtra("monery", monery);
        context.startActivity(mIntent);
    }

    class PageAdapter extends FragmentPagerAdapter {
        /**
         * Holds one fragment per position, so repeated getItem calls for a position return the
         * first instance.
         */
        private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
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

            return createFragment(position);
        }

        private Fragment createFragment(int position) {
            Fragment fragment = mFragmentHashMap.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        // newInstance is called on a newly created fragment, and the fragment it
                        // returns is the one cached and shown.
                        fragment = new boxCouponFragment().newInstance(monery);
                        break;
                    case 1:
                        fragment = new boxCouponFragment2().newInstance(monery);
                        break;
                    case 2:
                        fragment = new boxCouponFragment3().newInstance(monery);
                        break;
                }
                // A position is cached only after its fragment is built, so each position is
                // created at most once per adapter.
                mFragmentHashMap.put(position, fragment);
            }
            return fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
        }
    }


}
