/*
 * Shows the user's coupons for one status, taken from the "couponType" argument, in a
 * pull-to-refresh list with paged loading. fetchData, onRefresh and onLoadMore each ask the
 * presenter for a page. The presenter answers through loadMyCoupon, which replaces or appends list
 * data depending on mPage. Expired coupons can be long-pressed to open a confirm dialog,
 * confirming sends a delete request, and afterDeleteCoupon removes the row locally. Several flags
 * decide whether a layout pass plays the list's entrance animation.
 */
package com.nornelor.nailstar.module.me.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldavio.common.adapter.MultiItemTypeAdapter;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RvRefreshCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnLoadMoreListener;
import com.veldavio.common.irecyclerview.OnRefreshListener;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.willowtreeapps.spruce.Spruce;
import com.willowtreeapps.spruce.animation.DefaultAnimations;
import com.willowtreeapps.spruce.sort.DefaultSort;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.mall.model.entity.Coupon;
import com.nornelor.nailstar.module.me.presenter.CouponPresenter;
import com.nornelor.nailstar.module.me.view.inter.ICouponView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseFragment<CouponPresenter> implements View.OnClickListener, ICouponView, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = CouponFragment.class.getSimpleName();
    /**
     * Page number of the latest request, shared by all loaders and read by loadMyCoupon to tell a
     * first page from a further one.
     */
    private int mPage = 1;
    private Dialog deleteDialog;
    private LoadMoreFooterView loadMoreFooterView;
    private LinearLayout llNoData;
    private IRecyclerView mRecyclerView;
    private RvRefreshCommonAdapter<Coupon> commonAdapter;
    private TextView tvNoData, tvNoDataDes;
    private ImageView ivNoData;
    private Animator spruceAnimator;
    /**
     * Data-list index of the coupon chosen for deletion, set on long-press and used by both the
     * delete request and the local removal.
     */
    private int deletePos;
    private boolean isFirst = true;
    /**
     * This flag is never set back to true, so once cleared the entrance animation cannot run again
     * for this fragment instance.
     */
    private boolean isStartAnimator = true;
    private boolean isScroll = false;
    /**
     * Set on the first load-more and never cleared, which disables the entrance animation from
     * then on.
     */
    private boolean isLoadMore = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, null);
        // couponType must be set here before initViews and initAdapter run, since both call equals
        // on it, and a missing argument leaves it null.
        if (getArguments() != null) {
            couponType = getArguments().getString("couponType", "");
            Log.e(TAG, "orderType:" + couponType);
        }
        setLazyLoad(true);
        initViews(view);
        initAdapter();
        return view;
    }

    @Override
    protected CouponPresenter createPresenter() {
        return new CouponPresenter(this);
    }
    private String couponType;

    @Override
    protected void initEvents() {

    }

    @Override
    public void fetchData() {
        // Resets paging and shows a loading indicator, which loadMyCoupon hides when the reply
        // arrives.
        mPage = 1;
        showLoading("");
        presenter.loadMyCoupon(LoginHelper.getInstance().getLoginUserId(), mPage, couponType);
    }

    @Override
    protected void initViews(View view) {
        initDeleteDialog();
        mRecyclerView = view.findViewById(R.id.mRecyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // The animation is skipped on a layout after the first one with item 0 fully
                // visible, while the last scroll went toward the end, or after any load-more, and
                // reaching this branch also turns it off for good.
                if ((findFirstCompletelyVisibleItemPosition() == 0 && !isFirst) || isScroll == true || isLoadMore == true) {
                    isStartAnimator = false;
                } else {
                    if (isStartAnimator == true) {
                        // Children animate in order 100 ms apart, each shrinking over 500 ms while
                        // the whole list slides in from one width to the left.
                        spruceAnimator = new Spruce.SpruceBuilder(mRecyclerView)
                                .sortWith(new DefaultSort(100))
                                .animateWith(DefaultAnimations.shrinkAnimator(mRecyclerView, 500),
                                        ObjectAnimator.ofFloat(mRecyclerView, "translationX", -mRecyclerView.getWidth(), 0)
                                                .setDuration(500))
                                .start();
                    }
                    // Marks the first layout as done, so a later layout with item 0 at the top
                    // takes the skip branch.
                    isFirst = false;
                }
            }
        };

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "mRecyclerView dy" + dy);
                // Only the latest delta counts: a downward scroll sets the flag, and an upward or
                // zero delta clears it.
                if (dy > 0) {
                    isScroll = true;
                } else {
                    isScroll = false;
                }
            }
        });
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);

        llNoData = view.findViewById(R.id.llNoData);
        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoDataDes = view.findViewById(R.id.tvNoDataDes);
        ivNoData = view.findViewById(R.id.ivNoData);
        tvNoDataDes.setText("分享好友注册即可获得哦");
        ivNoData.setImageResource(R.drawable.blank_list2);
        // Any value other than UNUSED or USED gets the expired text.
        if (couponType.equals("UNUSED")) {
            tvNoData.setText("暂无未使用的优惠券");
        } else if (couponType.equals("USED")) {
            tvNoData.setText("暂无已使用的优惠券");
        } else {
            tvNoData.setText("暂无已过期的优惠券");
        }
    }

    private void initDeleteDialog() {
        deleteDialog = new Dialog(getActivity(), R.style.customDialog);
        deleteDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_coupon, null);
        deleteDialog.setContentView(view);
        deleteDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
        ((TextView) deleteDialog.findViewById(R.id.tvTips)).setText("您确定要删除该优惠券吗？");
        TextView tvSave = ((TextView) deleteDialog.findViewById(R.id.tvSave));
        tvSave.setTextColor(getResources().getColor(R.color.orange));
        tvSave.setOnClickListener(this);

        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogScaleAnim);

        WindowManager.LayoutParams lp = deleteDialog.getWindow().getAttributes();
        // Two thirds of the screen width, divided first, so a 1080-pixel screen gives 1080 / 3 * 2
        // = 720.
        lp.width = NailStarApplication.getApplication().getScreenWidth() / 3 * 2;
        deleteDialog.getWindow().setAttributes(lp);
    }

    private void initAdapter() {
        commonAdapter = new RvRefreshCommonAdapter<Coupon>(getActivity(), R.layout.rv_coupon_item, new ArrayList<Coupon>()) {
            @Override
            protected void convert(RecycleViewHolder holder, Coupon item, int position) {
                TextView tvMoney = holder.getView(R.id.tvCouponMoney);
                TextView tvMoneySign = holder.getView(R.id.tvMoneySign);
                TextView tvCoupon = holder.getView(R.id.tvCoupon);
                ImageView ivCoupon = holder.getView(R.id.ivCoupon);
                // Each date gets a midnight time appended so it parses as a full timestamp, then
                // is reformatted as year.month.day, and the two dates are joined by a dash.
                holder.setText(R.id.tvDateLimit, DateTimeUtils.getInstance().DateToString(DateTimeUtils.toDate(item.getBeginDate() + " 00:00:00"), "yyyy.MM.dd") + "-"
                        + DateTimeUtils.getInstance().DateToString(DateTimeUtils.toDate(item.getEndDate() + " 00:00:00"), "yyyy.MM.dd"));
                holder.getView(R.id.tvState).setVisibility(View.GONE);
                holder.getView(R.id.tvDateLimit).setVisibility(View.VISIBLE);
                // Status sets the look: UNUSED gets the highlight colour, while EXPIRED and any
                // other value get grey and differ only in the stamp image.
                if (couponType.equals("UNUSED")) {
                    holder.getConvertView().setBackgroundResource(R.drawable.bg_confirm_shape);
                    ivCoupon.setImageResource(R.drawable.coupon_bg_quan);
                    tvMoney.setTextColor(Color.parseColor("#f45d49"));
                    tvMoneySign.setTextColor(Color.parseColor("#f45d49"));
                    tvCoupon.setTextColor(Color.parseColor("#f45d49"));
                } else if (couponType.equals("EXPIRED")) {
                    holder.getConvertView().setBackgroundResource(R.drawable.bg_coupon_overdue);
                    ivCoupon.setImageResource(R.drawable.coupon_bg_expired);
                    tvMoney.setTextColor(Color.parseColor("#b2b2b2"));
                    tvMoneySign.setTextColor(Color.parseColor("#b2b2b2"));
                    tvCoupon.setTextColor(Color.parseColor("#b2b2b2"));
                } else {
                    holder.getConvertView().setBackgroundResource(R.drawable.bg_coupon_overdue);
                    ivCoupon.setImageResource(R.drawable.coupon_bg_use);
                    tvMoney.setTextColor(Color.parseColor("#b2b2b2"));
                    tvMoneySign.setTextColor(Color.parseColor("#b2b2b2"));
                    tvCoupon.setTextColor(Color.parseColor("#b2b2b2"));
                }
                // Both the discount and the minimum spend are shown divided by 100.
                tvMoney.setText(item.getMinusPrice() / 100 + "");
                holder.setText(R.id.tvCondition, "购满" + item.getLimitPrice() / 100 + "使用");
            }
        };
        mRecyclerView.setIAdapter(commonAdapter);

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                if (couponType.equals("EXPIRED")) {
                    // Only expired coupons can be deleted. The adapter position is reduced by two
                    // to index the data list, so a long-press at position 5 targets data item 3,
                    // and returning true consumes the press.
                    deletePos = position - 2;
                    deleteDialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Nothing loads while the footer refuses more loads or the list is empty, and if the rows
        // don't fill the view the footer is hidden instead of requesting.
        if (loadMoreFooterView.canLoadMore() && commonAdapter.getItemCount() > 0) {
            if (RecyclerViewUtil.isFillRecyclerView(mRecyclerView)) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                // The page number goes up before the call, and loadMyCoupon steps it back if the
                // reply fails.
                presenter.loadMyCoupon(LoginHelper.getInstance().getLoginUserId(), ++mPage, couponType);
            } else {
                loadMoreFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page one, and the reply then ends the refresh spinner.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        mPage = 1;
        presenter.loadMyCoupon(LoginHelper.getInstance().getLoginUserId(), mPage, couponType);
    }

    @Override
    public void loadMyCoupon(List<Coupon> dataList, boolean end) {
        hideLoading();
        // mPage, not the reply, decides whether this is treated as a first page or a further one.
        if (mPage == 1) {
            mRecyclerView.setRefreshing(false);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        }
        // An empty reply not marked as the end counts as a failure, so the list stays unchanged
        // and the page number rolls back: after a failed request for page 3, the next load-more
        // asks for page 3 again.
        if (CollectionUtil.isEmpty(dataList) && !end) {
            if (mPage > 1) {
                mPage--;
            }
            showSnackbar(mRecyclerView, "加载失败，请稍后重试");
            return;
        }
        // An empty final reply clears the list on page one, then shows the end marker if rows
        // remain or the empty-state view if none do.
        if (CollectionUtil.isEmpty(dataList) && end) {
            if (mPage == 1) {
                commonAdapter.getData().clear();
            }
            if (!CollectionUtil.isEmpty(commonAdapter.getData())) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                llNoData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
        if (mPage == 1) {
            if (!CollectionUtil.isEmpty(dataList)) {
                // Page 1 replaces the list, and later pages append. An empty page-1 reply has
                // already cleared the list above.
                commonAdapter.setData(dataList);
            }
        } else {
            if (!CollectionUtil.isEmpty(dataList)) {
                commonAdapter.getData().addAll(dataList);
            }
        }
        // Redraws in every case that gets this far, including the empty final reply.
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                deleteDialog.dismiss();
                break;
            case R.id.tvSave:
                deleteDialog.dismiss();
                showLoading("");
                // Deletes by the id of the row chosen on long-press, and the row stays in the list
                // until afterDeleteCoupon reports success.
                presenter.deleteCoupon(LoginHelper.getInstance().getLoginUserId(), commonAdapter.getData().get(deletePos).getCouponId());
                break;
        }
    }

    @Override
    public void afterDeleteCoupon(boolean success, String msg) {
        hideLoading();
        if (success) {
            showToast("删除成功");
            // Turning the animation off stops the layout after removal from replaying the entrance
            // animation.
            isStartAnimator = false;
            // Removes the same index that was sent for deletion, which relies on the list not
            // changing in between.
            commonAdapter.getData().remove(deletePos);
            commonAdapter.notifyDataSetChanged();
        } else {
            // On failure the list is left as it was and the given message is shown.
            showToast(msg);
        }
    }

}
