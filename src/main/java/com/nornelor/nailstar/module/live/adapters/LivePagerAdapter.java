/*
 * Serves a fixed list of prebuilt Views as ViewPager pages: each page key is the View itself,
 * added to the container when instantiated and removed when destroyed, so the same View objects
 * come back on every swipe.
 */
package com.nornelor.nailstar.module.live.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of a live room: the control layer and an empty page that leaves only the video.
 */
public class LivePagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public LivePagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the View itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the View; it stays in viewList for the next instantiateItem.
        container.removeView((View) object);
    }
}
