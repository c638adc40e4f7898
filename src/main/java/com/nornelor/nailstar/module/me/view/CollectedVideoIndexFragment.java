/*
 * Holds the two collection lists in a ViewPager, with two text tabs above it: page 0 lists
 * collected videos and page 1 lists collected themes. Tapping a tab moves the pager, and
 * onPageSelected then restyles the tabs, so swiping and tapping share the same highlight path. It
 * has no presenter and loads nothing itself; each child page fetches its own data.
 */
package com.nornelor.nailstar.module.me.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veldavio.common.base.adapter.FragmentCommonAdapter;
import com.veldavio.common.base.presenter.BasePresenter;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description 收藏模块
 */
public class CollectedVideoIndexFragment extends BaseFragment {

    private ViewPager viewPager;
    private TextView tvTheme;
    private TextView tvTopic;
    private List<Fragment> fragmentList;
    @Override
    protected BasePresenter createPresenter() {
        // No presenter, because this page only switches between child pages; fetchData is empty
        // for the same reason.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_collect_video_index, container,false);
        setLazyLoad(true);
        return view;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected void initViews(View view) {

        viewPager = (ViewPager) view.findViewById(R.id.vpOrder);
        fragmentList = new ArrayList<>();
        fragmentList.clear();
        // List order sets page index: 0 is the video list, 1 the theme list, matching
        // onPageSelected and onClick.
        fragmentList.add(new CollectedTopicFragment());
        fragmentList.add(new CollectedVideoThemeFragment());

        // A limit of 2 covers both pages, so neither child fragment is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentCommonAdapter(getChildFragmentManager(), fragmentList));
        tvTheme = (TextView) view.findViewById(R.id.tvTheme);
        tvTopic = (TextView) view.findViewById(R.id.tvTopic);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the theme page.
                switch (position){
                    case 0:
                        changeTab(tvTopic,tvTheme);
                        break;
                    default:
                        changeTab(tvTheme,tvTopic);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The first view passed in gets the orange background and white text, and the second gets
     * grey; the parameter names do not decide which tab is which.
     */
    private void changeTab(TextView tvTopic, TextView tvTheme) {
        tvTopic.setBackgroundResource(R.drawable.bg_border_orange_4);
        tvTopic.setTextColor(getResources().getColor(R.color.white));
        tvTheme.setBackgroundResource(R.drawable.bg_border_grey_4);
        tvTheme.setTextColor(getResources().getColor(R.color.color_text_z10));
    }

    @Override
    protected void initEvents() {

        // Uses the tab views found in initViews, so it needs those to be set first; clicks go to
        // onClick.
        tvTopic.setOnClickListener(this);
        tvTheme.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Moving the pager fires onPageSelected, which updates the tab styles.
        switch (v.getId()){
            case R.id.tvTheme:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tvTopic:
                viewPager.setCurrentItem(0);
                break;
        }
    }
}
