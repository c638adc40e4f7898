/*
 * Hosts a three-page coupon screen made of a sliding tab strip above a ViewPager, with one
 * CouponFragment per coupon status. initViews builds the fragments from couponTypeList, passes
 * each its status string under the "couponType" argument, and binds the pager to the tabs.
 * initEvents keeps tab and page selection in step in both directions. The lifecycle overrides wrap
 * each super call in begin and end tracing hooks.
 */
package com.nornelor.nailstar.module.me.view;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.adapter.PagerAdapter;
import com.veldavio.common.base.presenter.BasePresenter;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    private static final String TAG = CouponActivity.class.getSimpleName();
    private SlidingTabLayout stTitle;
    private ViewPager vpCoupon;
    /**
     * Titles match couponTypeList by index, so both lists must keep the same order and length.
     */
    private String[] tabTitles = {"未使用", "已使用", "已过期"};
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> couponTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after setContentView, so the measured span
        // covers base-class setup and layout inflation.
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("优惠券");
        showBottomLine(true);
        // Each entry becomes one page, in this order, and is the status string that CouponFragment
        // reads from its arguments.
        couponTypeList.add("UNUSED");
        couponTypeList.add("USED");
        couponTypeList.add("EXPIRED");
        stTitle = (SlidingTabLayout) findViewById(R.id.stTitle);
        vpCoupon = (ViewPager) findViewById(R.id.vpCoupon);
        // Clearing first keeps a repeated call from doubling the pages.
        fragmentList.clear();
        for (int i = 0; i < couponTypeList.size(); i++) {
            Fragment mineOrderFragment = new CouponFragment();
            Bundle bundle = new Bundle();
            bundle.putString("couponType", couponTypeList.get(i));
            mineOrderFragment.setArguments(bundle);
            fragmentList.add(mineOrderFragment);
        }
        // With three pages, a limit of 3 keeps the views of all three fragments instead of
        // destroying those that go off screen.
        vpCoupon.setOffscreenPageLimit(3);
        vpCoupon.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles));
        stTitle.setViewPager(vpCoupon);
        stTitle.setCurrentTab(0);
        stTitle.notifyDataSetChanged();
    }

    @Override
    protected void initEvents() {
        vpCoupon.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }


            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "onPageSelected:" + position);
                // Keeps the tab strip on the page reached by swiping.
                stTitle.setCurrentTab(position);
            }
        });
        stTitle.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                Log.e(TAG, "onTabSelect:" + position);
                // Jumps straight to the chosen page without a scroll animation.
                vpCoupon.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // The activity needs no presenter, because each fragment creates its own.
        return null;
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with a begin hook and an end hook so the
        // tracer measures that step.
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
