/*
 * Shows photos as swipeable detail pages, each page built as a scrolling header with the photo
 * grid, description, style tags, collect/download/share actions and related photos. The photo list
 * is either copied from a static list on the screen named by the "type" extra, or built one item
 * at a time from details the presenter fetches by id. Tapping a related photo fetches its detail;
 * for list-based types after the first such load, the last page is replaced instead of adding
 * another. Collect toggles update the shared Photo objects and broadcast the new state. Downloads
 * go through a storage permission request, and shares go either through SocialShareUtil or through
 * a multi-image send intent.
 */
package com.nornelor.nailstar.module.photo.view;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.generic.RoundingParams;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.previewpicture.util.LookBigPicUtil;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.RoundProgressBar;
import com.veldavio.common.widget.TopPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.index.view.IndexFragment;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.model.entity.PhotoDetail;
import com.nornelor.nailstar.module.photo.model.entity.PhotoTheme;
import com.nornelor.nailstar.module.photo.presenter.PhotoDetailPresenter;
import com.nornelor.nailstar.module.photo.view.inter.IPhotoDetailView;
import com.nornelor.nailstar.util.DownloadUtil2;
import com.nornelor.nailstar.util.LikeUtil;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.SettingUtil;
import com.nornelor.nailstar.util.SocialShareUtil;
import com.nornelor.nailstar.util.UmengStatisticsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 美图详情Activity
 */
public class PhotoDetailActivity extends BaseActivity<PhotoDetailPresenter> implements IPhotoDetailView {

    /**
     * Tag for every Log.e call in this class, including those inside the pager adapter.
     */
    private static final String TAG = "PhotoDetailActivity";
    //为了区分是从哪个页面过来的,因为每个页面都有去刷新状态的广播定义,所以必须从不同的页面打开详情页面的时候能返回到各自的页面
    public static final String INDEXFRAGMENT = "INDEXFRAGMENT";
    /**
     * The first four type values choose which static list initViews copies and which refresh
     * broadcast action a collect toggle sends. The other type values mark entries where one photo
     * is fetched by its id.
     */
    public static final String PHOTOCATEGORYACTIVITY = "PHOTOCATEGORYACTIVITY";
    public static final String PHOTOTHEMEACTIVITY = "PHOTOTHEMEACTIVITY";
    public static final String BUNDLE = "bundle";
    public static final String PHOTOINDEXACTIVITY = "PHOTOINDEXACTIVITY";
    public static final String DAKATEACHERPHOTO = "DAKATEACHERPHOTO";//大咖老师美图
    public static final String RECOMMENDPHOTO = "RECOMMENDPHOTO";//推荐的美图
    public static final String SEARCHPHOTO = "SEARCHPHOTO";//搜索的美图
    public static final String SYSTEM_MSG_PHOTO = "SYSTEM_MSG_PHOTO";//系统消息美图
    public static final String COLLECTED_PHOTO = "COLLECTED_PHOTO";//个人主页-我的收藏-美图
    private TextView tvTitle;//标题
    /**
     * Holds one page per entry of photoList. The adapter is attached only once the data is ready:
     * in initViews for list entries, in loadPhotoDetail for id entries.
     */
    private ViewPager mViewPager;
    /**
     * Wraps the same list object as photoList, so items appended or removed there show up the next
     * time the adapter is set on the pager.
     */
    private ViewPagerFragmentAdapter adapter;
    /**
     * Filled in initViews or by loadPhotoDetail. onDestroy clears it and sets it to null, and
     * loadPhotoDetail re-creates it if it finds null.
     */
    private List<Photo> photoList;//美图列表
    /**
     * Read from the "selectPosition" extra, with -1 when the extra is absent. It is also the page
     * that the back key and tvBack return to after a related photo was opened.
     */
    private int selectPosition;//选中的位置
    /**
     * When true, loadPhotoDetail removes the last page before it appends the fetched one, so the
     * new detail replaces it. Starts from the "fromOthersLike" extra and is set to true after the
     * first load for list-based types.
     */
    private boolean isFromOthersLike = false;
    private String type;//美图类型(INDEXFRAGMENT--首页,PHOTOCATEGORYACTIVITY--分类页面,PHOTOTHEMEACTIVITY--图集页面)
    private CircleImageView cvAvatar;//标题中的发布人头像
    /**
     * Id of the detail being fetched. It is set before every loadPhotoDetail request because the
     * callback copies it into the Photo it builds.
     */
    private int pictureId;
    /**
     * Number of files saved, shown by setDownloadCommentImageStatus against the progress bar's
     * max. The download progress callback resets it to 0.
     */
    private int downloadCount;//已经下载完成的美图数量
    /**
     * Set by a tap on a related photo. While it is true, back jumps to selectPosition and clears
     * it instead of closing the screen.
     */
    private boolean isClickRelated = false;//是否点击了相关图片
    private RoundProgressBar downloadProgressBar;//下载进度
    private TextView downloadText;//下载文字提示
    /**
     * Whole days between the last rewarded share and now, as computed in showKaCoins.
     */
    private int days;
    /**
     * Editor on the per-user preferences file. showKaCoins opens it fresh on every call.
     */
    private SharedPreferences.Editor editor;//分享获得咖币
    private SharedPreferences sharedPreferences;
    private Dialog shareDialog;//分享Dialog
    private Dialog downloadDialog;//下载提示Dialog
    private FrameLayout flRootView;//根控件
    private RelativeLayout lyHeader;
    /**
     * Tells the presenter and loadPhotoDetail whether the requested id is a theme (a collection of
     * pictures). It is reset to false after each load, so it applies only to the next request.
     */
    private boolean isPictureTheme = false;//是否是美图主题
    private ViewGroup decorView;
    /**
     * Both storage permissions must be granted before applyPermission starts a download.
     */
    private String[] permissions =  new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Left empty: all setup runs in initViews and initEvents.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Starts the activity trace before any other work, so the measured span includes
     * super.onCreate and inflating the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        //打开内容转场支持
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        // Closes the create span that startActivityTrace opened.
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onRestart() {
        // The begin and end calls bracket super.onRestart so the measured time covers only the
        // framework work.
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // Same bracketing as in onRestart, here around super.onStart.
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * Passes this activity, which implements IPhotoDetailView, to the presenter used for detail
     * loads, collect calls and coin commits.
     */
    @Override
    protected PhotoDetailPresenter createPresenter() {
        return new PhotoDetailPresenter(this);
    }

    @Override
    protected void initViews() {
        // Looks up the header views first, because the page listener and the adapter write to
        // tvTitle and cvAvatar.
        setStatusBarColor(R.color.white);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        cvAvatar = (CircleImageView) findViewById(R.id.cvAvatar);
        //初始化分享Dialog
        initShareDialog();
        //初始化下载Dialog
        initDownloadDialog();
        flRootView = (FrameLayout) findViewById(R.id.flRootView);
        lyHeader = (RelativeLayout) findViewById(R.id.lyHeader);
        decorView = (ViewGroup) getWindow().getDecorView();
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // Extras decide the entry mode: fromOthersLike and the id-based types fetch by pictureId,
        // and the other types copy a list.
        isFromOthersLike = getIntent().getBooleanExtra("fromOthersLike", false);
        isPictureTheme = getIntent().getBooleanExtra("isPictureTheme", false);
        type = getIntent().getStringExtra("type");
        // Created before the adapter below, which keeps this same list instance for its page
        // count.
        photoList = new ArrayList<>();
        Log.e(TAG,"type-----------"+type);
        // An empty or unknown type leaves photoList empty, so only an id-based load can fill the
        // pager.
        if(!StringUtil.isEmpty(type)){
            switch (type){
                case INDEXFRAGMENT://首页
                    if(!CollectionUtil.isEmpty(IndexFragment.photoList)){
                        // addAll copies references, so the Photo objects are shared with the
                        // source screen. Collect toggles made here change the same objects that
                        // screen holds.
                        photoList.addAll(IndexFragment.photoList);
                    }
                    break;
                case PHOTOCATEGORYACTIVITY://分类
                    if(!CollectionUtil.isEmpty(PhotoCategoryActivity.photoList)){
                        photoList.addAll(PhotoCategoryActivity.photoList);
                    }
                    break;
                case PHOTOTHEMEACTIVITY://图集
                    if(!CollectionUtil.isEmpty(PhotoThemeActivity.photoThemeList)){
                        // Converts each theme into a Photo flagged as a theme. The collectionId
                        // becomes the pictureId and the cover picture becomes the pictureUrl, so
                        // pages and share links use them.
                        List<Photo> photoThemeList = new ArrayList<>();
                        for(PhotoTheme photoTheme : PhotoThemeActivity.photoThemeList){
                            Photo photo = new Photo();
                            photo.setPictureId(photoTheme.getCollectionId());
                            photo.setPictureUrl(photoTheme.getCoverPicture());
                            photo.setCollectStatus(photoTheme.getCollectStatus());
                            photo.setConnectPictures(photoTheme.getConnectPictures());
                            photo.setContent(photoTheme.getContent());
                            photo.setCollectNum(photoTheme.getCollectNum());
                            photo.setIncludePictures(photoTheme.getIncludePictures());
                            photo.setStyles(photoTheme.getStyles());
                            photo.setCollectionName(photoTheme.getCollectionName());
                            photo.setPhotoTheme(true);
                            photoThemeList.add(photo);
                        }
                        photoList.addAll(photoThemeList);
                    }
                    break;
                case PHOTOINDEXACTIVITY:
                    if(!CollectionUtil.isEmpty(PhotoIndexActivity.photoList)){
                        photoList.addAll(PhotoIndexActivity.photoList);
                    }
                    break;
            }
        }
        // -1 when absent. The list branch below shows the pager only for a non-negative value.
        selectPosition = getIntent().getIntExtra("selectPosition", -1);
        adapter = new ViewPagerFragmentAdapter(photoList);
        mViewPager.setOffscreenPageLimit(0);
        // The id-based path leaves the pager without an adapter until loadPhotoDetail appends the
        // fetched photo. A missing pictureId (-1) sends no request, so the screen stays empty.
        if (isFromOthersLike || SEARCHPHOTO.equals(type)||RECOMMENDPHOTO.equals(type)||DAKATEACHERPHOTO.equals(type)||SYSTEM_MSG_PHOTO.equals(type) || COLLECTED_PHOTO.equals(type)) {
            //需要根据pictureId加载美图详情
            tvTitle.setText("美图详情");
            pictureId = getIntent().getIntExtra("pictureId", -1);
            if (pictureId != -1) {
                showLoading("");
                presenter.loadPhotoDetail(pictureId, LoginHelper.getInstance().getLoginUserId(), isPictureTheme);
            }
        } else {
            // Example: selectPosition 3 with ten copied photos opens directly on the fourth page,
            // with no scroll animation.
            if (selectPosition >= 0) {
                mViewPager.setAdapter(adapter);
                //setCurrentItem(index,false),就是设置页面不滚动过去,直接跳转
                mViewPager.setCurrentItem(selectPosition, false);
                if(!CollectionUtil.isEmpty(photoList)){
                    if(photoList.size()>0){
                        // Reads the item at selectPosition directly, so the extra is expected to
                        // be a valid index into the copied list.
                        Photo photo = photoList.get(selectPosition);
                        // Both branches set the same title. Only a non-theme photo loads its
                        // publisher avatar into the header, falling back to the default drawable.
                        if(photo.isPhotoTheme()){
                            tvTitle.setText("美图详情");
                        }else {
                            tvTitle.setText("美图详情");
                            if (!StringUtil.isEmpty(photo.getAvatar())) {
                                Glide.with(PhotoDetailActivity.this).load(photo.getAvatar()).into(cvAvatar);
                            } else {
                                cvAvatar.setImageResource(R.drawable.ic_default_photo);
                            }
                        }
                    }
                }
            }
        }
        // Any scroll or page change hides the avatar and shows the title again. The avatar
        // reappears only when the page's own list scroll passes its threshold.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                cvAvatar.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
                cvAvatar.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                //设置一下顶部标题和头像
                if (!CollectionUtil.isEmpty(photoList)) {
                    // The pager position is used as an index into photoList, because the adapter
                    // builds its pages from that same list.
                    Photo photo = photoList.get(position);
                    if (photo.isPhotoTheme()) {
                        tvTitle.setText("美图详情");
                    } else {
                        tvTitle.setText("美图详情");
                        if (!StringUtil.isEmpty(photo.getAvatar())) {
                            Glide.with(PhotoDetailActivity.this).load(photo.getAvatar()).into(cvAvatar);
                        }else{
                            cvAvatar.setImageResource(R.drawable.ic_default_photo);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化分享Dialog
     */
    private void initShareDialog() {
        // Built once and centered with a scale animation. Touching outside the dialog or pressing
        // back dismisses it.
        shareDialog = new Dialog(PhotoDetailActivity.this, R.style.customDialog);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        shareDialog.setCancelable(true);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_scale);
        // The activity handles the icons' clicks itself, and onClick maps each icon id to a
        // SocialShareUtil platform constant.
        shareDialog.findViewById(R.id.ivQQ).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivCircle).setOnClickListener(this);
        shareDialog.findViewById(R.id.ivWeixin).setOnClickListener(this);
    }

    /**
     * 初始化下载Dialog
     */
    private void initDownloadDialog() {
        // Shows progress for saving pictures. Back can cancel it, but a touch outside cannot.
        downloadDialog = new Dialog(this, R.style.CustomLoadingDialog);
        LinearLayout progressBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_download_hint, null);
        downloadDialog.setContentView(progressBarLayout);
        downloadDialog.setCancelable(true);
        downloadDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = downloadDialog.getWindow().getAttributes();
        int screenWidth = NailStarApplication.getApplication().getScreenWidth();
        // The size follows the screen width: a 1080 px wide screen gives a 378 x 324 px dialog.
        layoutParams.width = (int) (screenWidth * 0.35);
        layoutParams.height = (int) (screenWidth * 0.3);
        downloadDialog.getWindow().setAttributes(layoutParams);
        downloadProgressBar = (RoundProgressBar) progressBarLayout.findViewById(R.id.progressBar);
        downloadText = (TextView) progressBarLayout.findViewById(R.id.tvDownload);
        // Starts at zero. The download callbacks set the max and move the bar forward.
        downloadProgressBar.setProgress(0);
    }

    @Override
    protected void initEvents() {
        // Only the back button is wired here; each pager page wires its own actions in the
        // adapter's initEvents.
        findViewById(R.id.tvBack).setOnClickListener(this);
    }

    //分享后的每日咖币提示
    private void showKaCoins(){
        // Preferences are stored per logged-in user, in a file whose name ends with the user id.
        // "share" holds the time of the last rewarded share and "gainKaCoins" holds the running
        // total.
        sharedPreferences = getSharedPreferences("userTodayInfo" + LoginHelper.getInstance().getLoginUserId(), MODE_PRIVATE);
        editor = sharedPreferences.edit();
        long previous = sharedPreferences.getLong("share", 0);
        long current = System.currentTimeMillis();
        // A stored value of 0 (never rewarded) gives epoch time, so a first share always counts as
        // at least one day later.
        days = Days.daysBetween(new DateTime(previous), new DateTime(current)).getDays();
        int gainKaCoins = sharedPreferences.getInt("gainKaCoins", 0);
        TopPopupWindow topPopupWindow = new TopPopupWindow(PhotoDetailActivity.this);
        // The popup and the +10 are given only when a full day has passed and the total is under
        // 50. Example: total 40 stores 50, and after that the condition fails.
        if (days >= 1 && gainKaCoins < 50) {
            editor.putLong("share", System.currentTimeMillis());
            editor.putInt("gainKaCoins", gainKaCoins + 10);
            editor.apply();
            topPopupWindow.setTvTips("分享图片  咖币");
            topPopupWindow.setTvCoin(10);
            topPopupWindow.showAtParentCenter();
        }
    }

    @Override
    public void onClick(View v) {
        // Back, the three share icons and nothing else reach this handler.
        switch (v.getId()) {
            case R.id.tvBack://返回按钮
                // Matches onKeyDown: after a related photo was opened, back returns to the
                // original page instead of finishing.
                if (isClickRelated) {
                    mViewPager.setCurrentItem(selectPosition, false);
                    isClickRelated = false;
                } else {
                    finish();
                }
                break;
            case R.id.ivCircle://朋友圈
                share(SocialShareUtil.CIRCLE);
                break;
            case R.id.ivQQ://QQ
                share(SocialShareUtil.QQ);
                break;
            case R.id.ivWeixin://微信
                share(SocialShareUtil.WEIXIN);
                break;
        }
    }

    private void share(String share_media) {
        // With no photos there is no current page to share, so nothing happens.
        if (CollectionUtil.isEmpty(photoList)) {
            return;
        }
        UmengStatisticsUtil.sendUmengEvent(PhotoDetailActivity.this,"forward_meitu");
        // The loading indicator stays up until the share platform reports onStart.
        showLoading("");
        // The shared item is whatever page is showing now, read from the pager at click time.
        int currentItem = mViewPager.getCurrentItem();
        Photo photo = photoList.get(currentItem);
        // The dialog is closed before the share flow starts, so only the loading indicator stays
        // visible.
        shareDialog.dismiss();
        // The link embeds the current page's pictureId. An empty picture URL is passed as an empty
        // string.
        SocialShareUtil.getInstance().share(PhotoDetailActivity.this, getString(R.string.home_share_titile), getString(R.string.home_share_description), String.format("https://video.app.example/h5/#/picture?pictureId=%s", photo.getPictureId()), !StringUtil.isEmpty(photo.getPictureUrl()) ? photo.getPictureUrl() : "", new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                hideLoading();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                //分享成功后,登录用户提交咖币奖励
                if(LoginHelper.getInstance().isLogin()){
                    showKaCoins();
                    presenter.commitKaCoins(LoginHelper.getInstance().getLoginUserId(), "SHARE");
                }else {
                    showToast("分享成功");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Failure shows a toast and logs the throwable. Cancel does nothing, and onStart
                // has already hidden the loading indicator.
                showToast("分享失败");
                Log.e(TAG, "Share photo detail failed. exception:" + throwable.getMessage(), throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }, share_media);
    }

    @Override
    public void loadPhotoDetail(PhotoDetail photoDetail) {
        // The loading indicator shown before each detail request is hidden first, whether or not
        // the load succeeded.
        hideLoading();
        if (photoDetail == null) {
            showToast("加载失败,请稍后重试");
            return;
        }
        // onDestroy sets photoList to null, so a late callback re-creates it rather than failing.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        // Example: a list entry with ten pages: the first related load appends an eleventh page.
        // Because isFromOthersLike is then true, each later related load replaces that eleventh
        // page.
        if (isFromOthersLike && photoList.size() >= 1) {
            photoList.remove(photoList.size() - 1);
        }
        Photo photo = new Photo();
        // A theme uses its cover as the picture and keeps the collection name. A single photo uses
        // its own picture URL.
        if (isPictureTheme) {
            photo.setCollectionName(photoDetail.getCollectionName());
            photo.setPictureUrl(photoDetail.getCoverPicture());
        } else {
            photo.setPictureUrl(photoDetail.getPictureUrl());
        }
        photo.setPhotoTheme(isPictureTheme);
        // Takes the field, not a value from the detail, which is why callers set pictureId before
        // they request.
        photo.setPictureId(pictureId);
        photo.setContent(photoDetail.getContent());
        photo.setAvatar(photoDetail.getAvatar());
        photo.setCollectNum(photoDetail.getCollectNum());
        photo.setCollectStatus(photoDetail.getCollectStatus());
        photo.setNickname(photoDetail.getNickname());
        photo.setStyles(photoDetail.getStyles());
        photo.setIncludePictures(photoDetail.getIncludePictures());
        photo.setConnectPictures(photoDetail.getConnectPictures());
        photoList.add(photo);
        // Setting the adapter again makes the pager read the new count and rebuild its pages. For
        // id entries this is the first time the adapter is attached.
        mViewPager.setAdapter(adapter);
        // The add just above leaves at least one item, so the pager always jumps to the newest
        // page.
        if ((photoList.size() - 1) >= 0) {
            mViewPager.setCurrentItem(photoList.size() - 1, false);
        }
        // Puts the fetched photo's publisher avatar into the title area, falling back to the
        // default drawable when it is empty.
        if (!StringUtil.isEmpty(photoDetail.getAvatar())) {
            Glide.with(PhotoDetailActivity.this).load(photoDetail.getAvatar()).into(cvAvatar);
        }else{
            cvAvatar.setImageResource(R.drawable.ic_default_photo);
        }
        // Once a detail has been built, the flag is cleared until a related tap sets it again
        // for the next load.
        isPictureTheme = false;
        // For list-based entry types, this instance then treats later loads as replacements.
        if (!SEARCHPHOTO.equals(type)&&!RECOMMENDPHOTO.equals(type)&&!DAKATEACHERPHOTO.equals(type)&&!SYSTEM_MSG_PHOTO.equals(type) && !COLLECTED_PHOTO.equals(type)) {
            isFromOthersLike = true;
        }
    }

    @Override
    public void setDownloadCommentImageStatus(boolean isSuccess, String filePath) {
        // The loading indicator is hidden for both outcomes. A failure only shows a toast, and the
        // dialog and counter stay as they are.
        hideLoading();
        if (isSuccess) {
            // A success with an empty path returns without counting, so the progress bar does not
            // move for it.
            if (StringUtil.isEmpty(filePath)) {
                return;
            }
            // The media scan and view updates are posted to the UI thread, because the progress
            // and text views are changed here.
            runOnUiThread(new Runnable() {//在UI线程刷新视图
                @Override
                public void run() {
                    MediaScannerConnection.scanFile(PhotoDetailActivity.this, new String[]{filePath}, null, null);
                    // Moves the bar one step per saved file. Example: with max 3, the third call
                    // makes progress equal max.
                    downloadProgressBar.setProgress(++downloadCount);
                    downloadText.setText(String.format(getString(R.string.download_topic_image_text_index), downloadCount));
                    if (downloadProgressBar.getMax() == downloadProgressBar.getProgress()) {
                        // A max above 1 means several pictures were saved, so the success text for
                        // a set is shown instead of the one for a single photo.
                        if (downloadProgressBar.getMax() > 1) {//是保存一张还是多张图片的提示
                            downloadText.setText(R.string.save_photo_theme_text_success);
                        } else {
                            downloadText.setText(R.string.save_photo_text_success);
                        }
                        // The handler is created inside the UI-thread runnable, so it posts to the
                        // main looper. The success text stays visible for 1.5 s before the dialog
                        // closes and the bar resets.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadDialog.dismiss();
                                downloadProgressBar.setProgress(0);
                            }
                        }, 1500);

                    }
                }
            });
        } else {
            showToast(R.string.save_fail);
        }
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("图片详情");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("图片详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets UMShareAPI release what it holds for this activity once the screen is gone.
        UMShareAPI.get(this).release();
        // The shared list is dropped so the copied references are not kept. loadPhotoDetail
        // re-creates the list if a callback arrives afterwards.
        if (!CollectionUtil.isEmpty(photoList)) {
            photoList.clear();
            photoList = null;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras are not read, so a re-delivered intent leaves the current pages
        // unchanged.
        super.onNewIntent(intent);
    }

    /**
     * 返回键:点击过相关图片时回到原来的位置,否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and never passed to super. It either returns to the original page
        // or finishes, and then reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isClickRelated) {
                mViewPager.setCurrentItem(selectPosition, false);
                isClickRelated = false;
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void displayFileWithApp(Photo photo) {
       // A theme contributes every included picture and a single photo contributes its own URL. A
       // theme with no included pictures starts no downloads.
       final List<String> photoUrl = new ArrayList<>();
        if (photo.isPhotoTheme()) {
            if (!CollectionUtil.isEmpty(photo.getIncludePictures())) {
                for (Photo photo1 : photo.getIncludePictures()) {
                    photoUrl.add(photo1.getPictureUrl());
                }
            }
        } else {
            photoUrl.add(photo.getPictureUrl());
        }
        for (int i=0;i<photoUrl.size();i++){
            // One download is started per URL into the external-first cache "Download" folder.
            // Each file gets a random 32-hex-character name plus ".jpg", so parallel downloads
            // write to different files.
            DownloadUtil2.get().download(photoUrl.get(i),
                    PathUtils.getCachePathExternalFirst()+ File.separator+"Download",
                    UUID.randomUUID().toString().replace("-","")+".jpg",
                    new DownloadUtil2.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each successful file closes the dialog and shows its own
                                    // toast. For a theme with four pictures, the first success
                                    // already dismisses the dialog.
                                    downloadDialog.dismiss();
                                    showToast("保存成功");
                                    // Decodes the downloaded file back into a Bitmap and stores it
                                    // in the album as PNG, on the UI thread.
                                    ImageUtils.save2Album(ImageUtils.getBitmap(file), Bitmap.CompressFormat.PNG);
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every progress tick resets the counter and shows the dialog
                                    // again. The bar's max equals the number of URLs, for example
                                    // 4 for a four-picture theme.
                                    downloadCount = 0;
                                    downloadDialog.show();
                                    downloadText.setText(R.string.saving_photos);
                                    downloadProgressBar.setMax(photoUrl.size());
                                    downloadProgressBar.setProgress(0);
                                    downloadProgressBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Dismissing on the UI thread closes the dialog even when the
                                    // failure is reported from the download thread.
                                    downloadDialog.dismiss();
                                }
                            });
                            showToast("保存失败");
                        }
                    });
        }
    }

    private void applyPermission(final Photo photo) {
        // The callback runs the download only when every requested permission is granted. A
        // partial or full denial does nothing further.
        PermissionX.init(this).permissions(permissions).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if(allGranted){
                    displayFileWithApp(photo);
                }
            }
        });
    }

    /**
     * Saves every picture of a theme to local files, then shares them all in one multi-image
     * intent. The result list is filled from the Glide callbacks.
     */
    private void shareMorePhoto(Photo photo) {
        final List<File> files = new ArrayList<>();
        showLoading("");
        // A theme without included pictures loads nothing, and the loading indicator shown above
        // is not hidden here.
        if (!CollectionUtil.isEmpty(photo.getIncludePictures())) {
            for(Photo p : photo.getIncludePictures()){
                // Adds server-side processing options to the URL: fit within width 1000,
                // auto-orient off, quality 90 and a watermark overlay given as a fixed parameter.
                String url = p.getPictureUrl()
                        + "?x-oss-process=image"
                        + "/resize,m_lfit,w_1000"
                        + "/auto-orient,0"
                        + "/quality,q_90"
                        + "/watermark,image_ZGFrYV9sb2dvX3JlYy5wbmc_eC1vc3MtcHJvY2Vzcz1pbWFnZS9yZXNpemUsUF8zNg,t_60,g_se,y_0,x_20";
                Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Each bitmap is saved under the app picture folder with a random hex name
                        // and is then registered with the media scanner.
                        String fileName = UUID.randomUUID().toString().replace("-","")+".jpg";
                        String filePath = FileUtil.saveBitMap(resource, Constant.NORNELOR_NAILSTAR_PICTURE_PATH,fileName);
                        Log.e(TAG,"file"+filePath);
                        // A save that returns an empty path is not added, so files never reaches
                        // the expected count and no intent is sent for that call.
                        if(!StringUtil.isEmpty(filePath)){
                            MediaScannerConnection.scanFile(PhotoDetailActivity.this, new String[]{filePath}, null, null);
                            files.add(new File(filePath));
                        }
                        // The share starts only once the saved file count equals the included
                        // count. Example: three pictures share after the third bitmap is saved.
                        if(files.size()==photo.getIncludePictures().size()){
                            hideLoading();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ArrayList<Uri> imageUris = new ArrayList<Uri>();
                            if(!CollectionUtil.isEmpty(files)){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    for (File file : files) {
                                        imageUris.add(getImageContentUri(PhotoDetailActivity.this, file));
                                    }
                                } else {
                                    for (File file : files) {
                                        imageUris.add(Uri.fromFile(file));
                                    }
                                }
                            }
                            Log.e(TAG,"imageUris"+imageUris.size());
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            // Read and write grants let the receiving app open the content URIs.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/*");
                            // Sends the intent to one fixed activity of another app, wrapped in a
                            // chooser titled for sharing.
                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            intent.setComponent(comp);
                            startActivity(Intent.createChooser(intent,"分享美图"));
                            UmengStatisticsUtil.sendUmengEvent(PhotoDetailActivity.this,"forward_meitu");
                        }
                    }


                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed load hides the loading indicator. Files already saved stay on
                        // disk, but no share intent is sent.
                        hideLoading();
                    }
                });
            }
        }
    }

    /**
     * Turns a file path into a media content Uri. It first looks for an existing MediaStore row
     * whose DATA column equals the absolute path.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no row, an existing file is inserted using only its path, and insert returns
            // the Uri of the new row. A missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    /**
     * Returns false only when the view is partly on screen and its visible rectangle is at least
     * 20% of the measured width and height. Example: a 500x400 view showing 90x400 returns true,
     * because 90 is below 100.
     */
    public boolean isCover(View view) {
        Rect rect = new Rect();
        //getGlobalVisibleRect获取View在屏幕中的可见区域,返回值表示View是否有部分可见
        boolean globalVisibleRect = view.getGlobalVisibleRect(rect);
        if (globalVisibleRect && rect.width() >= (view.getMeasuredWidth() * 0.2) && rect.height() >= (view.getMeasuredHeight() * 0.2)) {
            //可见部分的宽高都不少于20%时,认为没有被覆盖
            return !globalVisibleRect;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI so that share flows started in share() can
        // complete and report to their listener.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one page per Photo. Its view fields are reassigned on every page build, so they point
     * at the page built most recently; initEvents therefore finds views by position tags instead.
     */
    class ViewPagerFragmentAdapter extends PagerAdapter {

        private List<Photo> photoList = new ArrayList<>();
        private ImageView ivCollect, ivDes;
        private FullGridView gvPhoto, gvRelate;
        private TextView tvLabel, tvCollectNum, tvContent, tvUserName, tvOthersLike;
        private LinearLayout llShare, llCollect, llDes, llDownload;
        private RelativeLayout rlTitle;
        private IRecyclerView mRecyclerView;
        private CircleImageView ivAvatar;

        public ViewPagerFragmentAdapter(List<Photo> photoList) {
            // Replaces the empty initial list with the activity's list, so both refer to the same
            // instance.
            this.photoList = photoList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key, so the key and the view are
            // compared by identity.
            return view == object;
        }

        @Override
        public int getCount() {
            return photoList.size();
        }


        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone on each data change, so the pager rebuilds all
            // pages instead of keeping outdated ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the root view, so removing it from the container removes the whole page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Log.e(TAG,"instantiateItem position:"+position);
            // Each page build resets the header to show the title, because the avatar belongs to
            // whichever page scrolled last.
            cvAvatar.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            // The photo is captured as final so the listeners below always refer to the page's own
            // item, not a later position.
            final Photo newestPhoto = photoList.get(position);

            final int screenWidth = NailStarApplication.getApplication().getScreenWidth();
            View rootView = View.inflate(PhotoDetailActivity.this, R.layout.fragment_photo_detail, null);
            mRecyclerView = (IRecyclerView) rootView.findViewById(R.id.mRecyclerView);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(PhotoDetailActivity.this);

            // For a non-theme page, the title is swapped for the avatar once the first visible
            // item's top has scrolled more than 150 px up. Example: getTop() -200 gives 200, which
            // shows the avatar.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int itemPosition = layoutManager.findFirstVisibleItemPosition();
                    View item = layoutManager.findViewByPosition(itemPosition);
                    if (item == null) {
                        return;
                    }
                    if (!newestPhoto.isPhotoTheme()) {
                        tvTitle.setText("美图详情");
                        int totalHeight = 0 - item.getTop();
                        if(totalHeight > 150){
                            tvTitle.setVisibility(View.GONE);
                            cvAvatar.setVisibility(View.VISIBLE);
                        }else{
                            tvTitle.setVisibility(View.VISIBLE);
                            cvAvatar.setVisibility(View.GONE);
                        }
                    } else {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText("美图详情");
                        cvAvatar.setVisibility(View.GONE);
                    }
                }
            });
            View headerView = View.inflate(PhotoDetailActivity.this, R.layout.layout_photo_detail_header_view, null);
            // Every page is drawn through this header, because the recycler's own adapter below
            // has no items.
            mRecyclerView.addHeaderView(headerView);
            rlTitle = (RelativeLayout) headerView.findViewById(R.id.rlTitle);
            ivAvatar = (CircleImageView) headerView.findViewById(R.id.ivAvatar);
            tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
            tvContent = (TextView) headerView.findViewById(R.id.tvContent);
            llDes = (LinearLayout) headerView.findViewById(R.id.llDes);
            ivDes = (ImageView) headerView.findViewById(R.id.ivDes);
            // A null, empty or whitespace-only description hides both the description row and its
            // icon.
            if (StringUtil.isEmpty(newestPhoto.getContent()) || StringUtil.isEmpty(newestPhoto.getContent().trim())) {
                llDes.setVisibility(View.GONE);
                ivDes.setVisibility(View.GONE);
            } else {
                llDes.setVisibility(View.VISIBLE);
                ivDes.setVisibility(View.VISIBLE);
                tvContent.setText(newestPhoto.getContent());
            }
            tvLabel = (TextView) headerView.findViewById(R.id.tvLabel);
            // Style tags are joined as "#style" followed by four spaces. Example: ["a","b"] gives
            // "#a    #b    ". Without styles, the label keeps its layout text.
            if (!CollectionUtil.isEmpty(newestPhoto.getStyles())) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String style : newestPhoto.getStyles()) {
                    stringBuilder.append("#" + style + "    ");
                }
                tvLabel.setText(stringBuilder.toString());
            }
            // Two parallel lists: the grid shows raw URLs and the big-picture viewer opens the
            // processed ones. Both are filled in the same order, so one grid position indexes
            // both.
            final List<String> mSelectUrls = new ArrayList<>();
            final List<String> waterPhotoUrl = new ArrayList<>();
            gvPhoto = (FullGridView) headerView.findViewById(R.id.gvPhoto);
            llShare = (LinearLayout) headerView.findViewById(R.id.llShare);
            // Each tag ends with the page position, for example "llShare3", so that initEvents can
            // find this page's views with findViewWithTag.
            llShare.setTag("llShare" + position);
            // A theme uses three columns and hides the publisher row and the share row. A single
            // photo uses one column and shows both.
            if(newestPhoto.isPhotoTheme()){
                gvPhoto.setNumColumns(3);
                rlTitle.setVisibility(View.GONE);
                llShare.setVisibility(View.GONE);
                if(!CollectionUtil.isEmpty(newestPhoto.getIncludePictures())){
                    for(Photo photo : newestPhoto.getIncludePictures()){
                        String url = photo.getPictureUrl()
                                + "?x-oss-process=image"
                                + "/resize,m_lfit,w_1000"
                                + "/auto-orient,0"
                                + "/quality,q_90"
                                + "/watermark,image_ZGFrYV9sb2dvX3JlYy5wbmc_eC1vc3MtcHJvY2Vzcz1pbWFnZS9yZXNpemUsUF8zNg,t_60,g_se,y_0,x_20";
                        waterPhotoUrl.add(url);
                        mSelectUrls.add(photo.getPictureUrl());
                    }
                }
            }else {
                gvPhoto.setNumColumns(1);
                rlTitle.setVisibility(View.VISIBLE);
                llShare.setVisibility(View.VISIBLE);
                String url = newestPhoto.getPictureUrl()
                        + "?x-oss-process=image"
                        + "/resize,m_lfit,w_1000"
                        + "/auto-orient,0"
                        + "/quality,q_90"
                        + "/watermark,image_ZGFrYV9sb2dvX3JlYy5wbmc_eC1vc3MtcHJvY2Vzcz1pbWFnZS9yZXNpemUsUF8zNg,t_60,g_se,y_0,x_20";
                waterPhotoUrl.add(url);
                mSelectUrls.add(newestPhoto.getPictureUrl());
            }
            ivCollect = (ImageView) headerView.findViewById(R.id.ivCollect);
            ivCollect.setTag("ivCollect" + position);
            tvCollectNum = (TextView) headerView.findViewById(R.id.tvCollectAmounts);
            tvCollectNum.setTag("tvCollectNum" + position);
            tvCollectNum.setText("收藏" + newestPhoto.getCollectNum());
            llCollect = (LinearLayout) headerView.findViewById(R.id.llCollect);
            llCollect.setTag("llCollect" + position);
            llDownload = (LinearLayout) headerView.findViewById(R.id.llDownload);
            llDownload.setTag("llDownload" + position);
            tvOthersLike = (TextView) headerView.findViewById(R.id.tvOthersLike);
            if (!StringUtil.isEmpty(newestPhoto.getAvatar())) {
                Glide.with(PhotoDetailActivity.this).load(newestPhoto.getAvatar()).into(ivAvatar);
            }else{
                ivAvatar.setImageResource(R.drawable.home_icon_teacher);
            }
            // Grid cells are sized from the screen width. On a 1080 px screen at density 3, a
            // single photo is 990 x 1197 px and a theme cell is 310 x 375 px.
            final CommonAdapter<String> adapter = new CommonAdapter<String>(PhotoDetailActivity.this, new ArrayList<String>(), R.layout.gv_item_photo_detail) {
                @Override
                public void convert(final ViewHolder holder, final String url) {
                    final ImageCacheView ivPhotoDetail = holder.getView(R.id.ivPhotoTheme);
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(PhotoDetailActivity.this, 12));
                    ivPhotoDetail.getHierarchy().setRoundingParams(roundingParams);
                    if (!newestPhoto.isPhotoTheme()) {
                        ivPhotoDetail.getLayoutParams().width = (int) (screenWidth - DisplayUtil.dip2px(PhotoDetailActivity.this, 30));
                        ivPhotoDetail.getLayoutParams().height = (int) ((screenWidth - DisplayUtil.dip2px(PhotoDetailActivity.this, 30)) * 1.21);
                        // The thumbnail requests a server-side resize to fit within 575x700 at
                        // quality 100. Theme cells use 430x520.
                        ivPhotoDetail.setImageSrc(url + "?x-oss-process=image/resize,m_mfit,h_700,w_575,q_100");
                    } else {
                        ivPhotoDetail.getLayoutParams().width = (int) ((screenWidth - DisplayUtil.dip2px(PhotoDetailActivity.this, 50)) / 3);
                        ivPhotoDetail.getLayoutParams().height = (int) ((screenWidth - DisplayUtil.dip2px(PhotoDetailActivity.this, 50)) / 3 * 1.21);
                        ivPhotoDetail.setImageSrc(url + "?x-oss-process=image/resize,m_mfit,h_520,w_430,q_100");
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the viewer on the processed list at the tapped cell. The theme
                            // call passes 10dp twice and 3, the same spacing and column count this
                            // grid uses.
                            if (newestPhoto.isPhotoTheme()) {
                                LookBigPicUtil.lookBigPic(PhotoDetailActivity.this,
                                        ivPhotoDetail,
                                        waterPhotoUrl,
                                        holder.getPosition(),
                                        DisplayUtil.dip2px(PhotoDetailActivity.this, 10),
                                        DisplayUtil.dip2px(PhotoDetailActivity.this, 10),
                                        3, false, false);
                            } else {
                                LookBigPicUtil.lookBigPic(PhotoDetailActivity.this,
                                        ivPhotoDetail,
                                        waterPhotoUrl,
                                        holder.getPosition(),
                                        0,
                                        0,
                                        1, true, false);
                            }
                        }
                    });
                }
            };
            gvPhoto.setHorizontalSpacing(DisplayUtil.dip2px(PhotoDetailActivity.this, 10));
            gvPhoto.setVerticalSpacing(DisplayUtil.dip2px(PhotoDetailActivity.this, 10));
            gvPhoto.setAdapter(adapter);
            // The grid adapter is attached first and gets its URL list afterwards; the data change
            // then fills the cells.
            adapter.setData(mSelectUrls);
            adapter.notifyDataSetChanged();
            tvUserName.setText(newestPhoto.getNickname());
            // Only status 1 shows the filled star. Any other value shows the empty one.
            if (newestPhoto.getCollectStatus() == 1) {
                ivCollect.setImageResource(R.drawable.pic_details_star_pre);
            } else {
                ivCollect.setImageResource(R.drawable.pic_details_star);
            }
            ivCollect.setTag("ivCollect" + position);
            gvRelate = (FullGridView) headerView.findViewById(R.id.gvRelate);
            // Two-column cells: on a 1080 px screen at density 3, (1080 - 123) / 2 = 478 px wide
            // and 580 px high.
            final CommonAdapter<Photo> relateAdapter = new CommonAdapter<Photo>(PhotoDetailActivity.this, new ArrayList<Photo>(), R.layout.gv_item_related_photo) {
                @Override
                public void convert(ViewHolder holder, final Photo photo) {
                    ImageCacheView ivPhoto = holder.getView(R.id.ivPhoto);
                    ivPhoto.setImageSrc(photo.getPictureUrl());
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(PhotoDetailActivity.this, 12));
                    ivPhoto.getHierarchy().setRoundingParams(roundingParams);
                    //两列显示,按屏幕宽度计算图片宽高
                    ivPhoto.getLayoutParams().width = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(PhotoDetailActivity.this, 41)) / 2;
                    ivPhoto.getLayoutParams().height =  (int)((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(PhotoDetailActivity.this, 41)) / 2 * 1.215);
                    holder.setText(R.id.tvNickname, photo.getNickname());
                    final CircleImageView ivAvatar = holder.getView(R.id.ivAvatar);
                    if(StringUtil.isEmpty(photo.getAvatar())){
                        ivAvatar.setImageResource(R.mipmap.logo);
                    }else {
                        Glide.with(PhotoDetailActivity.this).load(photo.getAvatar()).into(ivAvatar);
                    }
                    ImageView ivCollect = holder.getView(R.id.ivCollect);
                    // Status 0 shows the empty star and any other value the filled one. This is
                    // the reverse test of the header star above.
                    if(photo.getCollectStatus() == 0){
                        ivCollect.setImageResource(R.drawable.home_btn_star);
                    }else{
                        ivCollect.setImageResource(R.drawable.home_btn_star_pre);
                    }
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These fields are set before the request because loadPhotoDetail
                            // reads pictureId and isPictureTheme when the result arrives. A
                            // non-zero isCollection marks a theme.
                            isClickRelated = true;
                            pictureId = photo.getPictureId();
                            isPictureTheme = photo.getIsCollection() != 0;
                            showLoading("");
                            presenter.loadPhotoDetail(photo.getPictureId(), LoginHelper.getInstance().getLoginUserId(),photo.getIsCollection() == 0 ? false : true);
                        }
                    });
                }
            };
            gvRelate.setAdapter(relateAdapter);
            gvRelate.setVerticalSpacing(DisplayUtil.dip2px(PhotoDetailActivity.this, 10));
            gvRelate.setHorizontalSpacing(DisplayUtil.dip2px(PhotoDetailActivity.this, 11));
            //列表适配器,数据为空,仅用于承载头部视图
            RecyclerViewCommonAdapter<Photo> mAdapter = new RecyclerViewCommonAdapter<Photo>(PhotoDetailActivity.this, R.layout.gv_item_index_photo, new ArrayList<Photo>()) {
                @Override
                protected void convert(RecycleViewHolder holder, final Photo photo, int position) {
                }
            };
            // The related section and its heading appear only when the photo has connected
            // pictures.
            if (!CollectionUtil.isEmpty(newestPhoto.getConnectPictures())) {
                relateAdapter.setData(newestPhoto.getConnectPictures());
                relateAdapter.notifyDataSetChanged();
                tvOthersLike.setVisibility(View.VISIBLE);
            } else {
                tvOthersLike.setVisibility(View.GONE);
            }
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setIAdapter(mAdapter);
            mAdapter.setData(new ArrayList<Photo>());
            mAdapter.notifyDataSetChanged();
            // Runs after the tags above are set, because initEvents looks these views up by tag.
            initEvents(headerView, position);
            // The root view is added to the container and returned as the page key that
            // isViewFromObject compares.
            container.addView(rootView);
            return rootView;
        }

        /**
         * 本页面中的事件监听
         */
        protected void initEvents(View headView, final int position) {
            // Looks up the views under this page's header by tags that end in the position, so the
            // listeners act on this page even though the adapter fields now point at the page
            // built last.
            final Photo photo = photoList.get(position);
            final ImageView ivCollect = (ImageView) headView.findViewWithTag("ivCollect" + position);
            final TextView tvCollectNum = (TextView) headView.findViewWithTag("tvCollectNum" + position);
            final LinearLayout llCollect = (LinearLayout) headView.findViewWithTag("llCollect" + position);
            final LinearLayout llDownLoad = (LinearLayout) headView.findViewWithTag("llDownload" + position);
            final LinearLayout llShare = (LinearLayout) headView.findViewById(R.id.llShare);
            llCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginHelper.getInstance().isLogin()) {
                        LoginHelper.getInstance().gotoLoginPage(PhotoDetailActivity.this);
                        return;
                    }
                    // The status is read before the request, and the screen updates at once from
                    // that value without waiting for the server's answer.
                    int collectStatus = photo.getCollectStatus();
                    // Themes and single photos go to different presenter calls, both with the
                    // photo's id.
                    if (photo.isPhotoTheme()) {
                        presenter.collectPhotoTheme(photo.getPictureId(), LoginHelper.getInstance().getLoginUserId());
                    } else {
                        presenter.collectPhoto(photo.getPictureId(), LoginHelper.getInstance().getLoginUserId());
                    }
                    //更新本地状态
                    if (collectStatus == 0) {
                        // Example: count 12 and status 0 show "收藏13" and store 13 and status 1 on
                        // the shared Photo. The broadcast then carries collectState 1 and
                        // collectNum 13.
                        LikeUtil.likeForImageView(PhotoDetailActivity.this, ivCollect, R.drawable.pic_details_star_pre, "", 60);
                        tvCollectNum.setText("收藏" + (photo.getCollectNum() + 1));
                        Intent intent = new Intent();
                        intent.putExtra("pictureId", photo.getPictureId());
                        intent.putExtra("collectState", 1);
                        photo.setCollectNum(photo.getCollectNum()+1);
                        photo.setCollectStatus(1);
                        intent.putExtra("collectNum", photo.getCollectNum());
                        // The action names the screen the detail was opened from. Types with no
                        // entry here leave the action unset.
                        if(INDEXFRAGMENT.equals(type)){
                            intent.setAction("REFRESH_INDEXFRAGMENT_COLLECT_STATE");
                        }else if(PHOTOCATEGORYACTIVITY.equals(type)){
                            intent.setAction("REFRESH_PHOTOCATEGORY_COLLECT_STATE");
                        }else if(PHOTOINDEXACTIVITY.equals(type)){
                            intent.setAction("REFRESH_PHOTOINDEX_COLLECT_STATE");
                        }else if(PHOTOTHEMEACTIVITY.equals(type)){
                            intent.setAction("REFRESH_PHOTOTHEME_COLLECT_STATE");
                        }
                        sendBroadcast(intent);
                        showToast("收藏成功");
                    } else {
                        // Unstarring lowers the count by one, sets status 0 and broadcasts the new
                        // values the same way.
                        ivCollect.setImageResource(R.drawable.pic_details_star);
                        tvCollectNum.setText("收藏" + (photo.getCollectNum() - 1));
                        photo.setCollectStatus(0);
                        Intent intent = new Intent();
                        intent.putExtra("pictureId", photo.getPictureId());
                        intent.putExtra("collectState", 0);
                        photo.setCollectNum(photo.getCollectNum()-1);
                        intent.putExtra("collectNum", photo.getCollectNum());
                        if(INDEXFRAGMENT.equals(type)){
                            intent.setAction("REFRESH_INDEXFRAGMENT_COLLECT_STATE");
                        }else if(PHOTOCATEGORYACTIVITY.equals(type)){
                            intent.setAction("REFRESH_PHOTOCATEGORY_COLLECT_STATE");
                        }else if(PHOTOINDEXACTIVITY.equals(type)){
                            intent.setAction("REFRESH_PHOTOINDEX_COLLECT_STATE");
                        }else if(PHOTOTHEMEACTIVITY.equals(type)){
                            intent.setAction("REFRESH_PHOTOTHEME_COLLECT_STATE");
                        }
                        sendBroadcast(intent);
                        showToast("取消收藏");
                    }
                }
            });
            llDownLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving always goes through the storage permission request first.
                    applyPermission(photo);
                }
            });
            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(TAG,"onClick------------");
                    // A theme shares all its pictures only when SettingUtil.isWxInstall reports
                    // true, and otherwise shows a toast. A single photo opens the share dialog.
                    if(photo.isPhotoTheme()){//美图主题时候分享
                        if (SettingUtil.isWxInstall(PhotoDetailActivity.this)) {
                            shareMorePhoto(photo);
                        } else {
                            showToast("请先安装微信");
                        }
                    }else{
                        shareDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish turns off the closing animation.
        overridePendingTransition(0, 0);
    }
}
