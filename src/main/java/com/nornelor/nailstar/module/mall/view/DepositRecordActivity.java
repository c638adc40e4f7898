/*
 * Shows the logged-in user's deposit history as a paged list with pull-to-refresh and load-more.
 * initData and onRefresh request page 1, and onLoadMore requests the next page, all through the
 * presenter. The presenter answers through loadDepositRecordList. That callback reads the shared
 * pageNo to decide whether the result replaces the list or is appended, and whether to show the
 * empty placeholder or mark the footer as finished. The lifecycle overrides only wrap the
 * superclass calls with performance-trace markers.
 */
package com.nornelor.nailstar.module.mall.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RvRefreshCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnLoadMoreListener;
import com.veldavio.common.irecyclerview.OnRefreshListener;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.utils.CollectionUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.RechargeRecord;
import com.nornelor.nailstar.module.mall.presenter.DepositRecordPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IDepositRecordView;
import com.nornelor.nailstar.util.LoginHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepositRecordActivity extends BaseActivity<DepositRecordPresenter> implements
        OnLoadMoreListener, OnRefreshListener, IDepositRecordView {

    private static final String TAG = DepositRecordActivity.class.getSimpleName();

    private IRecyclerView rvRechargeCard;
    private RelativeLayout llNothing;
    private TextView tvNothing;
    private ImageView ivNothing;

    /**
     * Backing list handed to the adapter. It is replaced on page 1 and appended to on later pages.
     */
    private List<RechargeRecord> listRechargeRecord = new ArrayList<>();
    private RvRefreshCommonAdapter<RechargeRecord> adapter;

    /**
     * Page most recently requested, counting from 1. loadDepositRecordList uses it to tell a first
     * page from a later one, so it must be set before the presenter call whose result it
     * describes.
     */
    private int pageNo = 1;
    private String uid;

    private DecimalFormat numFormat = new DecimalFormat("0.00");


    private LoadMoreFooterView loadMoreFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_record);
        // initAdapter calls setIAdapter on rvRechargeCard, so the view must already be assigned at
        // this point or this throws a NullPointerException.
        initAdapter();

        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected DepositRecordPresenter createPresenter() {
        return new DepositRecordPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取用户ID
        uid = LoginHelper.getInstance().getLoginUserId();
        // The loading indicator is cleared when the presenter's answer reaches
        // loadDepositRecordList.
        showLoading("");
        pageNo = 1;
        presenter.loadDepositRecordList(uid, pageNo);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);//状态栏
        showBack(true);//添加返回按钮
        setBackImageResouce(R.drawable.nav_back);//返回按钮图标
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("充值记录");

        rvRechargeCard = (IRecyclerView) findViewById(R.id.mRecyclerView);
        rvRechargeCard.setLayoutManager(new LinearLayoutManager(this));

        //上拉加载监听，设置滑动监听
        loadMoreFooterView = (LoadMoreFooterView) rvRechargeCard.getLoadMoreFooterView();
        rvRechargeCard.setOnLoadMoreListener(this);
        rvRechargeCard.setOnRefreshListener(this);

        llNothing = (RelativeLayout) findViewById(R.id.llNothing);
        tvNothing = (TextView) findViewById(R.id.tvNothing);
        ivNothing = (ImageView) findViewById(R.id.ivNothing);
    }

    @Override
    protected void initEvents() {

    }

    private void initAdapter() {
        // The adapter starts with an empty list; rows arrive through loadDepositRecordList.
        adapter = new RvRefreshCommonAdapter<RechargeRecord>(this, R.layout.rv_recharge_record,
                new ArrayList<RechargeRecord>()) {
            @Override
            protected void convert(RecycleViewHolder holder, RechargeRecord payRecord, int position) {
                holder.setText(R.id.tvTime, payRecord.getDepositTime());
                // Amount is in cents and is shown with two decimals, so 12345 shows as "+123.45元".
                holder.setText(R.id.tvMoney, "+" + numFormat.format(payRecord.getDepositAmount() / 100.0) + "元");
            }
        };
        rvRechargeCard.setIAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // Requests nothing while the footer reports it cannot load more, or while the list is
        // empty, so an empty first page never leads to a page 2 request.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvRechargeCard.getLayoutManager();
            int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            // If the first fully visible row is position 2, the footer is hidden instead. Any
            // other value requests the next page, including -1 when no row is fully visible.
            if (firstPos != 2) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                pageNo++;
                presenter.loadDepositRecordList(uid, pageNo);
            } else {
                loadMoreFooterView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts paging at 1, so the result takes the page-1 branch and replaces the
        // list instead of appending.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        pageNo = 1;
        presenter.loadDepositRecordList(uid, pageNo);
    }

    @Override
    public void loadDepositRecordList(List<RechargeRecord> listRecharge) {
        hideLoading();
        boolean nothing = false;
        // Null or empty results become an empty list, so the addAll on later pages is always safe.
        if (CollectionUtil.isEmpty(listRecharge)) {
            listRecharge = Collections.emptyList();
            nothing = true;
        }
        if (pageNo == 1) {
            // The pull-to-refresh spinner is stopped only on the first-page path.
            rvRechargeCard.setRefreshing(false);
            if (nothing) {
                rvRechargeCard.setVisibility(View.GONE);
                llNothing.setVisibility(View.VISIBLE);
                ivNothing.setVisibility(View.GONE);
                tvNothing.setText("暂无充值记录");
            } else {
                // The received list object itself becomes the backing list, so later pages are
                // appended into it.
                listRechargeRecord = listRecharge;
                adapter.setData(listRechargeRecord);
            }
        } else {
            // 没有数据加载完毕.
            if (nothing) {
                // An empty later page marks the footer as the end of the data.
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else { // 正常情况下继续设置为 load more 状态.
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
            // Appends in the empty case too, where it changes nothing.
            listRechargeRecord.addAll(listRecharge);
            adapter.setData(listRechargeRecord);
        }

        // One notify covers both the replace and the append paths.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the superclass call with begin and end trace markers.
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
