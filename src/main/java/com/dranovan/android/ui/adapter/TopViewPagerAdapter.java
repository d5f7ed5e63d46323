/*
 * Supplies banner pages to a ViewPager from a list of LiveSquareBanner items, one full-size
 * ImageView per page, with its picture loaded through Glide. The pager sees a count a thousand
 * times the list size. Each virtual position is folded back onto a list index with modulo, so the
 * same banners repeat. A click on a page reports that folded index to the MyItemClickListener,
 * when one is set.
 */
package com.dranovan.android.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranovan.android.R;
import com.dranovan.android.event.MyItemClickListener;
import com.dranovan.android.model.live.LiveSquareBanner;

import java.util.List;

public class TopViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final MyItemClickListener listener;
    private final Context context;
    private List<LiveSquareBanner> list;

    public TopViewPagerAdapter(Context context, MyItemClickListener listener, List<LiveSquareBanner> list) {
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Large virtual count so the banner can be scrolled endlessly
        return list.size() * 1000;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches a page to its view.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the virtual position onto a list index; with 3 banners, position 1004 gives 1004 %
        // 3 = 2, the third banner. This needs a non-empty list, because size 0 would divide by
        // zero.
        final int _position = position % list.size();
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        String url = list.get(_position).getPicUrl();
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_pic).into(view);
        // Each page gets its own click handler that reports the banner it shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onItemClick(v, _position);
            }
        });
        container.addView(view);
        return view;
    }

    public void setList(List<LiveSquareBanner> list) {
        // Only swaps the reference; no change notification is sent from here.
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        // The pages do not use this handler; each reports its own banner (see instantiateItem).
        listener.onItemClick(view, 0);
    }
}
