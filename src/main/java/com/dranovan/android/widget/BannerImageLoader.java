package com.dranovan.android.widget;

import android.content.Context;
import android.widget.ImageView;

import com.dranovan.android.FishApplication;
import com.youth.banner.loader.ImageLoader;

/**
 * Shows a banner image from its URL through the app's image loader.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(String.valueOf(path), imageView, FishApplication.PORTRAIT_OPTIONS);
    }
}
