/*
 * Adapts Glide to BannerLayout.ImageLoader: it loads the path into the ImageView with a
 * GlideRoundTransform applied, using the given context.
 */
package com.jalravik.bannerLib;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用Glide加载轮播图片（圆角）
 */
public class GlideImageLoader implements BannerLayout.ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).transform(new GlideRoundTransform()).into(imageView);
    }
}
