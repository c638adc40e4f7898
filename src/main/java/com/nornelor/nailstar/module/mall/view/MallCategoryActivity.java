/*
 * Shows the commodities of one mall category as swipeable tabs. initViews reads the category from
 * the intent and titles the page with it. initData asks the presenter for that category's
 * subcategories. loadCategoryList then builds an "全部" page plus one page per subcategory and binds
 * them to the ViewPager and the tab strip. With no subcategories only the "全部" page exists and the
 * tab strip is hidden.
 */
package com.nornelor.nailstar.module.mall.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.adapter.PagerAdapter;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.presenter.MallCategoryPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallCategoryView;

import java.util.ArrayList;
import java.util.List;

public class MallCategoryActivity extends BaseActivity<MallCategoryPresenter> implements IMallCategoryView {
    /**
     * Intent key for the Serializable category. Callers must supply it, because initViews
     * dereferences the category straight away.
     */
    public static String COMMODITY_CATEGORY = "COMMODITY_CATEGORY";
    private SlidingTabLayout stTitle;
    private ViewPager vpCategory;
    private List<Fragment> fragmentList = new ArrayList<>();
    private MallIndexDetail.Category category;
    /**
     * The default single title, kept when no subcategories come back.
     */
    private String[] tabTitles = {"全部"};

    @Override
    protected MallCategoryPresenter createPresenter() {
        return new MallCategoryPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_category);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        // A missing extra yields null, which fails at the getCategoryName call below.
        category = (MallIndexDetail.Category) getIntent().getSerializableExtra(COMMODITY_CATEGORY);
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        // Concatenating with "" means a null name shows as the text "null" rather than throwing.
        setHeadTitle(category.getCategoryName() + "");

        stTitle = findViewById(R.id.stTitle);
        vpCategory = findViewById(R.id.vpCommodity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading("");
        // The category id is stored as a String. A non-numeric value throws NumberFormatException
        // here.
        presenter.loadCagegoryList(Integer.parseInt(category.getCategoryId()));
    }

    @Override
    public void loadCategoryList(List<MallIndexDetail.Category> categoryList) {
        if (CollectionUtil.isEmpty(categoryList) || categoryList.size() == 0) {
            fragmentList.add(new MallCategoryFragment(category, new MallIndexDetail.Category()));
            stTitle.setVisibility(View.GONE);
        } else {
            stTitle.setVisibility(View.VISIBLE);
            // One extra slot for "全部" at index 0. Example: 3 subcategories give 4 titles and 4
            // fragments, and fragment i gets categoryList.get(i - 1).
            tabTitles = new String[categoryList.size() + 1];
            tabTitles[0] = "全部";
            // The "全部" page receives an empty Category as its subcategory.
            fragmentList.add(new MallCategoryFragment(category, new MallIndexDetail.Category()));
            for (int i = 1; i < categoryList.size() + 1; i++) {
                tabTitles[i] = categoryList.get(i - 1).getCategoryName();
                fragmentList.add(new MallCategoryFragment(category, categoryList.get(i - 1)));
            }
        }

        // The limit equals the page count, so every category page is kept alive while swiping
        // instead of being recreated.
        vpCategory.setOffscreenPageLimit(fragmentList.size());
        vpCategory.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles));
        stTitle.setViewPager(vpCategory);
        // Starts on the "全部" tab.
        stTitle.setCurrentTab(0);
        stTitle.notifyDataSetChanged();
    }

    /**
     * Commodity lists are not handled at this level, so this callback does nothing.
     */
    @Override
    public void loadCommodityList(List<MallIndexDetail.Commodity> commodityList) {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Each lifecycle override brackets its super call with begin/end instrumentation for
     * performance tracing.
     */
    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
