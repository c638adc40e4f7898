/*
 * Shows the "me" tab: a profile header inside an IRecyclerView holding avatar, nickname, counters,
 * order-status badges and wallet figures, plus entry points to the user's other pages. On each
 * resume it refreshes cached login details and the local download count, then queryInfo either
 * fills the header from LoginHelper and asks MePresenter for fresh data, or resets the header for
 * a logged-out user. The presenter answers through loadMyInfo, which saves the returned profile
 * via LoginHelper and fills the counters and badges. The header widgets and the share dialog only
 * exist after initViews has run. onClick routes every tap in the header and the share dialog, most
 * of them through a login check.
 */
package com.nornelor.nailstar.module.me.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseFragment;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.model.entity.DownloadVideo;
import com.nornelor.nailstar.module.mall.view.OrderActivity;
import com.nornelor.nailstar.module.mall.view.ShoppingCartActivity;
import com.nornelor.nailstar.module.me.model.entity.MeModel;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.module.me.presenter.MePresenter;
import com.nornelor.nailstar.module.me.view.inter.IMeView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SocialShareUtil;
import com.nornelor.nailstar.util.VideoDownloadHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment<MePresenter> implements
        IMeView {
    private View headerView;
    private TextView tvNickname;
    private CircleImageView cvAvatar;
    private TextView tvCollectNum;
    private TextView tvFocusNum;
    private TextView tvPhotoNum;
    private TextView tvDownloadNum;
    private TextView tvWaitPayNum;
    private TextView tvWaitDeliverNum;
    private TextView tvWaitReceiveNum;
    private TextView tvWaitCommentNum;
    private TextView tvCartNum;
    private TextView tvBalance;
    private TextView tvCouponNum;
    private TextView tvCoinNum;
    private IRecyclerView rvMe;

    /**
     * Built by queryInfo from LoginHelper's cached values and handed to PersonalSettingActivity as
     * the "personInfo" extra; loadMyInfo later updates its check status from the server reply.
     */
    private PersonInfo personInfo;
    /**
     * Username from the last successful loadMyInfo, passed to PersonalSettingActivity; it stays
     * null until the presenter has answered once.
     */
    private String phoneNumber;
    private List<DownloadVideo> downloadVideoList;
    private RecyclerViewCommonAdapter<String> adapter;
    /**
     * Formats the balance with exactly two decimals, so 12.5 becomes "12.50" and 0 becomes "0.00".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");
    /**
     * Coin count from the last MeModel, forwarded to KaCoinsActivity as the "KA_COINS" extra so
     * that page starts with the same number.
     */
    private int kaCoinsAmounts;   //喀币数量
    private Dialog shareDialog;
    /**
     * True until the first query, so the first onResume loads the profile even when the visibility
     * hint is false; later resumes reload only while the tab is visible.
     */
    private boolean isNeedResume = true;
    
    @Override
    protected MePresenter createPresenter() {
        // The presenter keeps this fragment as its IMeView, and its network result comes back
        // through loadMyInfo(MeModel).
        return new MePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, R.layout.fragment_me, container, false);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible while the fragment is already resumed, the normal lifecycle
        // calls no onResume, so it is called by hand to refresh the header.
        if(isVisibleToUser && isResumed()){
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginHelper.getInstance().isLogin()) {
            // These views are only assigned in initViews, so each one is null-checked before the
            // cached nickname and avatar are shown.
            if (tvNickname!=null){
                tvNickname.setText(LoginHelper.getInstance().getLoginUserNickname());
            }
            if (cvAvatar != null) {
                Glide.with(getActivity()).load(LoginHelper.getInstance().getLoginUserPhotourl()).into(cvAvatar);
            }
        }
        //已下载的视频
        downloadVideoList = VideoDownloadHelper.getInstance().loadDownloadVideos();
        // The download count is read from local storage on every resume, whether or not the tab is
        // visible or the user is logged in; null or empty shows "0".
        if (!CollectionUtil.isEmpty(downloadVideoList)) {
            if (tvDownloadNum!=null){
                tvDownloadNum.setText(downloadVideoList.size() + "");
            }
        } else {
            if (tvDownloadNum!=null){
                tvDownloadNum.setText("0");
            }
        }
        // Skips the profile query and the page-start event when the tab is hidden and the first
        // load has already happened.
        if (!getUserVisibleHint() && !isNeedResume)return;
        //查询个人信息
        queryInfo();
        isNeedResume = false;
        //友盟页面统计：我的
        MobclickAgent.onPageStart("我的");
    }
    
    @Override
    public void onPause() {
        // The page-end event is sent on every pause, while onPageStart is only sent when onResume
        // passes its visibility guard.
        super.onPause();
        //友盟页面统计：我的
        MobclickAgent.onPageEnd("我的");
    }
    
    @Override
    protected void initViews(View rootView) {
        setHeadTitle("我的");
        rvMe = (IRecyclerView) rootView.findViewById(R.id.rvCommon);
        // The whole profile layout is inflated without a parent and added as the list header;
        // every widget found below lives inside this header, not in the fragment's root view.
        headerView = View.inflate(getContext(), R.layout.header_me, null);
        rvMe.addHeaderView(headerView);//添加头部
        final LinearLayoutManager lm = new LinearLayoutManager(getActivity().getApplicationContext());
        rvMe.setLayoutManager(lm);

        // Toggles the title bar as the list scrolls: while the first visible position is below 2
        // and the avatar still shows, the title and operator images stay hidden so the header
        // itself acts as the title.
        rvMe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = lm.findFirstVisibleItemPosition();
                // For example, with position 0 and the avatar fully on screen, isCover is false
                // and the bar is hidden; once the avatar shows less than 20% of its height, the
                // bar appears.
                if (position < 2 && !isCover(cvAvatar)) {
                    showHeadTitle(false);
                    showOperatorOneImage(false);
                    showOperatorTwoImage(false);
                    showBottomLine(false);
                } else {
                    // Keeps a hidden tab from showing its title bar over another tab when a scroll
                    // event arrives late.
                    if (!getUserVisibleHint()) return;
                    showHeadTitle(true);
                    showOperatorOneImage(true);
                    showOperatorTwoImage(true);
                    showBottomLine(false);
                }
            }
        });


        tvNickname = (TextView) headerView.findViewById(R.id.tvNickname);
        cvAvatar = (CircleImageView) headerView.findViewById(R.id.cvAvatar);
        // The nickname, edit label and avatar share one click case, which opens the personal
        // settings page or the login page.
        tvNickname.setOnClickListener(this);
        headerView.findViewById(R.id.tvEdit).setOnClickListener(this);
        cvAvatar.setOnClickListener(this);

        tvCollectNum = (TextView) headerView.findViewById(R.id.tvCollectNum);
        tvFocusNum = (TextView) headerView.findViewById(R.id.tvFocusNum);
        tvPhotoNum = (TextView) headerView.findViewById(R.id.tvPhotoNum);
        tvDownloadNum = (TextView) headerView.findViewById(R.id.tvDownloadNum);

        tvWaitPayNum = (TextView) headerView.findViewById(R.id.tvWaitPayNum);
        tvWaitDeliverNum = (TextView) headerView.findViewById(R.id.tvWaitDeliverNum);
        tvWaitReceiveNum = (TextView) headerView.findViewById(R.id.tvWaitReceiveNum);
        tvWaitCommentNum = (TextView) headerView.findViewById(R.id.tvWaitCommentNum);
        tvCartNum = (TextView) headerView.findViewById(R.id.tvCartNum);
        tvBalance = (TextView) headerView.findViewById(R.id.tvBalance);
        tvCouponNum = (TextView) headerView.findViewById(R.id.tvCouponNum);
        tvCoinNum = (TextView) headerView.findViewById(R.id.tvCoinNum);

        headerView.findViewById(R.id.llCollect).setOnClickListener(this);
        headerView.findViewById(R.id.llFocus).setOnClickListener(this);
        headerView.findViewById(R.id.llPhoto).setOnClickListener(this);
        headerView.findViewById(R.id.llDownload).setOnClickListener(this);

        headerView.findViewById(R.id.tvAllOrder).setOnClickListener(this);
        headerView.findViewById(R.id.llWaitPay).setOnClickListener(this);
        headerView.findViewById(R.id.llWaitDeliver).setOnClickListener(this);
        headerView.findViewById(R.id.llWaitReceive).setOnClickListener(this);
        headerView.findViewById(R.id.llWaitComment).setOnClickListener(this);
        headerView.findViewById(R.id.llCart).setOnClickListener(this);
        headerView.findViewById(R.id.llBalance).setOnClickListener(this);
        headerView.findViewById(R.id.llCoupon).setOnClickListener(this);
        headerView.findViewById(R.id.llCoin).setOnClickListener(this);
        headerView.findViewById(R.id.llInvite).setOnClickListener(this);
        headerView.findViewById(R.id.llSetting).setOnClickListener(this);

        // The share dialog must exist before onClick can handle the invite entry, which calls
        // show() on it directly.
        initShareDialog();
        initAdapter();
    }

    /**
     * 初始化分享弹出框
     */
    private void initShareDialog() {
        shareDialog = new Dialog(getActivity(), R.style.customDialog);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);

        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_slide_right);
        shareDialog.findViewById(R.id.ivQQ).setOnClickListener(this);      //QQ分享
        shareDialog.findViewById(R.id.ivCircle).setOnClickListener(this);  //微信朋友圈
        shareDialog.findViewById(R.id.ivWeixin).setOnClickListener(this);  //微信分享
    }

    private void initAdapter() {
            // The list rows use an empty item list and an empty convert, so the header is the only
            // content of the list.
            adapter = new RecyclerViewCommonAdapter<String>(getActivity(), R.layout.rv_item_focus_list, new ArrayList<String>()) {
                @Override
                protected void convert(RecycleViewHolder holder, String item, int positon) {
                }
            };
            rvMe.setIAdapter(adapter);
    }

    /**
     * 跳转
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Except for settings, balance and the share icons, each entry sends a logged-out user to
        // the login page instead of opening its target.
        switch (view.getId()) {
            case R.id.cvAvatar:
            case R.id.tvEdit:
            case R.id.tvNickname:
                if (!LoginHelper.getInstance().isLogin()) {
                    // The cast requires the fragment to be hosted by MainActivity; any other host
                    // would throw ClassCastException here.
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), PersonalSettingActivity.class);
                    intent.putExtra("personInfo", personInfo);
                    intent.putExtra(PersonalSettingActivity.PHONE_NUMBER, phoneNumber);
                    startActivity(intent);
                }
                break;
            case R.id.llPhoto:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    startActivity(new Intent(getActivity(), MyPhotoActivity.class));
                }
                break;
            case R.id.llCollect:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                }
                break;
            case R.id.llFocus:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    startActivity(new Intent(getActivity(), MyFocusListActivity.class));
                }
                break;
            case R.id.llDownload:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    startActivity(new Intent(getActivity(), DownloadedVideoActivity.class));
                }
                break;
            case R.id.tvAllOrder:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    // An empty orderType asks OrderActivity for all orders; the cases below pass
                    // the status strings for awaiting payment, delivery, receipt or comment.
                    intent.putExtra("orderType", "");
                    startActivity(intent);
                }
                break;
            case R.id.llWaitPay:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("orderType", "NONPAYMENT");
                    startActivity(intent);
                }
                break;
            case R.id.llWaitDeliver:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("orderType", "WAITDELIVER");
                    startActivity(intent);
                }
                break;
            case R.id.llWaitReceive:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("orderType", "WAITRECEIVE");
                    startActivity(intent);
                }
                break;
            case R.id.llWaitComment:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("orderType", "WAITCOMMENT");
                    startActivity(intent);
                }
                break;
            case R.id.llCart:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                }
                break;
            // The balance entry is wired for clicks but takes no action.
            case R.id.llBalance:
                break;
            case R.id.llCoupon:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    startActivity(new Intent(activity, CouponActivity.class));
                }
                break;
            case R.id.llInvite:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    shareDialog.show();
                }
                break;
            // Settings opens without a login check, unlike the other entries.
            case R.id.llSetting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

            case R.id.llCoin:
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage((MainActivity) getActivity());
                } else {
                    Intent intent = new Intent(activity, KaCoinsActivity.class);
                    intent.putExtra("KA_COINS", kaCoinsAmounts);    //将喀币的数量也带入
                    startActivity(intent);
                }
                break;

            // 分享弹出框
            case R.id.ivQQ:
                // The three share icons belong to the dialog from initShareDialog; each passes its
                // SocialShareUtil type constant on to share().
                share(SocialShareUtil.QQ);
                break;
                
            case R.id.ivCircle:
                share(SocialShareUtil.CIRCLE);
                break;
                
            case R.id.ivWeixin:
                share(SocialShareUtil.WEIXIN);
                break;
        }
    }


    /**
     * 分享
     * @param shareType 分享类型
     */
    private void share(String shareType){
        // Shares a fixed title and description, an invite page link whose %s is filled with the
        // logged-in user id, and a bundled image, through the platform chosen by shareType.
        SocialShareUtil.getInstance().share(activity,
                "\u7f8e\u7532\u5927\u5496\uff0c\u884c\u4e1a\u6700\u4e13\u4e1a\u7684\u89c6\u9891\u6559\u5b66App",
                "\u6211\u8bd5\u8fc7\u5f88\u591a\u7f8e\u7532App\uff0c\u6700\u540e\u8fd8\u662f\u9009\u62e9\u4e86\u7f8e\u7532\u5927\u5496\u3002\u771f\u7231\uff0c\u7ecf\u5f97\u8d77\u7b49\u5f85\uff01",
                String.format("http://invite.example/daka/normal/dakaregister.html?id=%s", LoginHelper.getInstance().getLoginUserId()),
                R.mipmap.ic_daka_share_image, shareType);
        // The dialog is dismissed right after the share call returns, so it closes whatever the
        // share's outcome.
        shareDialog.dismiss();
    }

    /**
     * 查询本地保存的用户信息
     */
    public void queryInfo() {
        // Logged in: the header is first filled from cached login data, then the presenter is
        // asked for fresh figures, which overwrite it in loadMyInfo.
        if (LoginHelper.getInstance().isLogin()) {
            personInfo = new PersonInfo();
            personInfo.setUid(LoginHelper.getInstance().getLoginUserId());
            personInfo.setNickname(LoginHelper.getInstance().getLoginUserNickname());
            personInfo.setType(LoginHelper.getInstance().getLoginUserType());
            personInfo.setPhotoUrl(LoginHelper.getInstance().getLoginUserPhotourl());
            personInfo.setCheckStatus(LoginHelper.getInstance().getCertificationState());
            // A null or blank photo URL shows the default avatar instead of handing Glide an empty
            // address.
            if (LoginHelper.getInstance().getLoginUserPhotourl() != null && !LoginHelper.getInstance().getLoginUserPhotourl().trim().equals("")) {
                Glide.with(getActivity()).load(LoginHelper.getInstance().getLoginUserPhotourl()).into(cvAvatar);
            } else {
                cvAvatar.setImageResource(R.mipmap.ic_default_photo);
            }

            tvNickname.setText(LoginHelper.getInstance().getLoginUserNickname());
            // The user id and the app version code are sent along; the reply arrives
            // asynchronously in loadMyInfo.
            presenter.loadMyInfo(LoginHelper.getInstance().getLoginUserId(), NailStarApplication.getApplication().getVersionCode());
        } else {
            // Logged out: counters reset to "0", money and cart fields are blanked, and the order
            // badges are hidden rather than showing zero.
            tvNickname.setText(R.string.about_me_name);
            cvAvatar.setImageResource(R.mipmap.ic_default_photo);

            tvCollectNum.setText("0");
            tvFocusNum.setText("0");
            tvPhotoNum.setText("0");
            tvDownloadNum.setText("0");

            tvCartNum.setText("");
            tvCouponNum.setText("");
            tvCoinNum.setText("");
            tvBalance.setText("");

            tvWaitPayNum.setVisibility(View.GONE);
            tvWaitDeliverNum.setVisibility(View.GONE);
            tvWaitReceiveNum.setVisibility(View.GONE);
            tvWaitCommentNum.setVisibility(View.GONE);
        }
    }

    /**
     * 加载我的中心信息
     *
     * @param meModel
     */
    @Override
    public void loadMyInfo(MeModel meModel) {
        // A null model means the load failed; a toast is shown and the header keeps its cached
        // values.
        if (meModel == null) {
            showToast("加载失败,请稍后重试");
            return;
        }
        // An empty avatar from the server falls back to the default image, matching the blank-URL
        // case in queryInfo.
        if (StringUtil.isEmpty(meModel.getAvatar())) {
            cvAvatar.setImageResource(R.mipmap.ic_default_photo);
        } else {
            Glide.with(getActivity()).load(meModel.getAvatar()).into(cvAvatar);
        }
        // A fresh PersonInfo carries the server's profile into LoginHelper's saved info, so the
        // next queryInfo and onResume show these values from the cache.
        PersonInfo info = new PersonInfo();
        info.setNickname(meModel.getNickname());
        info.setPhotoUrl(meModel.getAvatar());
        info.setType(meModel.getType());
        // Only the check status is copied onto personInfo, the object the settings page receives;
        // its other fields keep their cached values until the next queryInfo.
        personInfo.setCheckStatus(meModel.getCheckStatus());
        info.setCheckStatus(meModel.getCheckStatus());
        info.setSerAccount(meModel.getSerAccount());
        info.setPhoneNumber(meModel.getUsername());
        info.setCommodityNum(meModel.getCartCommodityNum());
        info.setSerPhone(meModel.getSerPhone());
        // A negative or zero balance is saved as 0; a positive one is saved unscaled, before the
        // division by 100 used for display.
        info.setBalance(meModel.getBalance()<=0?0:meModel.getBalance());
        info.setNickname(meModel.getNickname());
        LoginHelper.getInstance().saveInfo(info);

        tvNickname.setText(meModel.getNickname());
        tvCollectNum.setText(meModel.getCollectNum()+"");
        tvPhotoNum.setText(meModel.getPictureNum()+"");
        tvFocusNum.setText(meModel.getFocusNum()+"");
        // Kept for the settings page, which receives it as PHONE_NUMBER.
        phoneNumber = meModel.getUsername();
        // Each order count goes through setText, which hides, shows or caps the badge as needed.
        setText(tvWaitPayNum, meModel.getOrderInfo().getNonPayment());
        setText(tvWaitDeliverNum, meModel.getOrderInfo().getWaitDeliver());
        setText(tvWaitReceiveNum, meModel.getOrderInfo().getWaitReceiver());
        setText(tvWaitCommentNum, meModel.getOrderInfo().getWaitComment());

        tvCartNum.setText(meModel.getCartCommodityNum()+"");
        tvCouponNum.setText(meModel.getCouponNum()+"");
        // The balance is shown divided by 100 with two decimals: 1234 becomes "12.34", and 0 or
        // less shows "0.00".
        tvBalance.setText(numFormat.format(meModel.getBalance()<=0?0:(meModel.getBalance()/100f))+"");

        kaCoinsAmounts = meModel.getCoin();
        tvCoinNum.setText(kaCoinsAmounts + "");

        // The adapter is reset to an empty list and redrawn, keeping the header as the only
        // content.
        adapter.setData(new ArrayList<String>());
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置图标显示
     * @param tv
     * @param count
     */
    private void setText(TextView tv, int count) {
        // A count of zero or less hides the badge; none of the branches below applies then, so its
        // text and padding keep their last values.
        if (count<=0){
            tv.setVisibility(View.GONE);
        }
        if (count > 0 && count <= 99) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("" + count);
            // Once a badge has shown "99+", its tag holds its original size in pixels; this
            // restores that size for a count of 1 to 99, using pixel units because getTextSize
            // returned pixels.
            if (tv.getTag() instanceof Float) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) tv.getTag());
            // One digit gets wider side padding (6dp by 3dp) so the badge stays round; two digits
            // use 3dp all around.
            if (count < 10) {
                tv.setPadding(DisplayUtil.dip2px(getActivity(), 6), DisplayUtil.dip2px(getActivity(), 3), DisplayUtil.dip2px(getActivity(), 6), DisplayUtil.dip2px(getActivity(), 3));
            } else {
                tv.setPadding(DisplayUtil.dip2px(getActivity(), 3), DisplayUtil.dip2px(getActivity(), 3), DisplayUtil.dip2px(getActivity(), 3), DisplayUtil.dip2px(getActivity(), 3));
            }
        } else if (count > 99) {
            tv.setVisibility(View.VISIBLE);
            // The original size is saved in the tag only the first time, so repeated counts over
            // 99 don't overwrite it with the shrunken 8sp size.
            if (tv.getTag() == null) tv.setTag(tv.getTextSize());
            tv.setTextSize(8);
            tv.setText("99+");
            tv.setPadding(DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 4), DisplayUtil.dip2px(getActivity(), 2), DisplayUtil.dip2px(getActivity(), 4));
        }
    }

    /**
     * 是否遮挡
     *
     * @param view
     * @return
     */
    public boolean isCover(View view) {
        // Treats the view as covered when it is off screen, or when less than 20% of its measured
        // width or height shows.
        Rect rect = new Rect();
        boolean isVisible = view.getGlobalVisibleRect(rect);
        // For example, with a 100px-tall avatar of which only 15px shows, 15 < 20 marks it
        // covered, even though getGlobalVisibleRect returned true.
        if (isVisible && (rect.width() < view.getMeasuredWidth() * 0.2 || rect.height() < view.getMeasuredHeight() * 0.2)) {
            isVisible = false;
        }
        return !isVisible;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected void initEvents() {

    }
}
