/*
 * Shows the mall's full commodity catalogue in a grid that loads page by page through
 * MallCategoryPresenter, and switches between a two-column card layout and a one-column list
 * layout. onCreate builds the views and then asks the presenter for page 1. The presenter answers
 * through loadCommodityList, which replaces the adapter data for page 1 and appends it for later
 * pages. A footer pull asks for the next page after a one-second delay, until an empty page marks
 * the end. Toggling the layout rebuilds the adapter and reattaches listCommodity, and tapping any
 * item opens CommodityDetailActivity with the commodity id as a string extra.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.presenter.MallCategoryPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IMallCategoryView;
import com.nornelor.nailstar.widget.pullrefresh.PullToRefreshView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AllMallCommodityActivity extends BaseActivity<MallCategoryPresenter> implements IMallCategoryView, View.OnClickListener
{
    private final static String TAG = AllMallCommodityActivity.class.getSimpleName();

    private View lyNoCommodity;

    private GridView gvCommodity;

    private View titleBar;

    private TextView tvTitle;

    private ImageView ivOperator;

    private PullToRefreshView ptrRefreshBottom;

    private PtrClassicFrameLayout ptrRefreshHeader;

    /**
     * Side length in pixels of the square image in two-column mode: half of the screen width left
     * after a 5dp gap.
     */
    private int commodityWidth;

    private int screenWidth;

    /**
     * Page number sent to the presenter. It starts at 1 and is pre-incremented on each footer
     * refresh, so loadCommodityList can tell a first load (replace) from a later one (append).
     */
    private int curPage = 1;

    private CommonAdapter<MallIndexDetail.Commodity> commodityAdapter;

    /**
     * After each non-empty load this points at the adapter's own data list, so the rows survive
     * when a layout toggle creates a new adapter. It stays null until the first non-empty page
     * arrives.
     */
    private List<MallIndexDetail.Commodity> listCommodity;
    private boolean isLastPage = false;  // 是否为最后一页

    private View vMask;

    /**
     * Renders prices with exactly two decimals after they are converted from hundredths.
     */
    private DecimalFormat numberFormat = new DecimalFormat("0.00");
    /**
     * false means the two-column grid and true means the one-column list; initAdapter reads it to
     * choose the item layout.
     */
    private boolean isShowList = false;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_all_commodity);
        lyNoCommodity = findViewById(R.id.lyNoCommodity);
        // Must run before the title is set and the first request is made, because it assigns
        // tvTitle and creates the adapter that loadCommodityList writes into.
        initView();

        tvTitle.setText("全部商品");
        // Hidden again in loadCommodityList when the page arrives, whether or not it is empty.
        showLoading("");

        presenter.loadAllMallCommodity(curPage);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected MallCategoryPresenter createPresenter ()
    {
        return new MallCategoryPresenter(this);
    }

    @Override
    protected void onResume ()
    {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onRestoreInstanceState ( Bundle savedInstanceState )
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initView ()
    {
        setStatusBarColor(R.color.white);
        screenWidth = NailStarApplication.getApplication().getScreenWidth();
        // Worked example: on a 1080px-wide screen at density 3, 5dp is 15px, so (1080 - 15) / 2 =
        // 532px by integer division.
        commodityWidth = (screenWidth - DisplayUtil.dip2px(this, 5)) / 2;
        gvCommodity = (GridView) findViewById(R.id.gvCommodity);
        gvCommodity.setNumColumns(2);

        titleBar = findViewById(R.id.titleBar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivOperator = (ImageView) findViewById(R.id.ivOperator);
        ivOperator.setOnClickListener(this);

        ptrRefreshBottom = (PullToRefreshView) findViewById(R.id.ptrRefreshBottom);

        findViewById(R.id.lyBack).setOnClickListener(this);
        // initEvent relies on tvTitle, titleBar and ptrRefreshBottom already being found above,
        // and initAdapter relies on gvCommodity.
        initEvent();
        initAdapter();
    }

    /**
     * Each call creates a fresh adapter over an empty list and attaches it to the grid. A caller
     * that already holds data must set it again afterwards, as the ivOperator toggle does.
     */
    private void initAdapter ()
    {
        if (isShowList)
        {
            commodityAdapter = new CommonAdapter<MallIndexDetail.Commodity>(this, new ArrayList<>(), R.layout.rv_item_all_commodity)
            {
                @Override
                public void convert ( ViewHolder viewHolder, final MallIndexDetail.Commodity commodity )
                {
                    viewHolder.setText(R.id.tvCommodityName, commodity.getCommodityName());
                    viewHolder.setText(R.id.tvSaleCount, "已售" + commodity.getSaleCount());
                    ImageCacheView ivCommodity = viewHolder.getView(R.id.ivCommodity);
                    ivCommodity.getHierarchy().setPlaceholderImage(R.drawable.loading_everyday);
                    ivCommodity.setImageSrc(commodity.getCommodityIcon());
                    // In list mode each row is stretched to the full screen width instead of using
                    // commodityWidth.
                    viewHolder.getConvertView().getLayoutParams().width = NailStarApplication.getApplication().getScreenWidth();//条目宽度铺满屏幕
                    // Prices are stored in hundredths, so a min discount of 1990 shows as "¥
                    // 19.90". When min and max differ, only the minimum is shown, with "起"
                    // appended to mark it as a starting price.
                    if (commodity.getMaxDiscount() != commodity.getMinDiscount())
                    {
                        viewHolder.setText(R.id.tvCommodityPrice, "¥ " + numberFormat.format(commodity.getMinDiscount() / 100f) + "起");
                    }
                    else
                    {
                        viewHolder.setText(R.id.tvCommodityPrice, "¥ " + numberFormat.format(commodity.getMinDiscount() / 100f));
                    }
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick ( View v )
                        {
                            Intent toCommodityDetail = new Intent(AllMallCommodityActivity.this, CommodityDetailActivity.class);
                            // The id is concatenated onto an empty string so the extra is sent as
                            // a String.
                            toCommodityDetail.putExtra("commodityId", "" + commodity.getCommodityId());
                            startActivity(toCommodityDetail);
                        }
                    });

                }
            };
        }
        else
        {
            commodityAdapter = new CommonAdapter<MallIndexDetail.Commodity>(this, new ArrayList<>(), R.layout.layout_mall_index_recommend_commodity)
            {
                @Override
                public void convert ( ViewHolder viewHolder, final MallIndexDetail.Commodity commodity )
                {
                    viewHolder.setText(R.id.tvCommodityName, commodity.getCommodityName());
                    ImageCacheView ivCommodityIcon = viewHolder.getView(R.id.ivCommodityIcon);
                    ivCommodityIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_everyday);
                    // In grid mode the icon is forced to a commodityWidth square so both columns
                    // line up.
                    ivCommodityIcon.getLayoutParams().height = commodityWidth;
                    ivCommodityIcon.getLayoutParams().width = commodityWidth;
                    ivCommodityIcon.setImageSrc(commodity.getCommodityIcon());
                    viewHolder.setText(R.id.tvSaleCount, "已售" + commodity.getSaleCount());
                    if (commodity.getMaxDiscount() != commodity.getMinDiscount())
                    {
                        viewHolder.setText(R.id.tvCommodityPrice, "¥ " + numberFormat.format(commodity.getMinDiscount() / 100f) + "起");
                    }
                    else
                    {
                        viewHolder.setText(R.id.tvCommodityPrice, "¥ " + numberFormat.format(commodity.getMinDiscount() / 100f));
                    }
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick ( View v )
                        {
                            Intent toCommodityDetail = new Intent(AllMallCommodityActivity.this, CommodityDetailActivity.class);
                            toCommodityDetail.putExtra("commodityId", "" + commodity.getCommodityId());
                            startActivity(toCommodityDetail);
                        }
                    });
                }
            };
        }
        gvCommodity.setAdapter(commodityAdapter);
    }

    private void initEvent ()
    {
        tvTitle.setOnClickListener(this);
        ptrRefreshBottom.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
        {
            @Override
            public void onFooterRefresh ( PullToRefreshView view )
            {
                // The 1000 ms delay means isLastPage is read when the runnable runs, not at the
                // moment of the pull.
                ptrRefreshBottom.postDelayed(new Runnable()
                {
                    @Override
                    public void run ()
                    {
                        // 加载更多, 如果是最后一页
                        if (isLastPage)
                        {
                            // Past the last page, only the footer text changes and no request is
                            // sent; otherwise the page is pre-incremented before the call.
                            ptrRefreshBottom.setFooterLastUpdate(getString(R.string.loading_finish));
                        }
                        else
                        {
                            // 获取下一页数据
                            presenter.loadAllMallCommodity(++curPage);
                        }
                    }
                }, 1000);
            }
        });
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initEvents ()
    {
    }

    @Override
    protected void initViews ()
    {
    }

    @Override
    public void onClick ( View v )
    {
        switch (v.getId())
        {
            case R.id.ivOperator:
                // The toggle does nothing until at least one non-empty page has loaded, because
                // there would be no rows to lay out again.
                if (CollectionUtil.isEmpty(listCommodity)) return;
                if (isShowList)
                {
                    // Switching back to the grid restores two columns with 5dp spacing on a white
                    // background.
                    gvCommodity.setNumColumns(2);
                    gvCommodity.setVerticalSpacing(DisplayUtil.dip2px(this, 5));
                    gvCommodity.setHorizontalSpacing(DisplayUtil.dip2px(this, 5));
                    gvCommodity.setBackgroundColor(getResources().getColor(R.color.white));
                    ivOperator.setImageResource(R.drawable.mall_icon_all2);
                }
                else
                {
                    // One column with 1dp vertical spacing lets the line-coloured background show
                    // between rows as dividers.
                    gvCommodity.setNumColumns(1);
                    gvCommodity.setBackgroundColor(getResources().getColor(R.color.color_line));
                    gvCommodity.setVerticalSpacing(DisplayUtil.dip2px(this, 1));
                    ivOperator.setImageResource(R.drawable.mall_icon_all);
                }

                // Flipped before initAdapter so the new adapter picks the item layout that matches
                // the new column count.
                isShowList = !isShowList;
                initAdapter();
                // The new adapter starts empty, so the already loaded list is attached again and
                // redrawn.
                commodityAdapter.setData(listCommodity);
                commodityAdapter.notifyDataSetChanged();
                break;
            case R.id.lyBack:
                finish();
                break;

        }
    }

    @Override
    public void loadCategoryList ( List<MallIndexDetail.Category> list )
    {

    }

    /**
     * The presenter calls this with each page. A null or empty list marks the end: isLastPage
     * stops later footer requests, and either the grid or the empty view is shown depending on
     * what was loaded before. Example: an empty first page leaves the adapter empty, so
     * ptrRefreshBottom is hidden and lyNoCommodity is shown.
     */
    @Override
    public void loadCommodityList ( List<MallIndexDetail.Commodity> list )
    {
        hideLoading();
        if (CollectionUtil.isEmpty(list))
        {
            // 最后一页
            isLastPage = true;
            ptrRefreshBottom.setFooterLastUpdate(null);
            ptrRefreshBottom.setVisibility(CollectionUtil.isEmpty(commodityAdapter.getData()) ? View.GONE : View.VISIBLE);
            lyNoCommodity.setVisibility(CollectionUtil.isEmpty(commodityAdapter.getData()) ? View.VISIBLE : View.GONE);
            return;
        }

        // Page 1 replaces the data. Later pages are added into the adapter's own list, which
        // listCommodity then shares.
        if (curPage == 1)
        {
            commodityAdapter.setData(list);
        }
        else
        {
            commodityAdapter.getData().addAll(list);
        }

        listCommodity = commodityAdapter.getData();
        lyNoCommodity.setVisibility(CollectionUtil.isEmpty(commodityAdapter.getData()) ? View.VISIBLE : View.GONE);
        ptrRefreshBottom.setVisibility(CollectionUtil.isEmpty(commodityAdapter.getData()) ? View.GONE : View.VISIBLE);
        commodityAdapter.notifyDataSetChanged();
        // Ends the footer's loading state, which is needed for the next pull to be handled.
        ptrRefreshBottom.onFooterRefreshComplete();
    }

    @Override
    protected void onRestart ()
    {
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart ()
    {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
