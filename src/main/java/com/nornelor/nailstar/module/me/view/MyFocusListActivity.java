/*
 * Shows a paged list of the teachers the logged-in user follows. initData requests page 1, and
 * onLoadMore requests the next page when the footer allows it and the list has been scrolled down.
 * Responses come back through loadMyFocusList, which reads the shared pageNo to decide what to do:
 * page 1 replaces the list or shows the empty state, and later pages append to the list or mark
 * the footer as the end. Tapping a row opens DakaHomePageActivity for that teacher's accountId.
 * Lifecycle methods report to Umeng and APMS.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnLoadMoreListener;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.index.view.DakaHomePageActivity;
import com.nornelor.nailstar.module.me.model.entity.FocusTeacher;
import com.nornelor.nailstar.module.me.presenter.MyFocusListPresenter;
import com.nornelor.nailstar.module.me.view.inter.IMyFocusListView;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的关注列表
 */

public class MyFocusListActivity extends BaseActivity<MyFocusListPresenter> implements IMyFocusListView,OnLoadMoreListener {
    private RecyclerViewCommonAdapter<FocusTeacher> adapter;
    /**
     * Holds every row loaded so far across pages. It is created on the first non-empty response
     * and reset whenever page 1 arrives.
     */
    private List<FocusTeacher> focusTeacherList;
    private IRecyclerView rvMsg;
    private LoadMoreFooterView loadMoreFooterView;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private ImageView ivNoData;
    /**
     * Number of the last page requested, starting at 1; loadMyFocusList uses it to choose between
     * replacing and appending.
     */
    private int pageNo=1;

    @Override
    protected MyFocusListPresenter createPresenter() {
        return new MyFocusListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        // Reuses the system-message layout, which provides the rvMsg list and the llNoData
        // empty-state views.
        setContentView(R.layout.activity_system_msg);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        MobclickAgent.onPageStart("我的关注");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的关注");

    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("我的关注");
        showBottomLine(true);
        rvMsg = (IRecyclerView) findViewById(R.id.rvMsg);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        loadMoreFooterView = (LoadMoreFooterView) rvMsg.getLoadMoreFooterView();
        rvMsg.setOnLoadMoreListener(this);

        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        tvNoData = (TextView)findViewById(R.id.tvNoData);
        ivNoData = (ImageView)findViewById(R.id.ivNoData);

        // The empty-state text and image are set once here; loadMyFocusList only toggles their
        // visibility.
        tvNoData.setText("还没有关注");
        ivNoData.setImageResource(R.drawable.blank_attention);
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Resetting to 1 means the response is treated as a first page: it replaces any rows and
        // shows the empty state if it is empty.
        pageNo=1;
        showLoading("");
        presenter.loadFocusList(LoginHelper.getInstance().getLoginUserId(), pageNo);
    }

    private void initAdapter(){
        // The adapter starts with an empty list; loadMyFocusList later replaces its data with the
        // accumulated focusTeacherList.
        adapter = new RecyclerViewCommonAdapter<FocusTeacher>(this, R.layout.rv_item_focus_list, new ArrayList<FocusTeacher>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final FocusTeacher focusTeacher, int position) {
                CircleImageView ivAvatar = (CircleImageView) holder.getView(R.id.ivAvatar);
                // Glide.with(activity) ties the avatar load to this activity's lifecycle.
                Glide.with(MyFocusListActivity.this).load(focusTeacher.getAvatar()).into(ivAvatar);
                holder.setText(R.id.tvNickname,focusTeacher.getNickname());
                holder.setText(R.id.tvScore,"贡献值：" + focusTeacher.getTotalScore());
                // The listener is set again on every bind, so a recycled row view always opens the
                // teacher it currently shows; focusTeacher is final so that the anonymous class
                // can capture it.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyFocusListActivity.this,DakaHomePageActivity.class);
                        intent.putExtra("accountId", focusTeacher.getAccountId());
                        startActivity(intent);
                    }
                });

            }
        };
        rvMsg.setIAdapter(adapter);
    }

    @Override
    protected void initEvents() {
    }



    @Override
    public void onLoadMore() {
        // No request is made when the footer reports that it cannot load more, or while the
        // adapter has no items.
        if (!loadMoreFooterView.canLoadMore() || adapter.getItemCount() == 0) {
            return;
        }
        // Paging only happens once the first fully visible row is past index 2. For example, if
        // row 0 is still fully visible, the footer is hidden and no request is sent.
        if (((LinearLayoutManager) rvMsg.getLayoutManager()).findFirstCompletelyVisibleItemPosition() > 2) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // pageNo is advanced before the request is sent, because the response handler reads it
            // to know this is a later page.
            pageNo = pageNo+1;
            presenter.loadFocusList(LoginHelper.getInstance().getLoginUserId(), pageNo);
        } else {
            loadMoreFooterView.setVisibility(View.GONE);
        }
    }
    @Override
    public void loadMyFocusList(List<FocusTeacher> focusTeacherList) {
        hideLoading();
        rvMsg.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        // First page: the refresh indicator stops, and an empty or null result swaps the list for
        // the empty-state layout without touching the adapter.
        if (pageNo == 1){
            rvMsg.setRefreshing(false);
            if (CollectionUtil.isEmpty(focusTeacherList)) {
                rvMsg.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                return;
            }
        }else{
            // Later page: the loading footer is cleared first. An empty result marks the end only
            // when rows are already shown, and the existing rows are left unchanged.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            if (CollectionUtil.isEmpty(focusTeacherList)) {
                if(!CollectionUtil.isEmpty(adapter.getData())){
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
                return;
            }
        }
        if (this.focusTeacherList == null) {
            this.focusTeacherList = new ArrayList<>();
        }
        if (pageNo == 1){
            // Clearing before adding makes a page-1 response replace the old rows instead of
            // duplicating them.
            this.focusTeacherList.clear();
            this.focusTeacherList.addAll(focusTeacherList);
        }else{
            this.focusTeacherList.addAll(focusTeacherList);
        }


        // The adapter is given the same accumulated list each time, and then the whole view is
        // refreshed.
        adapter.setData(this.focusTeacherList);
        adapter.notifyDataSetChanged();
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
