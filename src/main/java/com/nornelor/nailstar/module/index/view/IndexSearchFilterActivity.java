/*
 * Shows a grid of categories and two price fields, and sends the chosen filter to the rest of the
 * app as a local broadcast before closing. Earlier prices come from the launching intent and fill
 * the fields in initViews. initData reads the earlier category and asks the presenter for the
 * list, which comes back through loadCategoryList. The grid's click handler, the cancel button and
 * loadCategoryList all share selectPos and selectCategory, and handlerSelect checks the price text
 * before updateFilter sends it.
 */
package com.nornelor.nailstar.module.index.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.index.presenter.IndexSearchFilterPresenter;
import com.nornelor.nailstar.module.index.view.inter.IIndexSearchFilterView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.util.ArrayList;
import java.util.List;

public class IndexSearchFilterActivity extends BaseActivity<IndexSearchFilterPresenter> implements IIndexSearchFilterView {


    private GridView gvCagegory;
    private EditText etMinPrice;
    private EditText etMaxPrice;

    private CommonAdapter<MallIndexDetail.Category> adapter;
    /**
     * Grid position drawn as selected, or -1 for none; convert compares it with each cell's
     * position.
     */
    private int selectPos = -1;
    /**
     * Category sent on save; null means no category filter, and it can be non-null while selectPos
     * is -1.
     */
    private MallIndexDetail.Category selectCategory;
    /**
     * Prices passed in by the caller; 0 stands for an unset bound, both here and in the broadcast.
     */
    private float minPrice;
    private float maxPrice;

    @Override
    protected IndexSearchFilterPresenter createPresenter() {
        return new IndexSearchFilterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // APM tracing wraps super.onCreate and the layout inflation so that the creation time
        // includes both.
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_commodity_category);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        // A missing extra defaults to 0, so it looks the same as a bound that was never set.
        minPrice = getIntent().getFloatExtra("minPrice", 0);
        maxPrice = getIntent().getFloatExtra("maxPrice", 0);

        etMinPrice = findViewById(R.id.etMinPrice);
        etMaxPrice = findViewById(R.id.etMaxPrice);
        gvCagegory = findViewById(R.id.gvCategory);

        // Only a nonzero bound fills a field; "" + float prints the float form, so 25 shows as
        // "25.0".
        if(minPrice != 0) {
            etMinPrice.setText("" + minPrice);
            // Puts the cursor at the end of the text that was filled in.
            Selection.setSelection(etMinPrice.getText(), etMinPrice.getText().toString().length());
        }
        if(maxPrice != 0) {
            etMaxPrice.setText("" + maxPrice);
            Selection.setSelection(etMaxPrice.getText(), etMaxPrice.getText().toString().length());
        }
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before the load so that loadCategoryList can find this category's grid position.
        selectCategory = (MallIndexDetail.Category) getIntent().getSerializableExtra("selectCategory");
        // The result comes back through loadCategoryList.
        presenter.loadSearchResult();
    }

    @Override
    protected void initEvents() {
        // All three views send clicks to onClick, which chooses by view id.
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
        findViewById(R.id.tvMask).setOnClickListener(this);
    }

    private void initAdapter() {
        // Starts with an empty list; loadCategoryList supplies the rows later.
        adapter = new CommonAdapter<MallIndexDetail.Category>(IndexSearchFilterActivity.this, new ArrayList<>(), R.layout.gv_item_commodity_category) {
            @Override
            public void convert(ViewHolder holder, MallIndexDetail.Category category) {
                TextView tvCategory = (TextView) holder.getView(R.id.tvCategory);
                tvCategory.setText(category.getCategoryName());

                LinearLayout llSelect = (LinearLayout) holder.getView(R.id.llSelect);
                ImageView ivSelect = (ImageView) holder.getView(R.id.ivSelect);
                if (selectPos == holder.getPosition()) {
                    llSelect.setBackgroundResource(R.drawable.bg_border_select_category);
                    tvCategory.setTextColor(getResources().getColor(R.color.orange));
                    ivSelect.setVisibility(View.VISIBLE);
                } else {
                    ivSelect.setVisibility(View.GONE);
                    tvCategory.setTextColor(getResources().getColor(R.color.color_text_main));
                    llSelect.setBackgroundResource(R.drawable.bg_border_unselect_category);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected cell clears the choice, and tapping another cell
                        // moves it. With selectPos 2, tapping cell 2 gives -1 and null, while
                        // tapping cell 5 gives 5 and that category.
                        if (selectPos == holder.getPosition()) {
                            selectPos = -1;
                            selectCategory = null;
                        } else {
                            selectPos = holder.getPosition();
                            selectCategory = category;
                        }
                        // Redraws every cell so the old highlight goes away.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        gvCagegory.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel clears the category and both prices but leaves the screen open and sends
            // nothing.
            case R.id.tvCancel:
                selectCategory = null;
                selectPos = -1;
                etMaxPrice.setText("");
                etMinPrice.setText("");
                adapter.notifyDataSetChanged();
                break;
            case R.id.tvSave:
                handlerSelect();
                break;
            // Tapping the mask closes the screen without a broadcast, so the edits are dropped.
            case R.id.tvMask:
                finish();
                break;
        }
    }

    private void handlerSelect() {
        String min = etMinPrice.getText().toString();
        String max = etMaxPrice.getText().toString();
        // With both fields empty, the broadcast carries 0 and 0 (no price limit) plus the current
        // category.
        if(StringUtil.isEmpty(min) && StringUtil.isEmpty(max)) {
            this.updateFilter(0, 0);
            return;
        }

        try {
            // An empty field becomes 0. For min "10" and max "", minf is 10 and maxf is 0, the max
            // checks are skipped, and (10, 0) is sent.
            float minf = StringUtil.isEmpty(min) ? 0 : Float.parseFloat(min);
            float maxf = StringUtil.isEmpty(max) ? 0 : Float.parseFloat(max);
            // The checks run only when a max is entered: it must be above 0 and at least min. Min
            // 50 with max 20 shows a toast and the screen stays open; equal values pass.
            if(!StringUtil.isEmpty(max)) {
                if (maxf <= 0) {
                    showToast("价格最大值必须大于0");
                    return;
                }
                if (maxf < minf) {
                    showToast("价格最大值必须大于价格最小值");
                    return;
                }
            }
            this.updateFilter(minf, maxf);
        }catch (Exception e) {
            showToast("输入有误");
        }
    }

    private void updateFilter(float min, float max) {
        Intent intent = new Intent();
        // The category may be null. Receivers must register for this exact action string to get
        // the filter.
        intent.putExtra("category", this.selectCategory);
        intent.putExtra("minPrice", min);
        intent.putExtra("maxPrice", max);
        intent.setAction("refresh.mall.search.filter.action");
        // LocalBroadcastManager delivers only to receivers registered in this app process; the
        // screen closes right after sending.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void loadCategoryList(List<MallIndexDetail.Category> list) {
        // An empty list leaves the grid and selectPos as they were.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        // Matching is by category id, not by reference, and the first match wins. If nothing
        // matches, selectPos stays -1 but selectCategory is kept, so saving still sends it.
        if (selectCategory != null) {
            for (int i = 0; i < list.size(); i++) {
                if (selectCategory.getCategoryId().equals(list.get(i).getCategoryId())) {
                    selectPos = i;
                    break;
                }
            }
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override

    protected void onRestart() {

        // The same APM begin and end calls bracket super.onRestart; onResume and onStart below do
        // the same.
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
