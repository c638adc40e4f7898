/*
 * Shows one commodity collection: a cover banner above a list of its commodities, with the title
 * from the intent as the page title. initViews sizes the cover and builds the list adapter.
 * initData reads the collection id, shows a loading indicator and asks the presenter for the
 * collection. The view callback loadQualityCommodity then hides the indicator and fills the banner
 * and the list. Tapping a row opens that commodity's detail screen, and prices arrive in
 * hundredths and are shown with two decimals.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.widget.DividerItemDecoration;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.presenter.QualityCommodityPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IQualityCommodityView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class QualityCommodityActivity extends BaseActivity<QualityCommodityPresenter> implements IQualityCommodityView {
    private static final String TAG = "QualityCommodityActivity";
    /**
     * Intent extra keys: callers pass the collection id as an int and the title as a string.
     */
    public static final String COLLECTION_ID = "collectionId";
    public static final String TITLE = "title";

    private int collectionId;
    /**
     * Cover height, set in initViews to a third of the screen width.
     */
    private int imageHeight = 0;
    private String title;

    private TextView tvTitle;
    private RecyclerViewCommonAdapter<MallIndexDetail.Commodity> adapter;
    private RecyclerView rvCommodity;
    private ImageCacheView ivCover;
    private DecimalFormat numFormat = new DecimalFormat("0.00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quality_commodity);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected QualityCommodityPresenter createPresenter() {
        return new QualityCommodityPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing id reads as 0 and is still sent to the presenter.
        collectionId = getIntent().getIntExtra(COLLECTION_ID, 0);
        // The indicator is hidden in loadQualityCommodity, including when that method receives
        // null.
        showLoading("");
        presenter.loadQualityCommodity(collectionId);
    }

    @Override
    protected void initViews() {
        // A width of 1080 gives 360. The int cast drops any fraction, so 1000 gives 333.
        imageHeight = (int) (NailStarApplication.getApplication().getScreenWidth() * (1f / 3));
        initTitleBar();
        rvCommodity = (RecyclerView) findViewById(R.id.rvCommodity);
        ivCover = (ImageCacheView) findViewById(R.id.ivCover);
        ivCover.getLayoutParams().height = imageHeight;
        adapter = new RecyclerViewCommonAdapter<MallIndexDetail.Commodity>(this, R.layout.lv_mall_rank_commodity_item, new ArrayList<MallIndexDetail.Commodity>()) {
            @Override
            protected void convert(RecycleViewHolder holder, MallIndexDetail.Commodity item, int position) {
                ImageCacheView ivCommodityIcon = (ImageCacheView) holder.getView(R.id.ivCommodityIcon);
                // Rows are recycled, so the placeholder is set on every bind before the new image
                // loads.
                ivCommodityIcon.getHierarchy().setPlaceholderImage(R.drawable.loading_default);
                ivCommodityIcon.setImageSrc(item.getCommodityIcon());
                holder.setText(R.id.tvCommodityName, item.getCommodityName());
                holder.setText(R.id.tvSaleCount, "已售:" + item.getSaleCount());

                TextView tvOriginalPrice = (TextView) holder.getView(R.id.tvOriginalPrice);
                TextView tvCommodityPrice = (TextView) holder.getView(R.id.tvCommodityPrice);
                // The struck-through original price is the lowest list price, so 2990 becomes
                // "¥29.90".
                tvOriginalPrice.setText("¥" + numFormat.format(item.getMinPrice() / 100f));
                // Equal discount bounds show one price. Otherwise the lowest discount is shown
                // followed by "起"; for example, discounts of 1990 and 2590 give "¥19.90起".
                if (item.getMaxDiscount() == item.getMinDiscount()) {
                    tvCommodityPrice.setText("¥" + numFormat.format(item.getMinDiscount() / 100f));
                } else {
                    tvCommodityPrice.setText("¥" + numFormat.format(item.getMinDiscount() / 100f) + "起");
                }

                // The original price appears only when the list range differs from the discount
                // range at either end; for example, a minimum price of 2990 with a minimum
                // discount of 1990 shows it.
                if (item.getMaxPrice() != item.getMaxDiscount() || item.getMinPrice() != item.getMinDiscount()) {
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                } else {
                    tvOriginalPrice.setVisibility(View.GONE);
                }
                // OR-ing in the strike flag has no further effect once it is set, so applying it
                // on every bind is harmless.
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // A new listener on each bind replaces the one left by the row's previous item, so
                // a tap opens the item now shown.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(QualityCommodityActivity.this, CommodityDetailActivity.class);
                        // The numeric id is sent as a string, built by concatenating it with an
                        // empty string.
                        intent.putExtra("commodityId", "" + item.getCommodityId());
                        startActivity(intent);
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvCommodity.setLayoutManager(linearLayoutManager);
        rvCommodity.setHasFixedSize(true);
        rvCommodity.setNestedScrollingEnabled(false);
        rvCommodity.setAdapter(adapter);
        // 1: vertical list divider
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        divider.setDividerColor(R.color.color_line);
        rvCommodity.addItemDecoration(divider);
    }


    @Override
    protected void initEvents() {

    }

    private void initTitleBar() {
        // title is null when the extra is absent and is passed to setHeadTitle unchanged.
        title = getIntent().getStringExtra(TITLE);
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle(title);
    }

    @Override
    public void loadQualityCommodity(MallIndexDetail.QualityCommodityList commodityList) {
        hideLoading();
        // A null result leaves the current banner and list untouched, and the indicator was
        // already hidden above.
        if (commodityList == null) {
            return;
        }
        ivCover.setImageSrc(commodityList.getCollectionBanner());
        // The adapter is given the collection's commodities and then told to redraw every row.
        adapter.setData(commodityList.getCommodities());
        adapter.notifyDataSetChanged();
    }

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
