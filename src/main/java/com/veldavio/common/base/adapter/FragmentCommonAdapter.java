/*
 * Hands the ViewPager the fragment at each position of the list it was given; the list is kept as
 * passed, not copied, and a null list gives no pages.
 */
package com.veldavio.common.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, without titles.
 */
public class FragmentCommonAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList;

    public FragmentCommonAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
