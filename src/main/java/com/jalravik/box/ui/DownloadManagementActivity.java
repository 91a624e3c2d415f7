/*
 * Hosts the download-management pages in a ViewPager driven by a TabLayout. The page count is
 * taken from the number of tabs that the inflated layout declares, and PageAdapter builds one
 * fragment per position, each given its own title string. The two widgets are linked both ways:
 * swiping moves the tab indicator through TabLayoutOnPageChangeListener, and selecting a tab moves
 * the pager. The back icon closes the screen.
 */
package com.jalravik.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.asdofihsf.asff.R;
import com.google.android.material.tabs.TabLayout;
import com.jalravik.box.fragment.downloadManagementFragment2;
import com.jalravik.box.fragment.downloadManagementFragment3;
import com.jalravik.box.fragment.downloadManagemnetFragment;

import java.util.HashMap;

public class DownloadManagementActivity  extends FragmentActivity implements View.OnClickListener{
    ViewPager mViewpage;
    TabLayout tabLayout;
    ImageView icon_back;
    /**
     * Starts this screen from the given context, with no extras.
     */
    public static void ToActivity(Context context) {
        Intent intent = new Intent(context, DownloadManagementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_management);
        tabLayout = findViewById(R.id.tabLayout);
        mViewpage = findViewById(R.id.viewPager);
        icon_back = findViewById(R.id.icon_back);
        icon_back.setOnClickListener(this);
        // The tab count is read only after setContentView has inflated the tabs. If the layout
        // declared no tabs, getCount would return 0 and the pager would show nothing.
        mViewpage.setAdapter(new PageAdapter(getSupportFragmentManager(),tabLayout.getTabCount()));
        // Together with the tab listener below, this keeps pager and tabs in step in both
        // directions. The empty unselected and reselected callbacks mean tapping the current tab
        // again does nothing.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.icon_back:{
                finish();
                break;
            }
        }
    }
    /**
     * Keeps each created fragment in mFragmentHashMap by position, so repeated getItem calls for a
     * position return the same instance. The cache lives as long as this adapter, which onCreate
     * creates once.
     */
    class PageAdapter extends FragmentPagerAdapter{
        private HashMap<Integer,Fragment> mFragmentHashMap = new HashMap<>();

        private int pageCount;

        public PageAdapter(@NonNull FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }


        private Fragment createFragment(int position){
            Fragment fragment = mFragmentHashMap.get(position);
            // Only positions 0 to 2 match a case. Any other position leaves fragment null, and that
            // null is stored and returned.
            if(fragment == null){
                switch (position){
                    case 0 : fragment = new downloadManagemnetFragment().newInstance("下载中"); break;
                    case 1 : fragment = new downloadManagementFragment2().newInstance("已下载");break;
                    case 2 : fragment = new downloadManagementFragment3().newInstance("已安装");break;
                }
                mFragmentHashMap.put(position, fragment);
            }
            return fragment;
        }
    }
}
