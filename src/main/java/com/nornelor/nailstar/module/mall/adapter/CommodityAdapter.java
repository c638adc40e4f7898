/*
 * Pages through a fixed list of prebuilt views, adding each one to the container when its page is
 * instantiated and removing it when the page is destroyed.
 */
package com.nornelor.nailstar.module.mall.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CommodityAdapter extends PagerAdapter {

    private List<View> views;

    public CommodityAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container,int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity comparison
        // matches each page to its view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container,int position,Object object) {
        container.removeView(views.get(position));
    }
}
