/*
 * Shows the detail of one group purchase, loaded by order number and group id from the launching
 * Intent. initData asks GroupBookingDetailPresenter for the data, and afterQueryGroupBookingDetail
 * fills a header view that sits above a two-column grid of related commodities. That callback
 * stores the detail in curGroupBookingDetail, which the member adapter and share() both read
 * later. The header switches between two layouts: a countdown with the remaining member count, or
 * a success view that shows the recipient's address. Sharing builds a WeChat link from a domain
 * cached in PreferenceManager, and both back paths return to GroupBookingActivity unless the
 * screen was opened from the order list.
 */
package com.nornelor.nailstar.module.mall.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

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
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.utils.StringUtil;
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
import com.nornelor.nailstar.util.SocialShareUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class OpenGroupDetailActivity extends BaseActivity<GroupBookingDetailPresenter> implements IGroupBookingDetail {

    private TextView tvCommodityName;//商品名称
    private LinearLayout llCommodityName;
    private TextView tvTime;//开团时间
    private TextView tvResidueNum;//剩余名额
    private GridView gvMember;
    private HorizontalScrollView hvMember;
    /**
     * Backing list handed to the member grid's adapter; afterQueryGroupBookingDetail adds members
     * through adapterMember.getData().
     */
    private List<GroupBookingMember> listMember = new ArrayList<>();
    private TextView tvFinish;
    private TextView tvSuccess;//拼团成功
    private TextView tvOpenGroup;//开团
    private CommonAdapter<GroupBookingMember> adapterMember;
    private IRecyclerView rvCommodity;
    private RvRefreshCommonAdapter<CommodityDetail.RelatedCommodity> adapterCommodity;
    /**
     * Replaced by detail.getRelated() once the detail arrives; the commodity adapter was built
     * with its own empty list and receives these items by copy through addAll.
     */
    private List<CommodityDetail.RelatedCommodity> listCommodity = new ArrayList<>();
    private ImageView ivShare;
    private CountdownView countdownView;//倒计时
    private Dialog shareDialog;

    private String orderNo;//订单号
    private int groupId;//拼团编号
    /**
     * Null until afterQueryGroupBookingDetail runs; the member adapter's convert and share()
     * dereference it.
     */
    private GroupBookingDetail curGroupBookingDetail;
    private boolean isFromOrderFragment;//是否来自拼团订单

    private View headerView;
    private LinearLayout llReceive;//收货人
    private LinearLayout llAddress;//收货地址
    private LinearLayout llTime;//倒计时
    private LinearLayout llNum;//剩余数量
    private View viewReceive;
    private View viewAddress;
    private TextView tvName;
    private TextView tvAddress;
    private View viewMiddle;
    private TextView tvOpen;

    private static final String TAG = OpenGroupDetailActivity.class.getSimpleName();
    /**
     * The "0.00" pattern always prints two decimals and at least one integer digit, so 5 cents
     * becomes "0.05".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");//将金额转换为字符串保留两位小数类型

    /**
     * Server times are parsed as GMT+8 whatever the device zone is, so the countdown is measured
     * against the true instant of the end time.
     */
    private DateTimeFormatter chinaDateTimeFormatter = DateTimeFormat.forPattern(
            "yyyy-MM-dd HH:mm:ss").withZone(
            DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+8:00")));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_group_detail);
        // initAdapter attaches adapters to gvMember and rvCommodity, so those views must already
        // have been looked up by initViews when this runs.
        initAdapter();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        orderNo = getIntent().getStringExtra("orderNo");
        // Falls back to 0 when the caller passes no group id.
        groupId = getIntent().getIntExtra("groupId",0);
        isFromOrderFragment = getIntent().getBooleanExtra("isFromOrderFragment",false);
        // The loading indicator shown here is hidden at the start of afterQueryGroupBookingDetail.
        showLoading("");
        presenter.loadGroupBookingDetail(LoginHelper.getInstance().getLoginUserId(),orderNo,groupId);
    }

    @Override
    protected GroupBookingDetailPresenter createPresenter() {
        return new GroupBookingDetailPresenter(this);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initShareDialog();
        // The header is inflated without a parent, and every header widget is looked up from it
        // rather than from the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_open_group_detail,null);
        countdownView = headerView.findViewById(R.id.cvCount);
        tvCommodityName = headerView.findViewById(R.id.tvCommodityName);
        llCommodityName = headerView.findViewById(R.id.llCommodityName);
        llCommodityName.setOnClickListener(this);
        tvTime = headerView.findViewById(R.id.tvTime);
        tvResidueNum = headerView.findViewById(R.id.tvResidueNum);
        gvMember = headerView.findViewById(R.id.gvMember);
        viewMiddle = headerView.findViewById(R.id.viewMiddle);
        llTime = headerView.findViewById(R.id.llTime);
        llNum = headerView.findViewById(R.id.llNum);
        tvFinish = headerView.findViewById(R.id.tvFinish);
        tvSuccess = headerView.findViewById(R.id.tvSuccess);
        tvOpenGroup = headerView.findViewById(R.id.tvOpenGroup);
        tvOpenGroup.setOnClickListener(this);
        hvMember = headerView.findViewById(R.id.hvMember);
        llReceive = headerView.findViewById(R.id.llReceive);
        llAddress = headerView.findViewById(R.id.llAddress);
        viewReceive = headerView.findViewById(R.id.viewReceive);
        viewAddress = headerView.findViewById(R.id.viewAddress);
        tvName = headerView.findViewById(R.id.tvName);
        tvAddress = headerView.findViewById(R.id.tvAddress);
        tvOpen = headerView.findViewById(R.id.tvOpen);
        rvCommodity = (IRecyclerView) findViewById(R.id.rvCommodity);
        rvCommodity.addHeaderView(headerView);
        // Two columns, which matches the half-screen image width computed in initAdapter.
        rvCommodity.setLayoutManager(new GridLayoutManager(this,2));
    }

    private void initTitleBar(){
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);

        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("拼团详情");
        showOperatorTwoImage(true);
        setOperatorTwoImage(R.drawable.icon_share_grey);
        setOperatorTwoImageOnClickListener(this);

    }

    private void initShareDialog(){
        shareDialog = new Dialog(this,  R.style.customDialog);
        shareDialog.setContentView(R.layout.dialog_share_wx);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_scale);
        // Both share targets route to onClick, which calls share() with the matching platform
        // constant.
        shareDialog.findViewById(R.id.ivCircle).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivWeixin).setOnClickListener(this);
    }

    private void initAdapter(){
        // Fills one member cell. Position 0 gets the leader label. In an unfinished group the last
        // cell is the blank member added in afterQueryGroupBookingDetail, so it shows the
        // empty-slot icon instead of an avatar.
        adapterMember = new CommonAdapter<GroupBookingMember>(this,listMember,R.layout.rv_group_booking_member) {
            @Override
            public void convert(ViewHolder holder, final GroupBookingMember item) {

                TextView tvHead = (TextView) holder.getView(R.id.tvGroupHead);

                if(holder.getPosition() == 0){
                   tvHead.setVisibility(View.VISIBLE);
                }else {
                   tvHead.setVisibility(View.GONE);
                }

                CircleImageView ivAvatar = (CircleImageView) holder.getView(R.id.cvAvatar);
                // Only a "SUCCESS" group has no placeholder, so every cell, the last one included,
                // loads a real avatar when it has one.
                if ("SUCCESS".equals(curGroupBookingDetail.getGroupStatus())){
                      if(!StringUtil.isEmpty(item.getAvatar())){
                          Glide.with(OpenGroupDetailActivity.this).load(item.getAvatar()).into(ivAvatar);
                      }
                }else {
                        if(holder.getPosition() == (getCount()  - 1)){
                            ivAvatar.setImageResource(R.drawable.icon_empty);//空位头像
                        }else {
                            if(!StringUtil.isEmpty(item.getAvatar())){
                                Glide.with(OpenGroupDetailActivity.this).load(item.getAvatar()).into(ivAvatar);
                            }
                        }
                }
            }
        };
        gvMember.setAdapter(adapterMember);

        // Two columns share the screen width minus 30dp of margins, so on a 1080px screen at
        // density 3 each image is (1080 - 90) / 2 = 495px square.
        final int imageWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 30)) / 2;

        adapterCommodity = new RvRefreshCommonAdapter<CommodityDetail.RelatedCommodity>(this, R.layout.rv_favourite_commodity_item, new ArrayList<CommodityDetail.RelatedCommodity>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final CommodityDetail.RelatedCommodity item, int position) {
                ImageCacheView ivImage = (ImageCacheView) holder.getView(R.id.ivImage);
                ivImage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
                ivImage.setImageSrc(item.getCommodityIcon());

                RelativeLayout rlRoot = (RelativeLayout) holder.getView(R.id.rlRoot);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rlRoot.getLayoutParams();
                // Even adapter positions get a 10dp left margin and odd ones a 10dp right margin.
                // Position 2 gives 0 (left), 3 gives 1 (right), and position 1 gives -1 in Java,
                // so it falls to the right branch.
                if ((position-2) % 2 == 0) {
                    layoutParams.setMargins(DisplayUtil.dip2px(OpenGroupDetailActivity.this,10), 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, DisplayUtil.dip2px(OpenGroupDetailActivity.this,10), 0);
                }
                TextView tvPrice2 = (TextView) holder.getView(R.id.tvCommodityPrice);
                // setFlags replaces every paint flag with just strike-through and anti-alias, so
                // the price is drawn crossed out.
                tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); //中划线 效果

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // A groupStatus of 1 opens the group-purchase detail screen; any other
                        // value opens the plain commodity detail. The id is passed as a String
                        // extra.
                        if(item.getGroupStatus() == 1){
                            intent = new Intent(OpenGroupDetailActivity.this, GBCommodityDetailActivity.class);
                        }else {
                            intent = new Intent(OpenGroupDetailActivity.this, CommodityDetailActivity.class);
                        }
                        intent.putExtra("commodityId", item.getCommodityId() + "");
                        startActivity(intent);
                    }
                });
            }
        };
        rvCommodity.setIAdapter(adapterCommodity);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivCircle://分享到朋友圈
                share(SocialShareUtil.CIRCLE);
                break;
            case R.id.ivOperatorTwo://分享
                // The share domain is fetched only while the cache is empty. The dialog opens at
                // once either way, and share() does nothing until the domain has been stored.
                if(StringUtil.isEmpty(PreferenceManager.getInstance().getString("groupCommodityShare",""))){
                    presenter.getCommodityShare();
                }
                shareDialog.show();
                break;
            case R.id.ivWeixin://分享到微信好友
                share(SocialShareUtil.WEIXIN);
                break;
            case R.id.lyBack:
                // Same routing as onBackPressed: go back to the order list, or open
                // GroupBookingActivity first when the screen came from elsewhere.
                if(isFromOrderFragment){
                    finish();
                }else {
                    startActivity(new Intent(this, GroupBookingActivity.class));
                    finish();
                }
                break;
            case R.id.tvOpenGroup://开团
                startActivity(new Intent(this, GroupBookingActivity.class));
                finish();
                break;
        }
    }

    /**
     * Builds the title, the text and the link from curGroupBookingDetail and sends them through
     * SocialShareUtil. It returns without closing the dialog when no share domain is cached.
     */
    private void share(String platform){
        String shareDomain =  PreferenceManager.getInstance().getString("groupCommodityShare","");
        if(StringUtil.isEmpty(shareDomain)){
            return;
        }

        String logo = curGroupBookingDetail.getCommodityIcon();

        // The group price is handled in cents, so 1990 formats as "19.90".
        String price = numFormat.format(curGroupBookingDetail.getGroupPrice() / 100F);
        String content =  "我花了"+price+"元拼了这个商品， 价格很实惠， 快来一起参与吧~";

        // "&groupId=" is percent-encoded as %26groupId%3d so it stays inside the value that the
        // domain ends with. The later unencoded parameters belong to the outer link. For commodity
        // 12 and group 34 the link reads domain + "12%26groupId%3d34&response_type=code...".
        String redirectUrl = shareDomain + curGroupBookingDetail.getCommodityId() + "%26groupId%3d" + curGroupBookingDetail.getGroupId() + "&response_type=code&scope=snsapi_userinfo&state=2#wechat_redirect";

        // With no commodity icon, a bundled image is shared. Otherwise only the first entry of the
        // ";"-separated icon list is used, at 300x300.
        if(StringUtil.isEmpty(logo)){
            SocialShareUtil.getInstance().share(this,"【拼团】"+curGroupBookingDetail.getCommodityName(),content,redirectUrl,
                    R.mipmap.ic_daka_share_image, platform);
        }else {
            SocialShareUtil.getInstance().share(this,"【拼团】"+curGroupBookingDetail.getCommodityName(),content,redirectUrl,
                    StringUtil.compressPic(logo.split(";")[0],300,300), platform);
        }

        shareDialog.dismiss();
    }

    @Override
    public void afterQueryGroupBookingDetail(GroupBookingDetail detail) {
        hideLoading();
        // A null detail closes the screen, so no later code sees a null curGroupBookingDetail.
        if(detail == null){
            showToast("拼团详情为空，请稍后重试");
            finish();
            return;
        }

        curGroupBookingDetail = detail;

        // A successful group hides the countdown and remaining count, and shows the success label,
        // the open-group button and the recipient rows. Any other status does the reverse.
        if("SUCCESS".equals(detail.getGroupStatus())){
            llTime.setVisibility(View.GONE);
            llNum.setVisibility(View.GONE);
            tvFinish.setVisibility(View.GONE);
            tvSuccess.setVisibility(View.VISIBLE);
            tvOpenGroup.setVisibility(View.VISIBLE);
            viewAddress.setVisibility(View.VISIBLE);
            viewReceive.setVisibility(View.VISIBLE);
            llAddress.setVisibility(View.VISIBLE);
            llReceive.setVisibility(View.VISIBLE);
            tvName.setText(detail.getRecipientName());
            tvAddress.setText(detail.getAddress());
        }else {
            viewAddress.setVisibility(View.GONE);
            viewReceive.setVisibility(View.GONE);
            llAddress.setVisibility(View.GONE);
            llReceive.setVisibility(View.GONE);
            llTime.setVisibility(View.VISIBLE);
            llNum.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.VISIBLE);
            tvSuccess.setVisibility(View.GONE);
            tvOpenGroup.setVisibility(View.GONE);
            tvResidueNum.setText(detail.getRemainNum() + "人");
            DateTime endDate = DateTime.parse(detail.getEndTime(), chinaDateTimeFormatter);
            // Both instants are turned into local date-times in the same default zone, so their
            // difference is the real time left. An end 90 seconds away gives 90.
            final int leftSeconds = Seconds.secondsBetween(new LocalDateTime(), new LocalDateTime(endDate.getMillis())).getSeconds();
            Log.e(TAG,"leftSeconds" + leftSeconds);

            // Zero or negative seconds leave the countdown unstarted. Otherwise it starts after a
            // 200ms delay with 200ms taken off, so 90 seconds runs as 89800ms and still ends on
            // time.
            if (leftSeconds > 0) {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        countdownView.start(leftSeconds * 1000L - 200L);
                    }
                }, 200L);
            }
        }

        tvCommodityName.setText(detail.getCommodityName());
        tvTime.setText(detail.getStartTime());

        List<GroupBookingMember> listMembers = detail.getJoinUsers();
        if(!CollectionUtil.isEmpty(listMembers)){
            // Appends a blank member to the detail's own list to stand for the open slot; the
            // adapter draws it with the empty-slot icon.
            if (!"SUCCESS".equals(detail.getGroupStatus())){
                listMembers.add(new GroupBookingMember());
            }
            adapterMember.getData().addAll(listMembers);
            adapterMember.notifyDataSetChanged();
            // The grid width is 50dp per cell plus 8dp gaps on both ends and between cells. Four
            // cells give 200dp + 40dp, and one column per member keeps them in a single row inside
            // hvMember.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this,50)*listMembers.size()+
                    DisplayUtil.dip2px(this,(listMembers.size()+1)*8),LinearLayout.LayoutParams.MATCH_PARENT);
            gvMember.setLayoutParams(params);
            gvMember.setNumColumns(listMembers.size());
        }

        listCommodity = detail.getRelated();
        if(!CollectionUtil.isEmpty(listCommodity)){
            // The divider above the related grid is shown only when there are related commodities
            // to list.
            viewMiddle.setVisibility(View.VISIBLE);
            adapterCommodity.getData().addAll(listCommodity);
            adapterCommodity.notifyDataSetChanged();
        }else {
            viewMiddle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from the order list, back simply returns there. Otherwise GroupBookingActivity is
        // started before this screen finishes.
        if(isFromOrderFragment){
            super.onBackPressed();
        }else {
            startActivity(new Intent(this, GroupBookingActivity.class));
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with matching begin and end calls to the
        // performance monitor.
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
