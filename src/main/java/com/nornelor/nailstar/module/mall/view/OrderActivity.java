/*
 * Shows the user's mall orders as five swipeable pages under a sliding tab strip, with one
 * OrderFragment for each status filter. initData builds the ordered status list and reads the
 * requested status from the intent. initViews creates one fragment per status and passes it that
 * status, and initEvents keeps the pager and the tab strip in step in both directions. onCreate
 * then opens the page whose position matches the requested status. When orderChanged is called, a
 * notice dialog appears and only the visible page reloads.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.adapter.PagerAdapter;
import com.veldavio.common.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.presenter.MallIOrderPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallOrderView;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity<MallIOrderPresenter> implements IMallOrderView, View.OnClickListener {
    private static final String TAG = "OrderActivity";
    /**
     * An empty type means no status filter. initData also falls back to it when the intent gives
     * no type, which selects page 0.
     */
    public static final String ALL = "";
    public static final String TYPE_WAIT_PAYMENT = "NONPAYMENT";
    public static final String TYPE_WAIT_DELIVER = "WAITDELIVER";
    public static final String TYPE_WAIT_RECEIVE = "WAITRECEIVE";
    /**
     * This and the two types below are not added to orderTypeList, so no page here shows them.
     */
    public static final String TYPE_GROUPFAIL = "GROUPFAIL";
    //拼团中的状态
    public static final String TYPE_GROUPING = "GROUPING";
    //待评价
    public static final String TYPE_WAIT_COMMENT = "WAITCOMMENT";

    private ViewPager vpOrder;
    private SlidingTabLayout stTitle;
    private String orderType;
    /**
     * Titles are matched to pages by index, so they must keep the same order and count as
     * orderTypeList: index 2 is both "待发货" and TYPE_WAIT_DELIVER.
     */
    private String[] tabTitles = {"全部", "待付款", "待发货", "待收货", "待评价"};
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Ordered status filters; the position of a type in this list is the page index of its
     * fragment.
     */
    private List<String> orderTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_order_list);
        // Relies on initViews having filled vpOrder and orderTypeList before this line. indexOf
        // maps the requested type to its page: TYPE_WAIT_DELIVER, as sent from PayOrderSuccess,
        // gives 2, the third tab, while a type not in the list gives -1.
        vpOrder.setCurrentItem(orderTypeList.indexOf(orderType), false);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected MallIOrderPresenter createPresenter() {
        return new MallIOrderPresenter(this);
    }

    @Override
    protected void initViews() {
        // initData must run first, because the fragment loop below reads orderTypeList.
        initData();
        initTitleBar();
        stTitle = (SlidingTabLayout) findViewById(R.id.stTitle);
        vpOrder = (ViewPager) findViewById(R.id.vpOrder);

        // Clearing first keeps pages from being added twice if initViews runs again.
        fragmentList.clear();
        for (int i = 0; i < orderTypeList.size(); i++) {
            Fragment fragment = new OrderFragment();

            Bundle bundle = new Bundle();
            // Each page receives its status under the "orderType" key, and the empty ALL value is
            // passed as it is.
            bundle.putString("orderType", orderTypeList.get(i));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }


        // A limit of 5 with five pages keeps every page's fragment attached while swiping.
        vpOrder.setOffscreenPageLimit(5);
        PagerAdapter spa = new PagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        vpOrder.setAdapter(spa);


    }


    @Override
    protected void initEvents() {
        vpOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "onPageSelected:" + position);
                // Swipes move the tab indicator, and the tab listener below does the reverse, so
                // the two stay in step whichever one the user touches.
                stTitle.setCurrentTab(position);
            }
        });

        stTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.e(TAG, "onTabSelect:" + position);
                // Passing false jumps straight to the page without a scroll animation.
                vpOrder.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Binding the strip to the pager, then selecting tab 0 and redrawing, sets the strip's
        // starting state.
        stTitle.setViewPager(vpOrder);
        stTitle.setCurrentTab(0);
        stTitle.notifyDataSetChanged();
    }

    private void initData() {
        orderTypeList.clear();
        orderTypeList.add(ALL);
        orderTypeList.add(TYPE_WAIT_PAYMENT);
        orderTypeList.add(TYPE_WAIT_DELIVER);
        orderTypeList.add(TYPE_WAIT_RECEIVE);
        orderTypeList.add(TYPE_WAIT_COMMENT);
        orderType = getIntent().getStringExtra("orderType");
        // A missing or empty extra falls back to ALL, so indexOf in onCreate finds page 0.
        if (StringUtil.isEmpty(orderType)) {
            orderType = ALL;
        }
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // The page start here and the page end in onPause form a pair for the page "订单列表", so both
        // must keep the same name.
        MobclickAgent.onPageStart("订单列表");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单列表");
    }

    @Override
    public void loadOrderList(List<Order> list) {

    }

    @Override
    public void afterFinishOrder(String orderId, boolean result, String message) {

    }

    @Override
    public void afterCommitOrder(String orderId) {

    }

    @Override
    public void afterCancelOrder(boolean result, String message) {

    }

    @Override
    public void afterRefundOrder(String orderId, boolean result) {

    }

    @Override
    public void afterFinishComment(boolean result) {

    }

    @Override
    public void loadOrderDetail(Order order) {

    }

    @Override
    public void afterUploadImage(ArrayList<String> ids) {

    }

    @Override
    public void afterCalculateRefundAmount(float amount) {

    }


    private void initTitleBar() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("订单");
    }

    @Override
    protected void orderChanged(String message) {
        // Shows the message and then reloads only the visible page. The cast below holds because
        // initViews fills fragmentList only with OrderFragment instances.
        showMsgDialog("温馨提醒", message, "我知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ((OrderFragment) fragmentList.get(vpOrder.getCurrentItem())).reloadData(false);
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
