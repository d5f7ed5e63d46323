/*
 * Stand-in for youth Banner 1.4.x (com.youth.banner): makes the view of one banner page and loads
 * an image (a URL, path or other object given to Banner.setImages) into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
