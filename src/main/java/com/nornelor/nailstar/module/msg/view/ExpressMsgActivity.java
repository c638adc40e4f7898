/*
 * Shows the logged-in user's logistics notices as a paged list, with an empty-state layout when
 * there are none. initViews sets up the list, load-more footer, empty layout and adapter. initData
 * then asks the presenter for page 1. The presenter answers through afterLoadExpressMsg, which
 * either shows the empty layout, marks the list's end, or merges rows into expressMsgList and
 * rebinds the adapter. The shared pageNo decides whether a response replaces or appends rows, and
 * onLoadMore advances it. Tapping a row or one of its commodity lines opens the express detail
 * screen with an Order built from that notice.
 */
package com.nornelor.nailstar.module.msg.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnLoadMoreListener;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.FullListView;
import com.veldavio.common.widget.ImageCacheView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.view.ExpressDetailActivity;
import com.nornelor.nailstar.module.msg.model.entity.ExpressMsg;
import com.nornelor.nailstar.module.msg.presenter.ExpressMsgPresenter;
import com.nornelor.nailstar.module.msg.view.inter.IExpressMsgView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
物流通知列表页
 */
public class ExpressMsgActivity extends BaseActivity<ExpressMsgPresenter> implements IExpressMsgView, OnLoadMoreListener {

    /*
    物流通知列表
     */
    private IRecyclerView rvMsg;

    /*
    物流通知列表Adapter
     */
    private RecyclerViewCommonAdapter<ExpressMsg> adapter;

    /*
    loadMore
     */
    private LoadMoreFooterView loadMoreFooterView;

    /*
    页码
     */
    private int pageNo = 1;

    /*
    物流通知列表数据
     */
    private List<ExpressMsg> expressMsgList;

    /*
    空数据布局
     */
    private LinearLayout llNoData;

    /*
    空数据展示文字
     */
    private TextView tvNoData;

    /*
    空数据icon
     */
    private ImageView ivNoData;


    /**
     * Passes this activity to the presenter so that it can deliver afterLoadExpressMsg back to it.
     */
    @Override
    protected ExpressMsgPresenter createPresenter() {
        return new ExpressMsgPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity trace starts before super.onCreate and ends after the layout is set, so the
        // base-class setup falls inside the measured span.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_system_msg);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // Uses the same page label as onPause so the analytics start and end calls pair up.
        MobclickAgent.onPageStart("交易物流消息");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("交易物流消息");
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("交易物流");
        showBottomLine(true);

        rvMsg = (IRecyclerView) findViewById(R.id.rvMsg);

        //滚动监听
        rvMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pauses image loading only while a fling is settling. Dragging or idle resumes
                // it, so thumbnails still load during slow scrolling.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });

        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        // The footer is fetched once here. onLoadMore and afterLoadExpressMsg then switch its
        // status between LOADING, GONE and THE_END.
        loadMoreFooterView = (LoadMoreFooterView) rvMsg.getLoadMoreFooterView();
        //loadMore
        rvMsg.setOnLoadMoreListener(this);
        //空数据
        llNoData = findViewById(R.id.llNoData);
        tvNoData = findViewById(R.id.tvNoData);
        ivNoData = findViewById(R.id.ivNoData);
        tvNoData.setText("没有物流通知");
        ((TextView) findViewById(R.id.tvNoDataDes)).setText("快递小哥正在狂奔");
        ivNoData.setImageResource(R.drawable.blank_list);


        // Must run after rvMsg is assigned, because initAdapter calls setIAdapter on it.
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Resetting to 1 makes afterLoadExpressMsg replace the list instead of appending, and lets
        // an empty result show the empty layout.
        pageNo = 1;
        showLoading("");
        presenter.loadExpressMsgList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    private void initAdapter() {
        adapter = new RecyclerViewCommonAdapter<ExpressMsg>(this, R.layout.rv_item_express_msg, new ArrayList()) {
            @Override
            protected void convert(RecycleViewHolder holder, final ExpressMsg expressMsg, int position) {
                holder.setText(R.id.tvState, expressMsg.getState());
                holder.setText(R.id.tvOrderNo, "订单编号：" + expressMsg.getOrderNo());
                // The notice time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern. It is then
                // formatted against the current moment, so the text reflects the time of binding.
                holder.setText(R.id.tvTime, DateTimeUtils.getInstance().getUpdateDateString(DateTimeUtils.getInstance().StringToDate(expressMsg.getTime(), "yyyy-MM-dd HH:mm:ss"), new Date()));

                ImageCacheView ivPhoto = (ImageCacheView) holder.getView(R.id.ivPhoto);
                ivPhoto.setImageSrc(expressMsg.getPicture());
                // The 12dp corner radius is converted to pixels for the current screen density on
                // every bind.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(ExpressMsgActivity.this, 12));
                ivPhoto.getHierarchy().setRoundingParams(roundingParams);

                FullListView lvCommodity = (FullListView) holder.getView(R.id.lvCommodity);
                // A new commodity adapter is built on each bind. A recycled row therefore never
                // keeps another notice's commodity names, and each commodity line opens the same
                // detail as its row.
                CommonAdapter<String> commodityAdapter = new CommonAdapter<String>(ExpressMsgActivity.this, new ArrayList<String>(), R.layout.lv_item_express_commodity) {
                    @Override
                    public void convert(ViewHolder helper, String item) {
                        helper.setText(R.id.tvCommodity, item);

                        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoExpressDetailActivity(expressMsg);
                            }
                        });
                    }
                };
                lvCommodity.setAdapter(commodityAdapter);

                commodityAdapter.setData(expressMsg.getCommodityNames());
                commodityAdapter.notifyDataSetChanged();

                // The row's own click covers taps outside the commodity lines. Both clicks capture
                // the final expressMsg of this bind.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoExpressDetailActivity(expressMsg);
                    }
                });

            }
        };

        rvMsg.setIAdapter(adapter);
    }

    /**
     * Builds a partial Order holding only the express company, express code, tracking number and a
     * single commodity whose icon is the notice picture. The detail screen reads it from the
     * "orderDetail" extra.
     */
    private void gotoExpressDetailActivity(ExpressMsg expressMsg) {
        Order order = new Order();
        order.setExpress(expressMsg.getExpress());
        order.setExpressCode(expressMsg.getExpressCode());
        order.setTrackingNo(expressMsg.getTrackingNo());
        Order.OrderCommodity orderCommodity = new Order.OrderCommodity();
        orderCommodity.setCommodityIcon(expressMsg.getPicture());
        List<Order.OrderCommodity> commodityList = new ArrayList<>();
        commodityList.add(orderCommodity);
        order.setCommodities(commodityList);

        Intent intent = new Intent(ExpressMsgActivity.this, ExpressDetailActivity.class);
        intent.putExtra("orderDetail", order);
        startActivity(intent);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onLoadMore() {
        // Requests another page only if the footer allows it and at least one row is already
        // shown.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            int firstVisible = ((LinearLayoutManager) rvMsg.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // Fetches only when the first fully visible row is past index 2. Example: three rows
            // that fit on screen give index 0, so the footer is hidden and page 2 is never
            // requested.
            if (firstVisible > 2) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                // pageNo is incremented before the request because afterLoadExpressMsg reads it to
                // choose append over replace. Example: after page 1, a scroll sets it to 2 and
                // that response is appended.
                pageNo++;
                presenter.loadExpressMsgList(LoginHelper.getInstance().getLoginUserId(), pageNo);

            } else {
                loadMoreFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterLoadExpressMsg(List<ExpressMsg> expressMsgList) {
        // Visibility is reset on every response, and the branches below re-hide the list only when
        // page 1 is empty.
        hideLoading();
        rvMsg.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        if (pageNo == 1) {
            rvMsg.setRefreshing(false);
            // For an empty first page the adapter is not touched. The list is hidden behind the
            // empty layout.
            if (CollectionUtil.isEmpty(expressMsgList)) {
                rvMsg.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }

        } else {
            // For a later page the footer is hidden first. If that page is empty while rows are
            // already shown, THE_END is set. pageNo keeps its incremented value either way.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            if (CollectionUtil.isEmpty(expressMsgList)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
                return;
            }
        }

        // Created lazily on the first non-empty response and kept across pages.
        if (this.expressMsgList == null) {
            this.expressMsgList = new ArrayList<>();
        }

        // Page 1 replaces the accumulated rows and later pages append. Example: 10 rows from page
        // 1 plus 10 from page 2 give 20 rows.
        if (pageNo == 1) {
            this.expressMsgList.clear();
            this.expressMsgList.addAll(expressMsgList);
        } else {
            this.expressMsgList.addAll(expressMsgList);
        }

        // The adapter is given the activity's accumulated list, followed by a full refresh rather
        // than a ranged insert.
        adapter.setData(this.expressMsgList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        // The instrumentation calls bracket super.onRestart so the restart duration is recorded.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // The begin and end calls likewise bracket super.onStart for start timing.
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
