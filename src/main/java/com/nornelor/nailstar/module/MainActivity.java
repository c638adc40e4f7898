/*
 * Hosts the app's four-tab home screen, a pager of home, mall, message and profile fragments that
 * can't be swiped and is driven by a bottom tab bar, along with the startup work behind it.
 * onCreate tracks push clicks, logs in the chat client, starts a location fix whose result sets a
 * push tag and is reported through the presenter, checks for a new version, and registers a
 * connectivity receiver. onResume registers a receiver for red-dot broadcasts and retries the push
 * token upload and alias setup until they succeed. The presenter answers through the IMainView
 * methods, onStart and onNewIntent read intent extras to pick a tab or show a coupon dialog, and
 * the back key needs two presses within two seconds to exit.
 */
package com.nornelor.nailstar.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.tencent.TIMManager;
import com.veldavio.common.base.entity.TabEntity;
import com.veldavio.common.entity.AppVersionInfo;
import com.veldavio.common.utils.CommonUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.utils.VersionHelper;
import com.veldavio.common.widget.ScrollViewPager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.push.PushHelper;
import com.nornelor.nailstar.base.receiver.NetworkReceiver;
import com.nornelor.nailstar.base.view.AppManager;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.index.presenter.MainPresenter;
import com.nornelor.nailstar.module.index.view.IndexFragment;
import com.nornelor.nailstar.module.index.view.inter.IMainView;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.mall.view.MallIndexFragment;
import com.nornelor.nailstar.module.me.view.MeFragment;
import com.nornelor.nailstar.module.msg.view.MsgFragment;
import com.nornelor.nailstar.util.HxKefuHelper;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;
import com.nornelor.nailstar.util.bdlocation.LocationService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends BaseActivity<MainPresenter> implements IMainView{

    private final static String TAG = "MainActivity";

    /**
     * 商城 TAB 索引值
     */
    public static final int MALL_TAB_INDEX = 1;

    /**
     * ScrollViewPager
     */
    private ScrollViewPager viewPager;

    /**
     * 底部导航
     */
    private CommonTabLayout tabLayout;

    /**
     * 未选择的 Tab 图片
     */
    private int[] unSelectIconIds = {R.drawable.tab_home, R.drawable.tab_mall, R.drawable.tab_mes, R.drawable.tab_my};

    /**
     * 已选择的 Tab 图片
     */
    private int[] selectedIconIds = {R.drawable.tab_home_pre, R.drawable.tab_mall_pre, R.drawable.tab_mes_pre,
            R.drawable.tab_my_pre};

    /**
     * Tab 标题
     */
    private String[] titles = {"首页", "商城", "消息", "我的"};

    /**
     * Tab 实体
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Fragment 列表
     */
    private List<Fragment> fragments = new ArrayList<Fragment>(4);

    /**
     * Fragment 索引
     */
    public static final int INDEX_FRAGMENT = 0;
    /**
     * MALL_FRAGMENT equals MALL_TAB_INDEX, so showDot and hideDot accept either; each index is
     * also a position in fragments and in the title and icon arrays, which must stay in the same
     * order.
     */
    public static final int MALL_FRAGMENT = 1;
    public static final int MSG_FRAGMENT = 2;
    public static final int ME_FRAGMENT = 3;

    /**
     * 显示哪个 TAB 的 INTENT KEY
     */
    public static final String SHOW_TAB_INDEX = "showTabIndex";

    /**
     * -1 means no tab was requested through the SHOW_TAB_INDEX extra; onStart switches tabs and
     * then resets it to -1.
     */
    private int showTabIndex = -1;

    /**
     * 是否从商品购买确认页面进入
     */
    private boolean isFromConfirm = false;


    /**
     * 是否需要显示优惠券弹窗
     */
    private boolean needShowCouponDialog;

    /**
     * 是否有商城消息
     */
    private boolean hasMallMsg = false;

    /**
     * 上次退出时间
     */
    private long lastExitTime = 0;

    /**
     * 是否已上传推送token
     */
    private boolean hasUploadPushToken = false;

    /**
     * 是否设置了推送别名
     */
    private boolean hasSetPushAlias = false;


    /**
     * Created in initBDLocation during onCreate; the listener stops it on the first location
     * callback, and onStop unregisters the listener and stops it too.
     */
    private LocationService locationService;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active for the whole
     * lifetime of the activity, not only while it is visible.
     */
    private NetworkReceiver networkChangedReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace opened here covers everything up to onActivityCreateEnd at the end of this
        // method, base-class setup included.
        TraceManager.startActivityTrace(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // For a launch from a notification, the message JSON is rebuilt from the extra so the
        // click can be tracked; a missing or malformed payload throws, and the exception is
        // ignored so startup goes on.
        if (getIntent().getBooleanExtra("fromPush", false)){
            try {
                String msgContent = getIntent().getStringExtra("umengPushMsg");
                UMessage msg = new UMessage(new JSONObject(msgContent));
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } catch (Exception ex){
            }
        }

        // Chat login takes one of three paths: an existing session only refreshes the unread dots,
        // a cached id logs in directly, and otherwise the presenter is asked for the id, which
        // comes back through afterQueryHxId and then loginHx.
        if (LoginHelper.getInstance().isLogin()){
            if (ChatClient.getInstance().isLoggedInBefore()){
                refreshKefuMsg();
            } else {
                String hxId = LoginHelper.getInstance().getHxId();
                if (!StringUtil.isEmpty(hxId)){
                    loginHx(hxId);
                } else {
                    presenter.getHxId(LoginHelper.getInstance().getLoginUserId());
                }
            }
        }

        // initBDLocation must run first because it creates locationService; calling start before
        // it would throw a NullPointerException.
        initBDLocation();
        locationService.start(); // 启动定位

        presenter.checkNewVersion(NailStarApplication.getApplication().getPackageName(),
                NailStarApplication.getApplication().getVersionCode());


        // The flag is cleared once the dialog is shown; onNewIntent repeats the same check for
        // intents delivered to an instance that already exists.
        needShowCouponDialog = getIntent().getBooleanExtra("RECEIVER_COUPON",false);
        if (needShowCouponDialog){
            String couponContent = getIntent().getStringExtra("content");
            setCouponContent(couponContent);
            showCouponDialog();
            needShowCouponDialog = false;
        }


        if (LoginHelper.getInstance().isLogin()){
            loginTxLive(false);
        }

        // Connectivity changes reach NetworkReceiver; the receiver is released in onDestroy.
        networkChangedReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedReceiver,intentFilter);

        presenter.getCommodityShare();

        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());

        super.onResume();
        // These actions drive the tab red dots and the switch to the message tab handled in
        // tipsReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("showMallDotAction");
        filter.addAction("hideMallDotAction");
        filter.addAction("showMsgDotAction");
        filter.addAction("hideMsgDotAction");
        filter.addAction("hms");
        filter.addAction("uploadFragmentAction");
        registerReceiver(tipsReceiver, filter);

        // Checks unread mall messages again on each resume, so a dot appears for messages that
        // arrived while the screen was hidden.
        if (ChatClient.getInstance().isLoggedInBefore() && HxKefuHelper.getInstance().getUnreadMallMsg() > 0){
            showDot(MALL_TAB_INDEX);
        }

        // A stored network type of 0 is treated as not yet known; the current type is read, stored
        // in the application and passed to the fragments through networkChanged.
        if (NailStarApplication.getApplication().getNetworkType() == 0){
            int netState = NetUtil.getNetWorkType(this);
            NailStarApplication.getApplication().setNetworkType(NetUtil.getNetWorkType(this));
            networkChanged(netState);
        }

        // Retried on each resume until afterUploadToken stores true; onLoginStateChanged clears
        // the flag on logout so the next login uploads the token again.
        if (!hasUploadPushToken){
            uploadPushToken();
        }


        // The alias needs both a registration id from the push agent and a logged-in user; while
        // either is missing, each resume tries again, and after success the flag stops further
        // attempts.
        if (!hasSetPushAlias){
            String deviceToken = PushAgent.getInstance(this).getRegistrationId();
            if (!StringUtil.isEmpty(deviceToken) && LoginHelper.getInstance().isLogin()){
                PushHelper.setPushAlias("nailstar", LoginHelper.getInstance().getLoginUserId());
                hasSetPushAlias = true;
            }
        }

        AppInstrumentation.onActivityResumeEnd();
    }

    /**
     * 上传推送token
     */
    private void uploadPushToken(){
        // Push is enabled even with no user logged in; only the upload needs a user id, and
        // afterUploadToken is where its result is stored.
        PushHelper.enablePush();
        if (LoginHelper.getInstance().isLogin()){
            String pushType = PushHelper.getPushTypeDesc();
            presenter.uploadPushToken(LoginHelper.getInstance().getLoginUserId(), pushType,
                    PushAgent.getInstance(this).getRegistrationId());
            Log.e(TAG, " PushManager.getInstance().getPushToken()" + PushAgent.getInstance(this).getRegistrationId() );
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void initViews() {

        setStatusBarColor(R.color.white);

        tabLayout = (CommonTabLayout) findViewById(R.id.tabMain);
        viewPager = (ScrollViewPager) findViewById(R.id.viewPager);


        // One tab entry per title; selectedIconIds and unSelectIconIds are indexed by the same i,
        // so neither may be shorter than titles or this loop throws.
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], selectedIconIds[i], unSelectIconIds[i]));
        }

        // The order of insertion sets page positions INDEX_FRAGMENT through ME_FRAGMENT; the casts
        // in call, networkChanged, showDot, hideDot and onLoginStateChanged depend on it.
        fragments.add(new IndexFragment());
        fragments.add(new MallIndexFragment());
        fragments.add(new MsgFragment());
        fragments.add(new MeFragment());

        // With swiping off, pages change only through the tab bar or setTabSelection, and an
        // offscreen limit of 4 keeps all four fragments alive at once.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(4);

        viewPager.setCurrentItem(INDEX_FRAGMENT);

        tabLayout.setTabData(tabEntities);
        tabLayout.notifyDataSetChanged();
        // Picking a tab moves the pager without animation; nothing here moves the tab bar when the
        // pager changes, so code that switches pages goes through setTabSelection to keep both in
        // step.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Forwards call to the home and message fragments; any exception is swallowed, and one thrown
     * by the home fragment skips the message fragment.
     */
    @Override
    public void call() {
        try {
            ((IndexFragment) fragments.get(INDEX_FRAGMENT)).call();
            ((MsgFragment) fragments.get(MSG_FRAGMENT)).call();
        } catch (Exception ex){

        }
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());

        super.onStart();
        // The extra is removed after use so that a later onStart, for example on returning from
        // another screen, does not select the same tab again.
        showTabIndex = getIntent().getIntExtra(SHOW_TAB_INDEX, -1);

        if (showTabIndex != -1){
            setTabSelection(showTabIndex);
            showTabIndex = -1;
            getIntent().removeExtra(SHOW_TAB_INDEX);
        }

        // Coming back from the purchase confirmation screen selects the mall tab and shows the
        // result text as a toast; both extras are removed so this happens only once for each
        // intent.
        isFromConfirm = getIntent().getBooleanExtra("isFromConfirm", false);
        if (isFromConfirm){
            setTabSelection(MALL_FRAGMENT);
            String result = getIntent().getStringExtra("result");
            getIntent().removeExtra("isFromConfirm");
            getIntent().removeExtra("result");
            isFromConfirm = false;
            if (!StringUtil.isEmpty(result)){
                showToast(result, 1);
            }
        }

        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new extras visible to onStart the next time it runs, which is where
        // tab selection and the confirmation result are read.
        setIntent(intent);

        needShowCouponDialog = getIntent().getBooleanExtra("RECEIVER_COUPON", false);
        if (needShowCouponDialog){
            String couponContent = getIntent().getStringExtra("content");
            setCouponContent(couponContent);
            showCouponDialog();
            needShowCouponDialog = false;
        }

    }

    /**
     * tips广播接收器
     */
    private BroadcastReceiver tipsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "Receive broadcast:" + intent.getAction());
            // Mall and message actions show or hide the dots on their tabs, and
            // uploadFragmentAction switches to the message tab.
            if ("showMallDotAction".equals(intent.getAction())){
                showDot(MALL_TAB_INDEX);
            } else if("hideMallDotAction".equals(intent.getAction())){
                hideDot(MALL_TAB_INDEX);
            } else if ("showMsgDotAction".equals(intent.getAction())){
                showDot(MSG_FRAGMENT);
            } else if ("hideMsgDotAction".equals(intent.getAction())){
                hideDot(MSG_FRAGMENT);
            } else if ("hms".equals(intent.getAction())){
                intent.getIntExtra("errorCode", 0);
            } else if ("uploadFragmentAction".equals(intent.getAction())){
                Log.e(TAG, "UPLOAD_FRAGMENT_ACTION");
                setTabSelection(MSG_FRAGMENT);
            }
        }
    };

    /**
     * ViewPager 适配器
     */
    private class PageAdapter extends FragmentPagerAdapter{

        /**
         * The adapter hands out the instances stored in fragments, so getItem returns the same
         * object for a position each time and getCount follows the size of that list.
         */
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * 获取标题
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * 获取 Fragment
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * 显示红点
     */
    public void showDot(int tabIndex) {
        // The mall case also sets hasMallMsg and asks the mall fragment to show its own dot; the
        // other cases touch only the tab bar, and unknown indexes do nothing.
        switch (tabIndex) {
            case INDEX_FRAGMENT:
                tabLayout.showDot(INDEX_FRAGMENT);
                break;
            case MALL_FRAGMENT:
                tabLayout.showDot(MALL_FRAGMENT);
                hasMallMsg = true;
                MallIndexFragment vailBindFragment = (MallIndexFragment) fragments.get(MALL_FRAGMENT);
                if (null != vailBindFragment) {
                    vailBindFragment.showMessageDot();
                }
                break;
            case MSG_FRAGMENT:
                tabLayout.showDot(MSG_FRAGMENT);
                break;
            case ME_FRAGMENT:
                tabLayout.showDot(ME_FRAGMENT);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏红点
     */
    public void hideDot(int tabIndex) {
        switch (tabIndex) {
            case INDEX_FRAGMENT:
                tabLayout.hideMsg(INDEX_FRAGMENT);
                break;
            case MALL_FRAGMENT:
                // The mall and profile dots are hidden only while the tab's message view is
                // visible, but hasMallMsg and the mall fragment's own dot are cleared either way.
                if (tabLayout.getMsgView(MALL_FRAGMENT).getVisibility() == View.VISIBLE) {
                    tabLayout.hideMsg(MALL_FRAGMENT);
                }

                hasMallMsg = false;
                MallIndexFragment fragment = (MallIndexFragment) fragments.get(MALL_FRAGMENT);
                if (null != fragment) {
                    fragment.hideMessageDot();
                }
                break;
            case MSG_FRAGMENT:
                tabLayout.hideMsg(MSG_FRAGMENT);
                break;
            case ME_FRAGMENT:
                if (tabLayout.getMsgView(ME_FRAGMENT).getVisibility() == View.VISIBLE) {
                    tabLayout.hideMsg(ME_FRAGMENT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unread mall messages light the mall tab and unread platform messages light the profile tab;
     * zero counts leave any existing dots as they are.
     */
    private void refreshKefuMsg(){
        if (HxKefuHelper.getInstance().getUnreadMallMsg() > 0){
            hasMallMsg = true;
            showDot(MALL_TAB_INDEX);
        }

        if (HxKefuHelper.getInstance().getUnreadPlatformMsg() > 0){
            showDot(ME_FRAGMENT);
        }
    }

    /**
     * onSuccess and onError only write to the log, so the unread dots are not refreshed from this
     * callback.
     */
    private void loginHx(final String hxId){
        if (ChatClient.getInstance() != null){
            ChatClient.getInstance().login(hxId, "YOUR_HX_PASSWORD", new Callback() {
                @Override
                public void onSuccess(){
                    Log.d(TAG, "Login hx success.");
                }

                @Override
                public void onError(int code, String error){
                    Log.e(TAG, "Login hx failed. errorCode:" + code + ", errorMessage:" + error);
                }

                @Override
                public void onProgress(int progress, String status){

                }
            });
        }
    }

    /**
     * The listener is registered before the default option is set; start is called separately,
     * from onCreate.
     */
    private void initBDLocation(){
        locationService = new LocationService(this);
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
    }

    /**
     * 设置 Fragment，默认选择首页
     *
     * @param tabIndex 选择 Fragment 索引
     */
    public void setTabSelection(int tabIndex) {
        // Updates the tab bar and the pager together, because a tab click is the only other thing
        // that keeps them in step; indexes 0 to 3 select the four pages.
        tabLayout.setCurrentTab(tabIndex);
        viewPager.setCurrentItem(tabIndex,false);
    }

    @Override
    public void afterCheckVersion(AppVersionInfo versionInfo) {
        // A null info or a version id of 0 means no update prompt is shown.
        if (versionInfo != null && versionInfo.getVersionId() != 0){
            VersionHelper.getInstance(this).showVersionUpdate(this, versionInfo, false);
        }
    }

    @Override
    public void afterQueryHxId(String hxId) {
        // An empty id leaves the stored id as it is and skips login; a non-empty one is saved in
        // LoginHelper so the next onCreate can log in without asking the presenter.
        if (!StringUtil.isEmpty(hxId)){
            LoginHelper.getInstance().setHxId(hxId);
            loginHx(hxId);
        }
    }

    @Override
    public void afterUploadToken(boolean result) {
        // Storing false lets onResume retry the upload; storing true stops further attempts until
        // logout resets it.
        this.hasUploadPushToken = result;
    }

    @Override
    protected void onLoginStateChanged() {
        super.onLoginStateChanged();
        // On logout the token flag is reset so the next login uploads the token again; on login,
        // needLoginOut in the appStatus preferences is set to false. Any exception, a failed cast
        // included, is swallowed.
        try {
            ((MallIndexFragment) fragments.get(MALL_FRAGMENT)).onLoginStateChanged();
            if (!LoginHelper.getInstance().isLogin()){
                hasUploadPushToken = false;
            } else {
                NailStarApplication.getApplication().getSharedPreferences("appStatus",MODE_PRIVATE)
                        .edit().putBoolean("needLoginOut", false).apply();
            }
        } catch (Exception ex){

        }
    }

    /**
     * 定位回调
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e(TAG,"Receive location...");
            // Stopping on the first callback means each start yields a single fix before the
            // service has to be started again.
            if (locationService != null){
                locationService.stop();
            }

            // A null location or type 167 is rejected first, and only types 61 and 161 go on to
            // read the address.
            if (null != location && location.getLocType() != 167) {

                int locType = location.getLocType();

                if (locType == 61 || locType == 161) {

                    // The city is used when the province is empty, and the result is passed
                    // through CommonUtil.procAddrProvince before it is checked.
                    String province = StringUtil.isEmpty(location.getProvince()) ? location.getCity() : location.getProvince();
                    String city = location.getCity();
                    province = CommonUtil.procAddrProvince(province);


                    // Without a province or a logged-in user, no tag is set and nothing is
                    // reported.
                    if (StringUtil.isEmpty(province) || !LoginHelper.getInstance().isLogin()){
                        Log.e(TAG,"Dont set jpush alias and tag. province:"+province);
                        return;
                    }

                    Set<String> tagSet = new HashSet<>();
                    tagSet.add(province);
                    // The province becomes the push tag, and it is reported along with the city
                    // for the logged-in user.
                    PushHelper.setPushTag(province);
                    presenter.reportLocation(LoginHelper.getInstance().getLoginUserId(), province, city);

                } else {
                    Log.e(TAG, "BDlocation failed. locType:" + locType);
                }
            } else {
                Log.d(TAG, "BDLocation failed. maybe location is null.");
            }
        }

    };

    @Override
    public void networkChanged(int networkState){
        // Passes the network state to the home and mall fragments; an exception in the home call
        // skips the mall call and is swallowed.
        try {
            ((IndexFragment) fragments.get(INDEX_FRAGMENT)).networkChanged(networkState);
            ((MallIndexFragment) fragments.get(MALL_FRAGMENT)).networkChanged(networkState);
        } catch (Exception ex){

        }
    }

    @Override
    protected void onStop() {
        // Both the listener and the location service are released on every stop.
        if (locationService != null){
            locationService.unregisterListener(mListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event){

        switch (keyCoder){
            case KeyEvent.KEYCODE_BACK:

                //判断两次返回键的时间间隔是否大于2秒，是退出程序，否弹出toast


                long nowExitTime = System.currentTimeMillis();
                // The first press, or a press more than 2000 ms after the last one, only records
                // the time and shows a hint. For example, presses at t=0 and t=1500 exit, while
                // presses at t=0 and t=2500 show the hint twice.
                if(lastExitTime == 0 || (nowExitTime - lastExitTime > 2 * 1000)){
                    lastExitTime = nowExitTime;
                    showToast("再按一次退出美甲大咖");
                }else{
                    // A failure to clear the image cache is ignored; the finally block still logs
                    // out TIMManager, stops the QavsdkControl context, marks the live module as
                    // not initialized and finishes every activity.
                    try {
                        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                    } catch (Exception ex){

                    } finally {
                        TIMManager.getInstance().logout();
                        QavsdkControl.getInstance().stopContext();
                        NailStarApplication.getApplication().setTxLiveInited(false);
                        AppManager.getAppManager().finishAllActivity();

                        finish();
                    }
                }

                // The back key is always consumed so the base class never handles it; other keys
                // go to super.
                return true;
        }
        return super.onKeyDown(keyCoder, event);
    }


    @Override
    protected void onDestroy() {
        // Each receiver is set to null after it is unregistered, so the null checks skip a second
        // unregister.
        if (tipsReceiver != null){
            unregisterReceiver(tipsReceiver);
            tipsReceiver = null;
        }

        if (networkChangedReceiver != null){
            unregisterReceiver(networkChangedReceiver);
            networkChangedReceiver = null;
        }

        Log.e(TAG,"onDestroy");
        // Glide's clearMemory must run on the main thread, which is where onDestroy is called.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Both image caches are dropped, and any exception from either library is ignored.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            Glide.get(this).clearMemory();
        } catch (Exception ex){

        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            // At level 60 and above the image pipeline's memory caches are also cleared; Glide's
            // memory cache is cleared at every level.
            if (level >= 60) {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();

            }
            Glide.get(this).clearMemory();
        } catch (Exception e) {

        }
    }


    @Override
    protected void onRestart() {
        // The restart trace brackets super.onRestart, as the start, resume and create traces do
        // for their callbacks.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());

        super.onRestart();

        AppInstrumentation.onActivityRestartEnd();
    }
}
