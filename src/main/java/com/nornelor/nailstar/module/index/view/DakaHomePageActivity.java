/*
 * Shows one nail teacher's profile page: a square collapsing header with a blurred avatar
 * background, profile counts, and a follow or publish button, above two tabbed fragment pages.
 * initViews reads the account id from the intent and decides which buttons appear, and initData
 * asks the presenter for the profile. The presenter's answer arrives in afterLoadDakaInfoData,
 * which fills the header and keeps dakaInfo, so later header restyling can read its focus status.
 * One click handler either starts photo taking, when the page is the logged-in user's own, or
 * toggles following through the presenter. A broadcast registered in onCreate and removed in
 * onDestroy shows an upload result popup.
 */
package com.nornelor.nailstar.module.index.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.adapter.PagerAdapter;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.TopPopupWindow;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.index.model.entity.DakaInfo;
import com.nornelor.nailstar.module.index.presenter.DakaHomePagePresenter;
import com.nornelor.nailstar.module.index.view.inter.IDakaHomePageView;
import com.nornelor.nailstar.module.photo.view.ChooseStyleActivity;
import com.nornelor.nailstar.util.LibraryHelp;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.TakeImage;
import com.nornelor.nailstar.util.TakeImageCallback;

import java.util.ArrayList;
import java.util.List;

public class DakaHomePageActivity extends BaseActivity<DakaHomePagePresenter> implements IDakaHomePageView {


    private CircleImageView cvTeacher;
    private ImageCacheView ivBg;
    private TextView tvTeacher;
    private TextView tvTitle;
    private TextView tvDes;
    private TextView tvVideoNum;
    private TextView tvPhotoNum;
    private TextView tvFans;
    private TextView tvContribution;
    private TextView tvRank;
    private TextView tvFocus;
    private ImageView ivPublishPhoto;

    private TakeImage takeImage;
    private Toolbar toolbar;
    private SlidingTabLayout stTitle;
    private AppBarLayout appBarLayout;
    private ImageView ivBack;
    private ViewPager vpOrder;
    /**
     * Tab titles are matched to fragmentList by index, so the first tab is the video fragment and
     * the second the photo fragment.
     */
    private String tabTitles[] = {"教程", "美图"};
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Read from the intent with a default of 1, and 0 hides the follow and publish buttons for
     * other users' pages.
     */
    private int isTeacher;//是否是美甲师
    private String teacherAccountId;//美甲老师ID
    /**
     * Stays null until afterLoadDakaInfoData succeeds, and until then the focus-dependent icon and
     * text are left untouched.
     */
    private DakaInfo dakaInfo;

    /**
     * Tracks which header style is applied, so restyling runs only when the scroll crosses between
     * collapsed and not collapsed.
     */
    private boolean isTitleCollapsed = false;

    /**
     * Hands this activity to the presenter as its view, and its results come back through
     * afterLoadDakaInfoData and afterCollectTeacher.
     */
    @Override
    protected DakaHomePagePresenter createPresenter() {
        return new DakaHomePagePresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        setChangeStatusBar(false);
        // The status bar flag is set before super.onCreate, so the base class setup can read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daka_homepage);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading indicator opened here is closed in afterLoadDakaInfoData. The call uses
        // teacherAccountId, which initViews reads from the intent, so initViews must run first.
        showLoading("");
        presenter.loadDakaInfoDataList(teacherAccountId, LoginHelper.getInstance().getLoginUserId());

        // Output 501 by 609 is 3 times the 167 by 203 crop ratio, so the cropped photo keeps the
        // aspect it was cropped at.
        takeImage = new TakeImage.Builder()
                .context(this)
                .uri(LibraryHelp.getAppCacheDir(NailStarApplication.getApplication()))
                .aspectX(167)
                .aspectY(203)
                .outputX(501)
                .outputY(609)
                .callback(new TakeImageCallback() {
                    @Override
                    public void callback(Uri uri) {
                        // The chosen photo's file path goes to the style screen with the teacher
                        // flag set, so it continues as a teacher publication.
                        Intent intent = new Intent(DakaHomePageActivity.this, ChooseStyleActivity.class);
                        intent.putExtra(ChooseStyleActivity.IS_TEACHER, true);
                        intent.putExtra("photo", uri.getPath());
                        startActivity(intent);
                    }
                }).build();
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()   //透明状态栏，不写默认透明色
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .navigationBarColor(R.color.black)   //导航栏颜色，不写默认黑色
                .init();
        // The account id decides every self-or-other branch below, and most of those call equals
        // on it without a null check.
        teacherAccountId = getIntent().getStringExtra("accountId");
        isTeacher = getIntent().getIntExtra("isTeacher", 1);

        stTitle = findViewById(R.id.stTitle);
        vpOrder = findViewById(R.id.viewpager);

        fragmentList.clear();
        fragmentList.add(new DakaVideoFragment(teacherAccountId));
        fragmentList.add(new DakaPhotoFragment(teacherAccountId));
        // With only two pages, a limit of 3 keeps both fragments alive when switching tabs.
        vpOrder.setOffscreenPageLimit(3);
        vpOrder.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles));

        cvTeacher = findViewById(R.id.cvTeacher);
        ivBg = findViewById(R.id.ivBg);
        ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
        tvTeacher = findViewById(R.id.tvTeacher);
        tvDes = findViewById(R.id.tvDes);
        tvVideoNum = findViewById(R.id.tvVideoNum);
        tvPhotoNum = findViewById(R.id.tvPhotoNum);
        tvFans = findViewById(R.id.tvFans);
        tvContribution = findViewById(R.id.tvContribution);
        tvRank = findViewById(R.id.tvRank);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        tvFocus = findViewById(R.id.tvFocus);
        ivPublishPhoto = findViewById(R.id.ivPublishTeacher);
        ivPublishPhoto.setOnClickListener(this);
        tvFocus.setOnClickListener(this);

        // Own page: the camera button and the follow text are both hidden, although the icon is
        // still set for later restyling.
        if (!StringUtil.isEmpty(teacherAccountId) && teacherAccountId.equals(LoginHelper.getInstance().getLoginUserId())) {//自己就是美甲师
            ivPublishPhoto.setImageResource(R.drawable.teacher_nav_camera);
            ivPublishPhoto.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
        } else {//不是自己
            // Another user's page: the buttons stay visible unless the intent marked the account
            // with isTeacher 0.
            if (isTeacher == 0) {//不是美甲师认证后的美甲师，隐藏关注按钮
                ivPublishPhoto.setVisibility(View.GONE);
                tvFocus.setVisibility(View.GONE);
            }
            ivPublishPhoto.setImageResource(R.drawable.teacher_nav_add);
        }

        tvTitle = findViewById(R.id.tvTitle);
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appbar);
        // The header height is set to the screen width, so the expanded header is square.
        appBarLayout.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset ：0  和appBarLayout的总的高度减去导航的高度 （ 一般情况下是负数） 即 - appBarLayout.getTotalScrollRange()-ViewCompat.getMinimumHeight(toolbar))
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // With no scroll range, any offset would satisfy absOffset >= 0 and count as
                // collapsed, so nothing changes until layout gives a range.
                if (totalScrollRange == 0) {
                    return;
                }
                if (verticalOffset == 0) { // 展开
                } else {
                    int absOffset = Math.abs(verticalOffset);
                    // For example, with a range of 600, an offset of -600 collapses the bar and
                    // -300 counts as between, which restores the expanded style. The flag check
                    // means setTitleBarCollapsed runs once per crossing, not on every scroll
                    // frame.
                    if (absOffset >= totalScrollRange) { // 折叠
                        if (!isTitleCollapsed) {
                            isTitleCollapsed = true;
                            setTitleBarCollapsed(isTitleCollapsed);
                        }
                    } else { // 居中
                        if (isTitleCollapsed) {
                            isTitleCollapsed = false;
                            setTitleBarCollapsed(isTitleCollapsed);
                        }
                    }
                }
            }
        });
    }

    /**
     * 展示通知栏
     *
     * @param success
     */
    private void showPopupWindow(boolean success) {
        TopPopupWindow window = new TopPopupWindow(DakaHomePageActivity.this);
        if (success) {
            window.setTvTips("上传成功,等待审核");
            window.setImageViewTips(R.drawable.tips_ok);
            window.setTvCoinVisiblity(View.GONE);
            window.showAtParentCenter();
        } else {
            window.setTvTips("上传失败，请稍后重试");
            window.setImageViewTips(R.drawable.tips_no);
            window.setTvCoinVisiblity(View.GONE);
            window.showAtParentCenter();
        }
    }

    /**
     * Collapsed means a white toolbar, a visible name title and dark icons ending in 2 with the z6
     * text color. Expanded means a transparent toolbar and white text with the plain icons. For
     * another user's page, the icon and text follow focusStatus, where 1 means already followed,
     * and nothing changes while dakaInfo is still null.
     */
    private void setTitleBarCollapsed(boolean isTitleCollapsed) {
        if (isTitleCollapsed) {
            tvTitle.setVisibility(View.VISIBLE);
            toolbar.setBackground(getResources().getDrawable(R.color.white));
            ivBack.setImageResource(R.drawable.nav_back);
            if (teacherAccountId.equals(LoginHelper.getInstance().getLoginUserId())) {
                ivPublishPhoto.setImageResource(R.drawable.teacher_nav_camera2);
            } else {
                if (dakaInfo != null) {
                    if (dakaInfo.getFocusStatus() == 1) {
                        ivPublishPhoto.setImageResource(R.drawable.teacher_nav_ok2);
                        tvFocus.setText("已关注");
                        tvFocus.setTextColor(getResources().getColor(R.color.color_text_z6));
                    } else {
                        ivPublishPhoto.setImageResource(R.drawable.teacher_nav_add2);
                        tvFocus.setText("关注");
                        tvFocus.setTextColor(getResources().getColor(R.color.color_text_z6));
                    }
                }
            }
        } else {
            toolbar.setBackground(null);
            tvTitle.setVisibility(View.GONE);
            ivBack.setImageResource(R.drawable.teacher_nav_back);
            if (teacherAccountId.equals(LoginHelper.getInstance().getLoginUserId())) {
                ivPublishPhoto.setImageResource(R.drawable.teacher_nav_camera);
            } else {
                if (dakaInfo != null) {
                    if (dakaInfo.getFocusStatus() == 1) {
                        ivPublishPhoto.setImageResource(R.drawable.teacher_nav_ok);
                        tvFocus.setText("已关注");
                        tvFocus.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        ivPublishPhoto.setImageResource(R.drawable.teacher_nav_add);
                        tvFocus.setText("关注");
                        tvFocus.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        }
    }


    /**
     * Links the pager and the tab strip both ways: a swipe selects the tab, and a tab tap jumps to
     * the page without animation.
     */
    @Override
    protected void initEvents() {
        vpOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                stTitle.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        stTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpOrder.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
        // Binding the pager lets the strip take its titles from the adapter, then tab 0 is
        // selected and the strip redrawn.
        stTitle.setViewPager(vpOrder);
        stTitle.setCurrentTab(0);
        stTitle.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // The follow text and the header icon share one action. A guest is sent to login, the
            // owner starts taking a picture with mode 1, and anyone else toggles following through
            // the presenter.
            case R.id.tvFocus:
            case R.id.ivPublishTeacher:
                if (!LoginHelper.getInstance().isLogin()) {//未登录
                    LoginHelper.getInstance().gotoLoginPage(this);
                } else {
                    if (teacherAccountId.equals(LoginHelper.getInstance().getLoginUserId())) {
                        takeImage.initTakeImage(1);
                    } else {
                        presenter.collectTeacher(LoginHelper.getInstance().getLoginUserId(), teacherAccountId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so TakeImage can finish its pick or crop step and reach the callback built in
        // initData.
        takeImage.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * A null profile closes the page. Otherwise the profile is kept and every header field is
     * filled, with the counts turned into text by appending an empty string. Because the header
     * may already be collapsed when the answer arrives, the icon and text colors are chosen from
     * isTitleCollapsed in the same way setTitleBarCollapsed does.
     */
    @Override
    public void afterLoadDakaInfoData(DakaInfo dakaInfo) {
        hideLoading();
        if (dakaInfo == null) {
            finish();
            return;
        }
        this.dakaInfo = dakaInfo;
        // The avatar doubles as the background, blurred with 2 passes of radius 10.
        DakaHomePageActivity.showUrlBlur(ivBg, dakaInfo.getAvatar(), 2, 10);

        Glide.with(this).load(dakaInfo.getAvatar()).into(cvTeacher);
        tvTeacher.setText(dakaInfo.getNickname());
        tvDes.setText(dakaInfo.getDescription());
        tvRank.setText(dakaInfo.getRank() + "");
        tvVideoNum.setText(dakaInfo.getTopicAmount() + "");
        tvPhotoNum.setText(dakaInfo.getPictureAmount() + "");
        tvContribution.setText(dakaInfo.getLastWeekScore() + "");
        tvFans.setText(dakaInfo.getFansAmount() + "");
        tvTitle.setText(dakaInfo.getNickname());
        if (teacherAccountId.equals(LoginHelper.getInstance().getLoginUserId())) {
            if (isTitleCollapsed) {
                ivPublishPhoto.setImageResource(R.drawable.teacher_nav_camera2);
            } else {
                ivPublishPhoto.setImageResource(R.drawable.teacher_nav_camera);
                tvFocus.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            if (isTitleCollapsed) {
                if (dakaInfo.getFocusStatus() == 1) {
                    ivPublishPhoto.setImageResource(R.drawable.teacher_nav_ok2);
                    tvFocus.setText("已关注");
                    tvFocus.setTextColor(getResources().getColor(R.color.color_text_z6));
                } else {
                    ivPublishPhoto.setImageResource(R.drawable.teacher_nav_add2);
                    tvFocus.setText("关注");
                    tvFocus.setTextColor(getResources().getColor(R.color.color_text_z6));
                }
            } else {
                if (dakaInfo.getFocusStatus() == 1) {
                    ivPublishPhoto.setImageResource(R.drawable.teacher_nav_ok);
                    tvFocus.setText("已关注");
                    tvFocus.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ivPublishPhoto.setImageResource(R.drawable.teacher_nav_add);
                    tvFocus.setText("关注");
                    tvFocus.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

    }

    /**
     * One collectTeacher call toggles following, so on success the current focusStatus tells which
     * way it went: 1 becomes 0 with an unfollow toast, and 0 becomes 1 with a follow toast. The
     * local status is flipped without reloading, and the icons match the current header style. On
     * failure nothing changes.
     */
    @Override
    public void afterCollectTeacher(boolean isSuccess, String message) {
        hideLoading();
        if (isSuccess) {
            if (dakaInfo == null) {
                return;
            }
            if (isTitleCollapsed) {
                if (dakaInfo.getFocusStatus() == 1) {
                    showToast("取消关注成功");
                    dakaInfo.setFocusStatus(0);
                    ivPublishPhoto.setImageResource(R.drawable.teacher_nav_add2);
                    tvFocus.setText("关注");
                    tvFocus.setTextColor(getResources().getColor(R.color.color_text_z6));
                } else {
                    showToast("关注成功");
                    dakaInfo.setFocusStatus(1);
                    ivPublishPhoto.setImageResource(R.drawable.teacher_nav_ok2);
                    tvFocus.setText("已关注");
                    tvFocus.setTextColor(getResources().getColor(R.color.color_text_z6));
                }
            } else {
                if (dakaInfo.getFocusStatus() == 1) {
                    showToast("取消关注成功");
                    dakaInfo.setFocusStatus(0);
                    ivPublishPhoto.setImageResource(R.drawable.teacher_nav_add);
                    tvFocus.setText("关注");
                    tvFocus.setTextColor(getResources().getColor(R.color.white));
                } else {
                    showToast("关注成功");
                    dakaInfo.setFocusStatus(1);
                    ivPublishPhoto.setImageResource(R.drawable.teacher_nav_ok);
                    tvFocus.setText("已关注");
                    tvFocus.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }


    /**
     * Loads the url through Fresco with a box blur postprocessor of the given iterations and
     * radius. Passing the old controller lets Fresco reuse it, and any exception while building,
     * such as the one Uri.parse throws on a null url, is printed instead of crashing.
     */
    public static void showUrlBlur(SimpleDraweeView simpleDraweeView, String url, int iteration, int blur) {
        try {
            //根据url加载图片
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(iteration, blur)) //后处理,实现模糊
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(request)
                    .build();
            simpleDraweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On the owner's page this refreshes the camera icon for the current header style and starts
     * taking a picture. On another user's page it reloads the profile, so the follow state comes
     * from the server again.
     */
    @Override
    public void call() {
        if (teacherAccountId.equals(LoginHelper.getInstance().getLoginUserId())) {
            if (isTitleCollapsed) {
                ivPublishPhoto.setImageResource(R.drawable.teacher_nav_camera2);
            } else {
                ivPublishPhoto.setImageResource(R.drawable.teacher_nav_camera);
            }
            takeImage.initTakeImage(1);
        } else {
            presenter.loadDakaInfoDataList(teacherAccountId, LoginHelper.getInstance().getLoginUserId());
        }
    }

    /**
     * This no-argument helper wraps Context.registerReceiver. The filter admits only the upload
     * success action.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("dakaUploadPhotoSuccess");
        registerReceiver(uploadReceiver, filter);
    }

    private void unRegisterReceiver() {
        // uploadReceiver is set by its field initializer when the activity is constructed, so it
        // is already non-null here.
        if (null != uploadReceiver) {
            unregisterReceiver(uploadReceiver);
        }
    }

    public static boolean isKeyboardShow;

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching action shows the success popup, and any other action shows the failure
            // popup.
            if (intent.getAction().equals("dakaUploadPhotoSuccess")) {
                showPopupWindow(true);
            } else {
                showPopupWindow(false);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, and ImmersionBar releases its state for this
        // activity.
        unRegisterReceiver();
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps the super call in begin and end calls, so the
        // instrumentation times that step.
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
