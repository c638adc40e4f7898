/*
 * Shows a paged list of group-buying items. The presenter fetches pages by number and calls back
 * loadGroupBookingList, which fills both listGroup and the adapter; pull-to-refresh restarts at
 * page 1 and reaching the footer asks for the next page. Each row shows the item image, prices
 * converted from cents, either the opening time or a prompt to open, and up to two member avatars.
 * Tapping a row opens GBCommodityDetailActivity with an index, and a refresh.group.booking.action
 * broadcast carrying an index puts the logged-in user's photo into that row's member list. pageNo,
 * listGroup and the adapter data are shared by all these paths.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.NoAlphaItemAnimator;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.irecyclerview.OnLoadMoreListener;
import com.veldavio.common.irecyclerview.OnRefreshListener;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.RefreshItemDecoration;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.GroupBooking;
import com.nornelor.nailstar.module.mall.presenter.GroupBookingPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IGroupBookingView;
import com.nornelor.nailstar.util.LoginHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GroupBookingActivity extends BaseActivity<GroupBookingPresenter> implements IGroupBookingView, OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "GroupBookingActivity";
    private IRecyclerView rvGroup;
    private LoadMoreFooterView loadMoreFooterView;
    private RecyclerViewCommonAdapter<GroupBooking> adapter;
    /**
     * Page last requested. A value of 1 means the list is replaced, and higher values mean a page
     * is appended. onLoadMore bumps it before the request, so it already names the pending page
     * when the result arrives.
     */
    private int pageNo;
    /**
     * Rows as shown, indexed the same way as the "position" extra of the refresh broadcast; the
     * receiver edits entries here and pushes the list back into the adapter.
     */
    private List<GroupBooking> listGroup = new ArrayList<>();
    /**
     * Always two decimals: 1990 cents / 100 prints "19.90", 500 prints "5.00".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    // 配置日期格式
    private DateTimeFormatter dayAndTimeFormatter = DateTimeFormat.forPattern("MM.dd HH:mm");
    /**
     * Parses the server's begin time; it is used with chinaTimeZone so the string is read as
     * Shanghai wall time whatever the device zone is.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private DateTimeZone chinaTimeZone = DateTimeZone.forID("Asia/Shanghai");
    // 刷新列表的广播接收者
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh.group.booking.action".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 0);
                // A missing extra defaults to 0, and any index outside the current list is ignored
                // so get() cannot throw.
                if (listGroup == null || position < 0 || position >= listGroup.size()) {
                    return;
                }
                GroupBooking gb = listGroup.get(position);
                String[] users = null;
                if (!StringUtil.isEmpty(gb.getUsers())) {
                    users = gb.getUsers().split(";");
                }
                // 修改集合中的数据
                if (users != null) {
                    // The logged-in user's photo URL goes first and only the first existing entry
                    // is kept, so the stored string holds at most two URLs, which is as many as a
                    // row can show.
                    if (users.length == 1) {
                        // 已有一个人拼团，把当前用户加上
                        gb.setUsers(LoginHelper.getInstance().getLoginUserPhotourl() + ";" + users[0]);
                    } else {
                        gb.setUsers(LoginHelper.getInstance().getLoginUserPhotourl() + ";" + users[0]);
                    }
                } else {
                    // No members yet: the user becomes the only entry, which convert draws in the
                    // second avatar slot.
                    gb.setUsers(LoginHelper.getInstance().getLoginUserPhotourl());
                }

                listGroup.remove(position);
                listGroup.add(position, gb);
                // 刷新列表
                adapter.getData().clear();
                adapter.setData(listGroup);
                // Only the edited row is rebound; change animations are switched off in initViews,
                // so it does not flash.
                adapter.notifyItemChanged(position);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so it spans the base setup and layout, and it is
        // closed by onActivityCreateEnd.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_course);

        // Registered here and removed in onDestroy, so rows can be updated whenever this activity
        // exists, even while it is not in front.
        registerReceiver();

        // 初始化adapter
        initAdapter();
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * 注册广播接收者，用于刷新拼团列表额人头像
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh.group.booking.action");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * 注销广播接收者
     */
    private void unRegistReceiver() {
        // Nulling the field makes a second call do nothing; unregistering the same receiver twice
        // would throw IllegalArgumentException.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }


    @Override
    protected GroupBookingPresenter createPresenter() {
        return new GroupBookingPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The indicator shown here is dismissed in loadGroupBookingList.
        showLoading("");
        pageNo = 1;
        presenter.getGroupBookingList(pageNo);
    }

    @Override
    protected void initViews() {
        initTitleBar();

        rvGroup = findViewById(R.id.rvCourse);
        // The change duration is zeroed on the custom animator, and the cast below relies on
        // NoAlphaItemAnimator being a SimpleItemAnimator.
        rvGroup.setItemAnimator(new NoAlphaItemAnimator());
        rvGroup.getItemAnimator().setChangeDuration(0);
        // 关闭局部刷新的闪烁效果
        ((SimpleItemAnimator) rvGroup.getItemAnimator()).setSupportsChangeAnimations(false);

        RefreshItemDecoration refreshItemDecoration = new RefreshItemDecoration(this, 1);
        refreshItemDecoration.setDividerColor(R.color.line);
        refreshItemDecoration.setDividerHeight(1);
        rvGroup.addItemDecoration(refreshItemDecoration);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));

        loadMoreFooterView = (LoadMoreFooterView) rvGroup.getLoadMoreFooterView();
        rvGroup.setOnRefreshListener(this);
        rvGroup.setOnLoadMoreListener(this);
        rvGroup.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // 惯性滑动时暂停加载图片
                    Fresco.getImagePipeline().pause();
                } else {
                    // Any other state, idle or finger drag, resumes image loading.
                    Fresco.getImagePipeline().resume();
                }
            }
        });
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // 修改状态栏颜色
        setStatusBarColor(R.color.white);

        // 是否显示后退箭头
        showBack(true);

        // 后退箭头图标
        setBackImageResouce(R.drawable.nav_back);

        // 显示分割线
        showBottomLine(true);

        // 显示标题区域
        showHeadTitle(true);

        // 设置标题内容
        setHeadTitle("拼团");
    }

    @Override
    protected void initEvents() {
    }


    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // Starts with an empty list and dereferences rvGroup, so initViews must already have run
        // when this is called from onCreate.
        adapter = new RecyclerViewCommonAdapter<GroupBooking>(this, R.layout.rv_group_booking_item, new ArrayList<>()) {
            @Override
            protected void convert(final RecycleViewHolder holder, final GroupBooking groupBooking, final int position) {
                TextView tvPrimePrice = holder.getView(R.id.tvPrimePrice);
                // Strike-through marks the original price; it is set on every bind because the
                // paint belongs to a recycled view.
                tvPrimePrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                CircleImageView cvMemberOne = holder.getView(R.id.cvGroupMemberOne);
                CircleImageView cvMemberTwo = holder.getView(R.id.cvGroupMemberTwo);
                TextView tvOpenGroup = holder.getView(R.id.tvOpenGroup);
                // 开团时间
                DateTime beginTime = DateTime.parse(groupBooking.getGroupBeginTime(), dateTimeFormatter.withZone(chinaTimeZone));
                // 当前时间与开团时间相差多少秒
                int seconds = Seconds.secondsBetween(new LocalDateTime(beginTime.getMillis()), new LocalDateTime()).getSeconds();
                // The same instant as device-local wall time. For example, a begin time of 10:00
                // with now at 09:59 gives -60 above, so the label shows the opening time; from
                // 10:00 on the count is 0 or more and the prompt shows.
                LocalDateTime localTime = new LocalDateTime(beginTime.getMillis());
                // 开团时间是否为将来开团
                if (seconds < 0) {
                    // 是
                    tvOpenGroup.setText(localTime.toString(dayAndTimeFormatter) + "开团");
                    // Future opening: clock icon on the left. setCompoundDrawables draws nothing
                    // without bounds, so they are set to the drawable's minimum size.
                    Drawable drawableDetail = getResources().getDrawable(R.drawable.mail_icon_time);
                    drawableDetail.setBounds(0, 0, drawableDetail.getMinimumWidth(), drawableDetail.getMinimumHeight());
                    tvOpenGroup.setCompoundDrawables(drawableDetail, null, null, null);
                } else {
                    // 否
                    tvOpenGroup.setText("去开团");
                    // Open now: the arrow icon goes on the right instead.
                    Drawable drawableDetail = getResources().getDrawable(R.drawable.icon_detail_white);
                    drawableDetail.setBounds(0, 0, drawableDetail.getMinimumWidth(), drawableDetail.getMinimumHeight());
                    tvOpenGroup.setCompoundDrawables(null, null, drawableDetail, null);
                }

                ImageCacheView ivGroupBooking = holder.getView(R.id.ivGroupBooking);
                // Width is screen width less 27dp; height is 0.357 of screen width, e.g. a 1080px
                // screen gives (int) 385.56 = 385px.
                ivGroupBooking.getLayoutParams().width = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(GroupBookingActivity.this, 27);
                ivGroupBooking.getLayoutParams().height = (int)(NailStarApplication.getApplication().getScreenWidth() * 0.357);
                if (!StringUtil.isEmpty(groupBooking.getCommodityIcon())) {
                    // Only the first of the ';'-separated image URLs is used; a value made only of
                    // ';' splits into an empty array and no image is set.
                    String[] images = groupBooking.getCommodityIcon().split(";");
                    if (images != null && images.length > 0) {
                        ivGroupBooking.setImageSrc(images[0]);
                    }
                }

                holder.setText(R.id.tvGroupCommodity, groupBooking.getCommodityName());
                // Prices are stored in cents, so a groupPrice of 1990 shows as 拼团价¥19.90.
                holder.setText(R.id.tvGroupBookingPrice, "拼团价¥" + numFormat.format((float) groupBooking.getGroupPrice() / 100));
                // Equal minimum and maximum prices print one original price; otherwise a range is
                // printed.
                if (groupBooking.getMaxPrice() == groupBooking.getMinPrice()) {
                    tvPrimePrice.setText("原价¥" + numFormat.format((float) groupBooking.getMinPrice() / 100));
                } else {
                    // A range uses the same format, so 1990 to 2990 shows as "¥19.90 ~ ¥29.90" with
                    // two decimals.
                    tvPrimePrice.setText("原价¥" + numFormat.format((float) groupBooking.getMinPrice() / 100) + " ~ ¥" + numFormat.format((float) groupBooking.getMaxPrice() / 100));
                }

                if (!StringUtil.isEmpty(groupBooking.getUsers())) {
                    String[] users = groupBooking.getUsers().split(";");
                    if (users != null && users.length > 0) {
                        // One member is drawn in the second slot with the first hidden; two or
                        // more show only the first two URLs, in order.
                        if (users.length == 1){
                            // 1个人
                            cvMemberOne.setVisibility(View.GONE);
                            cvMemberTwo.setVisibility(View.VISIBLE);
                            Glide.with(GroupBookingActivity.this).load(users[0]).into(cvMemberTwo);
                        } else {
                            // 2个人
                            cvMemberOne.setVisibility(View.VISIBLE);
                            cvMemberTwo.setVisibility(View.VISIBLE);
                            Glide.with(GroupBookingActivity.this).load(users[0]).into(cvMemberOne);
                            Glide.with(GroupBookingActivity.this).load(users[1]).into(cvMemberTwo);
                        }
                    } else {
                        // 没有人
                        cvMemberOne.setVisibility(View.GONE);
                        // Both avatars are hidden explicitly because the holder may come from a
                        // row that showed some.
                        cvMemberTwo.setVisibility(View.GONE);
                    }
                } else {
                    // 没有人
                    cvMemberOne.setVisibility(View.GONE);
                    cvMemberTwo.setVisibility(View.GONE);
                }


                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent gbCommodityDetailIntent = new Intent(GroupBookingActivity.this, GBCommodityDetailActivity.class);
                        gbCommodityDetailIntent.putExtra("isFromGroupBooking", true);
                        // The index sent is the adapter position minus two, not the position
                        // itself. A refresh broadcast that carries this value back is used by the
                        // receiver as an index into listGroup, so the offset has to line up with
                        // that list.
                        gbCommodityDetailIntent.putExtra("position", position - 2);
                        gbCommodityDetailIntent.putExtra("commodityId", "" + groupBooking.getCommodityId());
                        startActivity(gbCommodityDetailIntent);
                    }
                });
            }
        };
        rvGroup.setIAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // Only asks for a page when the footer allows it and rows exist; pageNo is bumped before
        // the call so loadGroupBookingList sees the new page number.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            // When position 2 is the first fully visible item, the footer is hidden and nothing is
            // fetched.
            if (((LinearLayoutManager) rvGroup.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 2) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                presenter.getGroupBookingList(++pageNo);
            } else {
                loadMoreFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Hides the footer and restarts at page 1, so loadGroupBookingList replaces the rows
        // instead of appending them.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        pageNo = 1;
        presenter.getGroupBookingList(pageNo);
    }


    @Override
    public void loadGroupBookingList(List<GroupBooking> list) {
        hideLoading();
        // First page: stop the refresh spinner. An empty result only shows a toast and keeps the
        // rows already displayed.
        if (pageNo == 1) {
            rvGroup.setRefreshing(false);
            if (CollectionUtil.isEmpty(list)) {
                showToast("暂无拼团商品");
                return;
            }
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            // An empty later page marks the end only when rows exist, so an empty list gets no end
            // footer.
            if (CollectionUtil.isEmpty(list)) {
                if (!CollectionUtil.isEmpty(adapter.getData())) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
                return;
            }
        }
        if (listGroup == null) {
            listGroup = new ArrayList<>();
        }

        // Page 1 replaces the data in both the adapter and listGroup; later pages append the same
        // items to both so their indexes stay aligned.
        if (pageNo == 1) {
            // 刷新时丢弃旧数据，避免重复
            listGroup.clear();
            adapter.setData(list);
        } else {
            adapter.getData().addAll(list);
        }
        listGroup.addAll(list);

        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, tying its lifetime to this activity.
        unRegistReceiver();
    }

    /**
     * These lifecycle overrides only wrap the superclass call in begin/end instrumentation hooks.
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
