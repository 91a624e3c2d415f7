/*
 * Shows a paged banner: a ViewPager created in code fills the frame and gets one ImageView per
 * BannerDao, with each picture loaded through the pluggable ImageLoader. While the view is
 * attached, a self-reposting Runnable moves to the next page and wraps back to the first. A tap
 * reports the page's index in the banner list to the listener. setImageLoader must be called
 * before setBanners, because the adapter calls the loader as soon as the pager creates pages.
 */
package com.jalravik.bannerLib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalravik.box.dao.BannerDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每个BannerDao一页，图片由ImageLoader加载，定时翻到下一页
 */
public class BannerLayout extends FrameLayout {
    //自动翻页间隔
    private static final long INTERVAL = 3000;

    private final ViewPager mPager;
    private ImageLoader mImageLoader;
    private OnBannerItemClickListener mListener;
    private List<BannerDao> mBanners = new ArrayList<>();

    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public interface OnBannerItemClickListener {
        //position是数据的下标
        void onItemClick(int position);
    }

    /**
     * Each run posts itself again, so the single post in onAttachedToWindow keeps it going until
     * onDetachedFromWindow removes it. With 3 banners on page 2, the next page is (2+1)%3 = 0.
     * With 0 or 1 banner it only reschedules.
     */
    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            if (mBanners.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mBanners.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /**
     * The list is kept as given, not copied. A new adapter is set on every call, so the pager
     * rebuilds its pages from this list.
     */
    public void setBanners(List<BannerDao> banners) {
        mBanners = banners;
        mPager.setAdapter(new BannerAdapter());
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is the only place the timer is started, so re-attaching after a detach starts it
        // again.
        postDelayed(mAutoPlay, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback here stops a posted run from firing on a view that is no longer in
        // a window.
        removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so matching is
            // plain identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageLoader.displayImage(getContext(), mBanners.get(position).getPic(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is captured when the page is built, and it is the same index
                        // used to read mBanners.
                        mListener.onItemClick(position);
                    }
                }
            });
            // The page has to be added to the container before it is returned, or the pager would
            // have nothing to show.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
