/*
 * Shows the user's collected items as five swipeable pages, each backed by its own fragment, with
 * a SlidingTabLayout strip kept in step with a ViewPager. initViews builds the fragment list and
 * the adapter, and initEvents then connects the two widgets in both directions, so that swiping
 * selects the matching tab and tapping a tab jumps straight to its page. The screen uses no
 * presenter. It reports page start and end to Umeng analytics in onResume and onPause, and wraps
 * its lifecycle calls in APMS markers.
 */
package com.nornelor.nailstar.module.me.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.adapter.PagerAdapter;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.base.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的收藏
 */

public class MyCollectActivity extends BaseActivity {
    private ViewPager vpOrder;
    private SlidingTabLayout stTitle;
    /**
     * The titles are passed to PagerAdapter together with fragmentList, so the two are kept the
     * same length and in the same order: index 0 labels CollectedPhotoFragment, and so on through
     * index 4.
     */
    private String[] tabTitles = new String[]{"美图", "教程", "技巧", "fashion show", "商品"};
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The page name passed here must match the one passed to onPageEnd in onPause, so that
        // Umeng can pair the two calls into one visit.
        MobclickAgent.onPageStart("我的收藏");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的收藏");

    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("我的收藏");
        stTitle = (SlidingTabLayout) findViewById(R.id.stTitle);
        vpOrder = (ViewPager) findViewById(R.id.vpOrder);
        // Clearing first keeps the list at exactly five fragments even if initViews is run more
        // than once.
        fragmentList.clear();
        fragmentList.add(new CollectedPhotoFragment());
        fragmentList.add(new CollectedVideoIndexFragment());
        fragmentList.add(new CollectedArticleFragment());
        fragmentList.add(new CollectedShowFragment());
        fragmentList.add(new CollectedCommodityFragment());
        // With five pages, no page is ever more than four positions away from the current one, so
        // a limit of 5 keeps every fragment alive once it has been created.
        vpOrder.setOffscreenPageLimit(5);
        vpOrder.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentList,
                tabTitles));
    }

    @Override
    protected void initEvents() {
        vpOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the tab indicator to the new page.
                stTitle.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        stTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the smooth-scroll animation when a tab is
                // tapped.
                vpOrder.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Binds the strip to the pager so it takes its tab titles from the adapter, then selects
        // the first tab and redraws the strip.
        stTitle.setViewPager(vpOrder);
        stTitle.setCurrentTab(0);
        stTitle.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
