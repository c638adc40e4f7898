/*
 * Lists suit commodities in a two-column grid of square image cards, each with name, sales count,
 * a struck-through regular price and a discounted price. Tapping a card opens
 * CommodityDetailActivity with that commodity's id. initData shows a loading indicator and asks
 * the presenter to load, and the list comes back through loadSuicCommodity, which swaps it into
 * the adapter. The adapter starts with an empty list and is created in initViews, so that callback
 * relies on initViews having already run. Fresco image loading is paused while the grid flings and
 * resumed in every other scroll state.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.adapter.RefreshGridItemDecoration;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.presenter.SuitCommodityPresenter;
import com.nornelor.nailstar.module.mall.view.inter.ISuitCommodityView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 套装
 */

public class SuitCommodityActivity extends BaseActivity<SuitCommodityPresenter> implements ISuitCommodityView {
    private static final String TAG = SuitCommodityActivity.class.getSimpleName();

    public static String ISALLMALL = "isAllMall";

    private IRecyclerView rvCommodity;
    private RecyclerViewCommonAdapter<MallIndexDetail.SuitCommodity> commodityAdapter;
    /**
     * One formatter shared by every bound row; it always prints two decimals, e.g. 12990 / 100.0f
     * gives "129.90".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    @Override
    protected SuitCommodityPresenter createPresenter() {
        return new SuitCommodityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace opens before super.onCreate and is closed only after setContentView, so the
        // timed span covers base-class setup and layout inflation.
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheap_commodity_suit);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading("");
        presenter.loadSuitCommodity();
    }


    @Override
    protected void initViews() {
        initTitleBar();
        rvCommodity = (IRecyclerView) findViewById(R.id.rvCommodity);
        
        // Half of the screen width left after a 30dp allowance, so two cards fit side by side. For
        // example, a 1080px screen at density 3 gives (1080 - 90) / 2 = 495px per image.
        final int imageWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 30)) / 2;
        
        commodityAdapter = new RecyclerViewCommonAdapter<MallIndexDetail.SuitCommodity>(this, R.layout.rv_favourite_commodity_item, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final MallIndexDetail.SuitCommodity suitCommodity, int position) {
                ImageCacheView ivImage = holder.getView(R.id.ivImage);
                ivImage.getHierarchy().setPlaceholderImage(R.drawable.loading_default);
                // Replacing the layout params with an imageWidth square makes every image cell the
                // same size, whatever the item layout declares.
                ivImage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
                ivImage.setImageSrc(suitCommodity.getCommodityIcon());

                RelativeLayout rlRoot = holder.getView(R.id.rlRoot);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rlRoot.getLayoutParams();
                // Because Java's remainder keeps the sign, position 0 gives -2 % 2 == 0 and gets
                // the left margin, and position 1 gives -1 and gets the right margin. Even
                // positions (left column) are pushed in from the left edge and odd positions from
                // the right. The params object is changed in place, so the margin must be set on
                // every bind or a recycled view keeps the other column's margin.
                if ((position - 2) % 2 == 0) {
                    layoutParams.setMargins(DisplayUtil.dip2px(SuitCommodityActivity.this, 10), 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, DisplayUtil.dip2px(SuitCommodityActivity.this, 10), 0);
                }
                holder.setText(R.id.tvCommodityName, suitCommodity.getSuitName());
                holder.setText(R.id.tvSaleCount, "已售"+suitCommodity.getSaleCount());

                TextView tvCommodityPrice = holder.getView(R.id.tvCommodityPrice);

                TextView tvDiscount = holder.getView(R.id.tvDiscount);

                // The stored price is divided by 100 before formatting, and the minimum of the
                // price range is the value shown.
                tvCommodityPrice.setText("¥" + numFormat.format(suitCommodity.getMinPrice() / 100.0f));

                // A single discount value is shown as is. When the discount has a range, the
                // lowest value is shown with the "起" suffix to mark it as a starting price.
                if (suitCommodity.getMaxDiscount() == suitCommodity.getMinDiscount()) {
                    tvDiscount.setText("¥" + numFormat.format(suitCommodity.getMinDiscount() / 100.0f));
                } else {
                    tvDiscount.setText("¥" + numFormat.format(suitCommodity.getMinDiscount() / 100.0f) + "起");
                }

                // The struck-through price is hidden only when both ends of the price range equal
                // both ends of the discount range, meaning nothing is actually discounted.
                if (suitCommodity.getMaxPrice() == suitCommodity.getMaxDiscount() && suitCommodity.getMinPrice() == suitCommodity.getMinDiscount()) {
                    tvCommodityPrice.setVisibility(View.GONE);
                } else {
                    tvCommodityPrice.setVisibility(View.VISIBLE);
                }
                // ORing in the strike-through flag keeps the paint's existing flags, such as
                // anti-aliasing.
                tvCommodityPrice.getPaint().setFlags(tvCommodityPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SuitCommodityActivity.this, CommodityDetailActivity.class);
                        // The id is sent as a String extra, so the detail screen reads it as a
                        // string.
                        intent.putExtra("commodityId", suitCommodity.getCommodityId()+"");
                        startActivity(intent);
                    }
                });
            }
        };
        rvCommodity.setAdapter(commodityAdapter);

        RefreshGridItemDecoration divider = new RefreshGridItemDecoration(this);
        divider.setDividerHeight(10);
        divider.setDividerWidth(10);
        divider.setDividerColor(R.color.white);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvCommodity.setLayoutManager(layoutManager);
        rvCommodity.setIAdapter(commodityAdapter);
        rvCommodity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // SETTLING is the fling phase after the finger lifts. Pausing the pipeline then
                // avoids decoding images that scroll past, and both idle and dragging resume it.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        rvCommodity.addItemDecoration(divider);
    }

    @Override
    protected void initEvents() {

    }

    private void initTitleBar() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("套装");
    }

    /**
     * Callback of ISuitCommodityView that receives the loaded list. The loading indicator is
     * hidden before the empty check, so it also clears when nothing is returned.
     */
    @Override
    public void loadSuicCommodity(List<MallIndexDetail.SuitCommodity> suitCommodities) {
        hideLoading();
        // On a null or empty list the adapter keeps its current data, which is the initial empty
        // list on first load.
        if (CollectionUtil.isEmpty(suitCommodities)) {
            return;
        }
        commodityAdapter.setData(suitCommodities);
        commodityAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override here brackets the super call with AppInstrumentation begin and
        // end calls, so the framework work between them is timed.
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
