/*
 * Shows the details of one group-buying order the user joined. initData reads the order number,
 * group id and entry-source flag from the intent and asks the presenter for the details. The
 * result comes back through afterQueryGroupBookingDetail, which fills a header (commodity name,
 * join time, recipient, address, member avatars) and appends related commodities to a two-column
 * grid below it. The header is added to the grid as its header view, so the two scroll together.
 * Both the back paths and "open a group" route through isFromOrderFragment or
 * GroupBookingActivity.
 */
package com.nornelor.nailstar.module.mall.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RvRefreshCommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.GroupBookingDetail;
import com.nornelor.nailstar.module.mall.model.entity.GroupBookingMember;
import com.nornelor.nailstar.module.mall.presenter.GroupBookingDetailPresenter;
import com.nornelor.nailstar.module.mall.view.inter.IGroupBookingDetail;
import com.nornelor.nailstar.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与拼团详情
 */
public class JoinGroupDetailActivity extends BaseActivity<GroupBookingDetailPresenter> implements IGroupBookingDetail {

    private String orderNo;//订单编号
    /**
     * Defaults to 0 when the intent carries no "groupId" extra; it is passed to the presenter
     * unchanged.
     */
    private int groupId;//拼团ID

    private View headerView;
    private IRecyclerView rvCommodity;
    private TextView tvOpenGroup;//我也要开团
    private TextView tvCommodityName, tvTime, tvReceiveName, tvAddress;
    private GridView gvMember;
    private View viewMiddle;//中间分隔线
    private ImageView ivShare;

    /**
     * Assigned only after a non-null detail arrives in afterQueryGroupBookingDetail.
     */
    private GroupBookingDetail curGroupBookingDetail;//当前的拼团订单
    /**
     * Backs adapterMember, so members are appended through adapterMember.getData() rather than by
     * replacing this list.
     */
    private List<GroupBookingMember> listMember = new ArrayList<>();
    /**
     * Replaced by the response's related list. The commodity adapter is built on its own new list,
     * so changing this field does not change what the grid shows.
     */
    private List<CommodityDetail.RelatedCommodity> listCommodity = new ArrayList<>();

    private RvRefreshCommonAdapter<CommodityDetail.RelatedCommodity> adapterCommodity;
    private CommonAdapter<GroupBookingMember> adapterMember;

    private Dialog shareDialog;

    /**
     * Chooses the back behaviour: true just finishes; false first opens GroupBookingActivity.
     */
    private boolean isFromOrderFragment;//是否是从订单界面进入的，true：从订单界面进入的

    private LinearLayout llCommodityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so that the base-class setup is included in the
        // measured create time.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_detail);
        // Runs after setContentView because it binds adapters to gvMember and rvCommodity, which
        // initViews must already have looked up.
        initAdapter();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        orderNo = getIntent().getStringExtra("orderNo");
        groupId = getIntent().getIntExtra("groupId", 0);
        isFromOrderFragment = getIntent().getBooleanExtra("isFromOrderFragment", false);
        // The loading indicator stays until afterQueryGroupBookingDetail calls hideLoading.
        showLoading("");
        presenter.loadGroupBookingDetail(LoginHelper.getInstance().getLoginUserId(), orderNo, groupId);
    }

    @Override
    protected GroupBookingDetailPresenter createPresenter() {
        return new GroupBookingDetailPresenter(this);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initShareDialog();
        // Inflated with no parent and then added as the grid's header, so the order and member
        // info scrolls above the commodities.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_join_group_detail, null);
        tvOpenGroup = (TextView) headerView.findViewById(R.id.tvOpenGroup);
        gvMember = (GridView) headerView.findViewById(R.id.gvMember);
        viewMiddle = headerView.findViewById(R.id.viewMiddle);
        rvCommodity = (IRecyclerView) findViewById(R.id.rvCommodity);
        rvCommodity.addHeaderView(headerView);
        // Two columns; imageWidth in initAdapter is sized to fit exactly two cells per row.
        rvCommodity.setLayoutManager(new GridLayoutManager(this, 2));
        tvCommodityName = (TextView) headerView.findViewById(R.id.tvCommodityName);
        tvTime = (TextView) headerView.findViewById(R.id.tvTime);
        tvReceiveName = (TextView) headerView.findViewById(R.id.tvName);
        tvAddress = (TextView) headerView.findViewById(R.id.tvAddress);
        llCommodityName = (LinearLayout) headerView.findViewById(R.id.llCommodityName);
        llCommodityName.setOnClickListener(this);
    }

    private void initTitleBar() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("拼团详情");
        // Title-bar back clicks are delivered to this activity's onClick.
        setBackListener(this);
    }

    private void initShareDialog() {
        // Built once per activity and reused. Both share icons send their clicks to onClick.
        shareDialog = new Dialog(this, R.style.customDialog);
        shareDialog.setContentView(R.layout.dialog_share_wx);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialog_scale);
        shareDialog.findViewById(R.id.ivCircle).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivWeixin).setOnClickListener(this);
    }


    @Override
    protected void initEvents() {
        tvOpenGroup.setOnClickListener(this);
    }

    private void initAdapter() {
        adapterMember = new CommonAdapter<GroupBookingMember>(this, listMember, R.layout.rv_group_booking_member) {
            @Override
            public void convert(ViewHolder holder, GroupBookingMember groupBookingMember) {
                TextView tvGroupHead = (TextView) holder.getView(R.id.tvGroupHead);
                // Only the first member cell (position 0) shows the group-head label. The first
                // entry of joinUsers is therefore treated as the head.
                if (holder.getPosition() == 0) {
                    tvGroupHead.setVisibility(View.VISIBLE);
                } else {
                    tvGroupHead.setVisibility(View.GONE);
                }

                CircleImageView cvAvatar = (CircleImageView) holder.getView(R.id.cvAvatar);
                Glide.with(JoinGroupDetailActivity.this).load(groupBookingMember.getAvatar()).into(cvAvatar);
            }
        };
        gvMember.setAdapter(adapterMember);
        // Screen width minus 30dp (10dp on each side plus a 10dp gap), halved. Example: a 1080px
        // screen where 30dp is 90px gives (1080 - 90) / 2 = 495px per image.
        final int imageWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 10 * 2 + 10)) / 2;
        adapterCommodity = new RvRefreshCommonAdapter<CommodityDetail.RelatedCommodity>(this, R.layout.rv_favourite_commodity_item, new ArrayList<>()) {
            @Override
            protected void convert(RecycleViewHolder holder, CommodityDetail.RelatedCommodity relatedCommodity, int position) {
                ImageCacheView ivPic = (ImageCacheView) holder.getView(R.id.ivImage);
                // Forces a square imageWidth × imageWidth cell whatever the source image's size.
                ivPic.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
                ivPic.setImageSrc(relatedCommodity.getCommodityIcon());
                RelativeLayout rlRoot = (RelativeLayout) holder.getView(R.id.rlRoot);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rlRoot.getLayoutParams();

                TextView tvCommodityPrice = (TextView) holder.getView(R.id.tvCommodityPrice);
                // setFlags replaces the paint's existing flags, so anti-aliasing is set again
                // alongside the strike-through.
                tvCommodityPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // A groupStatus of 1 opens the group-buy commodity page. Every other value
                        // opens the regular commodity page.
                        if (relatedCommodity.getGroupStatus() == 1) {
                            intent = new Intent(JoinGroupDetailActivity.this, GBCommodityDetailActivity.class);
                        } else {
                            intent = new Intent(JoinGroupDetailActivity.this, CommodityDetailActivity.class);
                        }
                        // The numeric id is sent as a String by concatenating it with "".
                        intent.putExtra("commodityId", relatedCommodity.getCommodityId() + "");
                        startActivity(intent);
                    }
                });
            }
        };
        rvCommodity.setIAdapter(adapterCommodity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyBack:
                // Coming from the order list, back simply closes this page. Otherwise the
                // group-buying list is opened first, so the user lands there.
                if (isFromOrderFragment) {
                    finish();
                } else {
                    startActivity(new Intent(this, GroupBookingActivity.class));
                    finish();
                }
                break;
            // Always opens GroupBookingActivity and closes this page, whatever the entry source.
            case R.id.tvOpenGroup:
                //我也要开团
                startActivity(new Intent(this, GroupBookingActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void afterQueryGroupBookingDetail(GroupBookingDetail groupBookingDetail) {
        hideLoading();
        // A null detail leaves nothing to show, so the user is told and the page closes.
        if (groupBookingDetail == null) {
            showToast("拼团详情为空，请稍后重试");
            finish();
            return;
        }
        curGroupBookingDetail = groupBookingDetail;
        tvCommodityName.setText(groupBookingDetail.getCommodityName());//商品名称
        tvTime.setText(groupBookingDetail.getJoinTime());//参团时间
        tvReceiveName.setText(groupBookingDetail.getRecipientName());//收货人
        tvAddress.setText(groupBookingDetail.getAddress());//收货地址

        final List<GroupBookingMember> listBookingMember = groupBookingDetail.getJoinUsers();//参与团的人员
        //参团人员
        if (!CollectionUtil.isEmpty(listBookingMember)) {
            // Appends to whatever the adapter already holds.
            adapterMember.getData().addAll(listBookingMember);
            adapterMember.notifyDataSetChanged();
            // Width for n avatars is n × 50dp plus (n + 1) × 8dp of spacing. Example: 3 members
            // give 150 + 32 = 182dp. The column count equals n, so all avatars sit on one row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 50) * listBookingMember.size() + DisplayUtil.dip2px(this, 8 * (listBookingMember.size() + 1)), ViewGroup.LayoutParams.MATCH_PARENT);
            gvMember.setLayoutParams(layoutParams);
            gvMember.setNumColumns(listBookingMember.size());
        }

        //相关商品
        listCommodity = groupBookingDetail.getRelated();
        // The middle divider shows only when there are related commodities to separate from the
        // header.
        if (!CollectionUtil.isEmpty(listCommodity)) {
            viewMiddle.setVisibility(View.VISIBLE);
            adapterCommodity.getData().addAll(listCommodity);
            adapterCommodity.notifyDataSetChanged();
        } else {
            viewMiddle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the lyBack case in onClick, so the system back key and the title-bar back behave
        // the same way.
        if (isFromOrderFragment) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, GroupBookingActivity.class));
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps the super call in begin/end instrumentation so the
        // performance monitor can time that phase.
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
