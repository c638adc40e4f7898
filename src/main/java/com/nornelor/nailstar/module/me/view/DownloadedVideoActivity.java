/*
 * Shows the user's downloaded and partly downloaded videos in a two-column grid and lets them
 * pause, resume, delete or play each one. On start it loads the stored records, sets to PAUSE
 * every record marked DOWNLOADING that SingleDownloadService is not working on, and builds a
 * videoId-to-row map. A broadcast receiver uses that map to find the row a progress or state
 * update belongs to, then changes the in-memory record and rebinds only that row. Finished videos
 * play from their local file in a LandLayoutVideo player that is opened straight into window
 * fullscreen. Back handling, onPause and onDestroy leave fullscreen first and then pause or
 * release whichever player instance is current.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.utils.SystemBarHelper;
import com.veldavio.common.widget.ImageCacheView;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.article.model.entity.FileModel;
import com.nornelor.nailstar.module.index.model.entity.DownloadVideo;
import com.nornelor.nailstar.service.SingleDownloadService;
import com.nornelor.nailstar.util.VideoDownloadHelper;
import com.nornelor.nailstar.widget.ColorfulRingProgressView;
import com.nornelor.nailstar.widget.FullyGridLayoutManager;
import com.nornelor.nailstar.widget.LandLayoutVideo;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no presenter; all state lives in the fields below and is changed on the main thread by click
 * handlers and the broadcast receiver.
 */
public class DownloadedVideoActivity extends BaseActivity {

    /**
     * Log tag used by every Log.e call in this class.
     */
    private static final String TAG = "DownloadedVideoActivity";

    private RecyclerView rvVideo;
    private TextView tvRightTextButton;

    /**
     * Rows shown by videoAdapter; index positions here are the values stored in videoMappingMap.
     */
    private List<DownloadVideo> downloadVideoList; // 已下载视频

    // 无数据提示
    private ImageView ivNoData;
    private TextView tvNoData;
    private TextView tvNoDataDes;
    private LinearLayout llNoData;
    /**
     * Adapter built over downloadVideoList itself, so edits to that list are what it shows after a
     * notify call.
     */
    private RecyclerViewCommonAdapter<DownloadVideo> videoAdapter;

    /**
     * Computed in onCreate from the screen width; only imageHeight is applied to views.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Read in every bind to show or hide each row's delete button; flipped by the title bar's
     * right-hand button.
     */
    private boolean isEdit = false;// 当前是否处于编辑状态

    /**
     * videoId to row index, rebuilt by refreshMapping whenever downloadVideoList changes; with
     * duplicate ids the later row wins.
     */
    private Map<String, Integer> videoMappingMap = new HashMap<>();
    private Map<String, FileModel> videoThumbMap = new HashMap<>();

    private LandLayoutVideo jcVideoPlayer;
    private OrientationUtils orientationUtils;

    private String curVideoPath = "";

    /**
     * Row index of the video last loaded into the player, -1 while nothing has been played; lets a
     * second tap on the same row resume instead of reloading.
     */
    private int playPos = -1;

    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this screen runs without a presenter.
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Trace start here and onActivityCreateEnd at the end of the method bracket the whole
        // creation, including layout inflation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_video);
        // Half the screen width minus a margin, one cell of the two-column grid. Example: screen
        // 1080 px and dip2px returning 90 gives (1080 - 90) / 2 = 495, and imageHeight = (int)
        // (495 * 0.5625) = 278, a 16:9 box.
        imageWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this, 30)) / 2;
        imageHeight = (int) (imageWidth * 0.5625f);
        Log.e(TAG, "imageHeight:" + imageHeight);
        // The receiver is registered for the activity's whole life and removed in onDestroy.
        registReceiver();
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the status bar is made transparent; in portrait it gets the normal top
        // color.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Before Android M, unless on Flyme 4+ or MIUI 6+, the dark-text status bar mode is
            // not applied, so only a plain tint is set; a white bar is used in portrait.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !SystemBarHelper.isFlyme4Later() && !SystemBarHelper.isMIUI6Later()) {
                SystemBarHelper.tintStatusBar(this, 0);
            } else {
                SystemBarHelper.setStatusBarDarkMode(this);
                SystemBarHelper.tintStatusBar(this, getResources().getColor(android.R.color.transparent), 0);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !SystemBarHelper.isFlyme4Later() && !SystemBarHelper.isMIUI6Later()) {
                SystemBarHelper.tintStatusBar(this, Color.WHITE);
            } else {
                SystemBarHelper.setStatusBarDarkMode(this);
                SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.topColor), 0);
            }
        }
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

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // Paired with onPageEnd in onPause; both must use the same page name for the page to be
        // timed.
        MobclickAgent.onPageStart("我的下载");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void initEvents() {
        tvRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows the action the next tap will take, so it is set from the old
                // value before isEdit is flipped.
                tvRightTextButton.setText(isEdit ? "编辑" : "完成");
                isEdit = !isEdit;
                // A full refresh is needed because every visible row reads isEdit for its delete
                // button.
                videoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initViews() {
        //查询视频文件
        downloadVideoList = VideoDownloadHelper.getInstance().loadDownloadVideos();
        // A null or empty query result is replaced by an empty list so the adapter and size checks
        // below get a non-null list; the id map is only built when there are records.
        Log.e(TAG, "Query db result:" + JsonUtil.obj2json(downloadVideoList));
        if (CollectionUtil.isEmpty(downloadVideoList)) {
            downloadVideoList = Collections.emptyList();
        } else {
            // The mapping must exist before any broadcast arrives, or updates for these videos
            // would be dropped.
            refreshMapping();
            // The service state is read once, before the loop, so every record is checked against
            // the same snapshot.
            boolean serviceDownloading = SingleDownloadService.isDownloading();
            String curVideoId = SingleDownloadService.getDownloadingVideoId();
            for (DownloadVideo downloadVideo : downloadVideoList) {
                // Only the video the service is actually working on may stay DOWNLOADING.
                // Other records still marked DOWNLOADING are set to PAUSE, both stored and in
                // memory. When the service is idle, no record stays DOWNLOADING.
                if ("DOWNLOADING".equals(downloadVideo.getDownloadStatus()) && (!serviceDownloading || !downloadVideo.getVideoId().equals(curVideoId))) {
                    // The stored status is changed along with the in-memory one, so the next load
                    // sees PAUSE as well.
                    VideoDownloadHelper.getInstance().updateRecordStatus(downloadVideo.getVideoId(), "PAUSE");
                    downloadVideo.setDownloadStatus("PAUSE");
                }
            }
        }
        // Must run after downloadVideoList is set, because the edit button is only shown when
        // there are records.
        initTitleBar();
        rvVideo = (RecyclerView) findViewById(R.id.rvVideo);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        tvNoDataDes = (TextView) findViewById(R.id.tvNoDataDes);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);

        tvNoData.setText("无下载教程");
        tvNoDataDes.setText("可以在教程里下载哦");
        ivNoData.setImageResource(R.drawable.blank_attention);

        videoAdapter = new RecyclerViewCommonAdapter<DownloadVideo>(this, R.layout.rv_download_video_item, downloadVideoList) {
            @Override
            protected void convert(RecycleViewHolder holder, final DownloadVideo downloadVideo, final int position) {
                final ImageCacheView ivImage = (ImageCacheView) holder.getView(R.id.ivImage);
                // Every thumbnail is center-cropped, with a placeholder shown until it loads.
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.teach_video_bg01);
                // A preview value starting with "http:" is loaded from the network; any other
                // value is treated as a local file path.
                if (!StringUtil.isEmpty(downloadVideo.getPreviewUrl())&&downloadVideo.getPreviewUrl().startsWith("http:")) {
                    Glide.with(DownloadedVideoActivity.this).load(downloadVideo.getPreviewUrl()).apply(options).into(ivImage);
                } else {
                    File file = new File(downloadVideo.getPreviewUrl());
                    Glide.with(DownloadedVideoActivity.this).load(file).apply(options).into(ivImage);
                }

                final ImageView ivStart = (ImageView) holder.getView(R.id.ivVideoStart);

                // Thumbnail and status overlay both get the 16:9 height from onCreate so they line
                // up in every cell.
                ivImage.getLayoutParams().height = imageHeight;
                holder.setText(R.id.tvVideoName, downloadVideo.getVideoName());
                holder.setVisible(R.id.tvDelete, isEdit);
                RelativeLayout rlStatus = (RelativeLayout) holder.getView(R.id.rlDownloadStatus);
                rlStatus.getLayoutParams().height = imageHeight;
                String downloadStatus = downloadVideo.getDownloadStatus();
                // DOWNLOADING, PAUSE and FAILED rows get the progress overlay; any other status
                // counts as a finished download that can be played.
                switch (downloadStatus) {
                    case "DOWNLOADING":
                    case "PAUSE":
                    case "FAILED":
                        rlStatus.setVisibility(View.VISIBLE);
                        final TextView tvDownload = (TextView) holder.getView(R.id.tvDownload);
                        holder.setVisible(R.id.rlDownloadStatus, true);
                        final ColorfulRingProgressView crpDownload = (ColorfulRingProgressView) holder.getView(R.id.crpDownload);
                        // Rows are recycled, so the ring is reset first and stays at 0 when the
                        // partial file does not exist yet.
                        crpDownload.setPercent(0);
                        Log.e(TAG, "downloadVideo is null:" + (downloadVideo == null));
                        Log.e(TAG, "download file path:" + downloadVideo.getFilePath());
                        File file = new File(downloadVideo.getFilePath());
                        if (file.exists()) {
                            // Progress is the size of the partial file on disk over the expected
                            // size, rounded half-up to two decimals, then scaled to a percent.
                            // Example: 9,960 of 10,000 bytes gives 0.996, rounded to 1.00, shown
                            // as 100.
                            float progress = (float) file.length() / downloadVideo.getFileSize();
                            int curInt = (int) (new BigDecimal(progress).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * 100);
                            crpDownload.setPercent(curInt);
                            crpDownload.requestLayout();
                        }
                        // 正在下载
                        if ("DOWNLOADING".equals(downloadStatus)) {
                            // The pause icon is hidden while downloading, and tapping the overlay
                            // pauses.
                            tvDownload.setText("下载中");
                            holder.setVisible(R.id.ivPause, false);
                            holder.setOnClickListener(R.id.rlDownloadStatus, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The service is stopped only if it is downloading this video;
                                    // otherwise the tap does nothing. The new PAUSE status is set
                                    // in memory and the row rebound.
                                    String curVideoId = SingleDownloadService.getDownloadingVideoId();
                                    if (downloadVideo.getVideoId().equals(curVideoId)) {
                                        Intent intent = new Intent(DownloadedVideoActivity.this, SingleDownloadService.class);
                                        stopService(intent);
                                        // 改变下载状态
                                        downloadVideo.setDownloadStatus("PAUSE");
                                        notifyItemChanged(position);
                                    }
                                }
                            });
                        } else {
                            // 暂停或失败状态，点击恢复下载
                            tvDownload.setText("暂停");
                            final ImageView ivPause = (ImageView) holder.getView(R.id.ivPause);
                            ivPause.setVisibility(View.VISIBLE);
                            holder.setOnClickListener(R.id.rlDownloadStatus, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The value is true when the service is idle. Resuming is
                                    // blocked with a warning naming the other video only when the
                                    // service is busy with a different video; when it is idle or
                                    // on this same video, the request goes through.
                                    boolean isDownloading = !SingleDownloadService.isDownloading();
                                    if (!isDownloading) {
                                        String curVideoId = SingleDownloadService.getDownloadingVideoId();
                                        String curVideoName = SingleDownloadService.getDownloadingVideoName();
                                        if (!downloadVideo.getVideoId().equals(curVideoId)) {
                                            showMsgDialog("温馨提示", "您的视频 " + curVideoName + " 还在下载中", "我知道了", null);
                                            return;
                                        }
                                    }
                                    // The label and icon switch to the downloading look at once,
                                    // before the service sends any broadcast.
                                    tvDownload.setText("下载中");
                                    ivPause.setVisibility(View.GONE);
                                    Intent intent = new Intent(DownloadedVideoActivity.this, SingleDownloadService.class);
                                    // The whole record is handed to the service as the
                                    // "downLoadVideo" extra, so DownloadVideo must be Serializable
                                    // or Parcelable for putExtra to accept it.
                                    intent.putExtra("downLoadVideo", downloadVideo);
                                    startService(intent);
                                }
                            });

                        }
                        break;
                    default:
                        // For finished videos the overlay is hidden and only a tap on the
                        // thumbnail starts playback.
                        holder.setVisible(R.id.rlDownloadStatus, false);
                        ivImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The holder's position at click time, not the bound position, is
                                // what startPlayVideo compares with playPos.
                                startPlayVideo(downloadVideo.getFilePath(), holder.getPosition());
                            }
                        });
                }

                // Delete asks for confirmation first; the steps below run only when the positive
                // button is chosen.
                holder.setOnClickListener(R.id.tvDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMsgDialog("温馨提示", "确定删除已下载视频?", "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 判断是否属于正在下载的视频
                                String curDownloadVideoId = SingleDownloadService.getDownloadingVideoId();
                                // A running download of this same video is stopped before its
                                // record and file are removed.
                                if (SingleDownloadService.isDownloading()) {
                                    if (downloadVideo.getVideoId().equals(curDownloadVideoId)) {
                                        Intent intent = new Intent(DownloadedVideoActivity.this, SingleDownloadService.class);
                                        stopService(intent);
                                    }
                                }
                                // 删除记录
                                VideoDownloadHelper.getInstance().deleteRecord(downloadVideo.getVideoId());
                                //删除文件
                                File videoFile = new File(downloadVideo.getFilePath());
                                // The record is removed first, then the file, then the list row;
                                // refreshMapping must follow the removal or later broadcasts would
                                // update the wrong rows.
                                Log.e(TAG, "file is exist:" + downloadVideo.getFilePath() + "," + videoFile.exists());
                                videoFile.delete();
                                downloadVideoList.remove(position);
                                refreshMapping();
                                notifyDataSetChanged();
                                // When the last video is deleted, the grid is swapped for the
                                // empty view and the edit button is hidden.
                                if (CollectionUtil.isEmpty(downloadVideoList)) {
                                    rvVideo.setVisibility(View.GONE);
                                    llNoData.setVisibility(View.VISIBLE);
                                    tvRightTextButton.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, null);
                    }
                });
            }
        };
        rvVideo.setAdapter(videoAdapter);
        // Two columns match the half-width cell size from onCreate. Change animations are then
        // turned off so the frequent notifyItemChanged calls from progress broadcasts redraw a row
        // without a cross-fade.
        rvVideo.setLayoutManager(new FullyGridLayoutManager(this, 2));
        ((SimpleItemAnimator) rvVideo.getItemAnimator()).setSupportsChangeAnimations(false);
        // With no records the empty-state view replaces the grid.
        if (CollectionUtil.isEmpty(downloadVideoList)) {
            rvVideo.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
        initVideoPlayer();
    }

    /**
     * 初始化视频播放器
     */
    private void initVideoPlayer() {
        //外部辅助的旋转，帮助全屏
        jcVideoPlayer = (LandLayoutVideo) findViewById(R.id.videoPlayer);
        // Rotation help starts off; the lock listener below turns it on or off with the player's
        // lock state.
        orientationUtils = new OrientationUtils(this, jcVideoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        jcVideoPlayer.setShowFullAnimation(false);
        //设置是否可以滑动调整
        jcVideoPlayer.setIsTouchWiget(true);
        jcVideoPlayer.setRotateViewAuto(false);
        jcVideoPlayer.setNeedLockFull(true);

        jcVideoPlayer.setSeekRatio(1);
        // The inline player's own fullscreen button is hidden; playback enters fullscreen only
        // through startPlayVideo.
        jcVideoPlayer.getFullscreenButton().setVisibility(View.GONE);

        // On completion and on leaving fullscreen, the screen goes back to portrait; if the player
        // really came out of window fullscreen, the inline player is hidden and paused so it never
        // plays inline.
        jcVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                if (orientationUtils!=null){
                    orientationUtils.backToProtVideo();
                }
                if (GSYVideoManager.backFromWindowFull(DownloadedVideoActivity.this)) {
                    jcVideoPlayer.setVisibility(View.GONE);
                    jcVideoPlayer.onVideoPause();
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils!=null){
                    orientationUtils.backToProtVideo();
                }
                if (GSYVideoManager.backFromWindowFull(DownloadedVideoActivity.this)) {
                    jcVideoPlayer.setVisibility(View.GONE);
                    jcVideoPlayer.onVideoPause();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // A playback error goes through the same exit path as leaving fullscreen and then
                // tells the user the video file has been deleted.
                onQuitFullscreen(url, objects);
                showToast("播放失败，视频文件已被删除");
            }
        });
        jcVideoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    // While the player is locked, rotation is turned off; unlocking turns it back
                    // on.
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        jcVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                jcVideoPlayer.startWindowFullscreen(DownloadedVideoActivity.this, true, true);
            }
        });

        jcVideoPlayer.setShowFullAnimation(false);
        //设置是否可以滑动调整
        jcVideoPlayer.setIsTouchWiget(true);
        jcVideoPlayer.setRotateViewAuto(false);
        jcVideoPlayer.setLockLand(false);
        jcVideoPlayer.setNeedLockFull(true);

        jcVideoPlayer.setSeekRatio(1);
    }

    /**
     * Does nothing for an empty path. The same row resumes if the player is playing or paused and
     * otherwise restarts; a different row releases the old video and loads the new local file with
     * a "file:" prefix. Either way the player opens in window fullscreen.
     */
    private void startPlayVideo(String videoPath, int pos) {
        try {
            if (!StringUtil.isEmpty(videoPath)) {
                Log.e(TAG, "playPos" + playPos + "---pos" + pos);
                if (playPos == pos) {
                    if (jcVideoPlayer.getCurrentState() == jcVideoPlayer.CURRENT_STATE_PLAYING || jcVideoPlayer.getCurrentState() == jcVideoPlayer.CURRENT_STATE_PAUSE) {
                        jcVideoPlayer.onVideoResume();
                    } else {
                        jcVideoPlayer.startPlayLogic();
                    }
                } else {
                    jcVideoPlayer.release();
                    jcVideoPlayer.setUp("file:" + videoPath, false, "");
                    jcVideoPlayer.startPlayLogic();
                }
                // Recorded only after playback starts so the next tap can tell whether it is the
                // same row.
                playPos = pos;
                jcVideoPlayer.setVisibility(View.VISIBLE);
                orientationUtils.resolveByClick();
                //隐藏actionbar，不隐藏statusbar
                jcVideoPlayer.startWindowFullscreen(this, true, false);
                // These controls belong to the fullscreen copy created by startWindowFullscreen,
                // so they must be set after that call.
                jcVideoPlayer.getFullWindowPlayer().getFullscreenButton().setVisibility(View.GONE);
                // The fullscreen back button leaves fullscreen the same way as the system back key
                // and pauses the hidden inline player.
                jcVideoPlayer.getFullWindowPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                        if (GSYVideoManager.backFromWindowFull(DownloadedVideoActivity.this)) {
                            jcVideoPlayer.setVisibility(View.GONE);
                            jcVideoPlayer.onVideoPause();
                        }
                    }
                });
            }
        } catch (NoSuchMethodError e) {
        }
    }

    /**
     * While a window-fullscreen copy exists, pause and release must act on it rather than on the
     * inline view.
     */
    private GSYVideoPlayer getCurPlay() {
        if (jcVideoPlayer.getFullWindowPlayer() != null) {
            return jcVideoPlayer.getFullWindowPlayer();
        }
        return jcVideoPlayer;
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
       setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("下载");
        showBottomLine(true);
        tvRightTextButton = (TextView) findViewById(R.id.tvOperator);
        // The edit button is only shown when there is at least one record at title setup; deleting
        // down to zero hides it later.
        if (!CollectionUtil.isEmpty(downloadVideoList)) {
            showOperatorText(true);
            setOperatorText("编辑");
            setTvOperatorTextColor(getResources().getColor(R.color.orange));
        }
    }


    /**
     * Listens for the two download actions; each update carries the video id in the "videoId"
     * extra.
     */
    private void registReceiver() {
        IntentFilter videoFilter = new IntentFilter();
        videoFilter.addAction("download.progress.update.action");
        videoFilter.addAction("download.state.update.action");
        registerReceiver(videoReceiver, videoFilter);
    }

    private void unRegistReceiver() {
        // The field is set when the class is created, so this check always passes before
        // unregistering.
        if (videoReceiver != null) {
            unregisterReceiver(videoReceiver);
        }
    }

    /**
     * Updates are matched to rows through videoMappingMap, so ids not in the list are ignored.
     */
    private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String videoId = intent.getStringExtra("videoId");
            if ("download.progress.update.action".equals(action)) {
                // 更新进度
                Integer position = videoMappingMap.get(videoId);
                // Each progress update marks the row DOWNLOADING and rebinds it; the bind code
                // reads the new percent from the file on disk.
                Log.e(TAG, "position:" + position);
                if (position != null) {
                    downloadVideoList.get(position).setDownloadStatus("DOWNLOADING");
                    Log.e(TAG, "videoAdapter size:" + videoAdapter.getData().size());
                    videoAdapter.notifyItemChanged(position);
                }
            } else if ("download.state.update.action".equals(action)) {
                // 更新下载状态
                String status = intent.getStringExtra("downloadState");
                // A state update stores the new status on the row; for DOWNLOADED the file path is
                // reloaded from the stored record so playback uses the final file.
                Integer position = videoMappingMap.get(videoId);
                if (position != null) {
                    DownloadVideo downloadVideo = downloadVideoList.get(position);
                    downloadVideo.setDownloadStatus(status);
                    if ("DOWNLOADED".equals(status)) {
                        downloadVideo.setFilePath(VideoDownloadHelper.getInstance().loadDownloadVideo(downloadVideo.getVideoId()).getFilePath());
                    }
                    videoAdapter.notifyItemChanged(position);
                }
            }
        }
    };

    @Override
    protected void onPause() {
        // Pauses whichever player, inline or fullscreen, is current.
        getCurPlay().onVideoPause();
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd("我的下载");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistReceiver();
        // Releases the current player and then the orientation listener so neither keeps running
        // after the activity is gone.
        getCurPlay().release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled; if it takes the player out of window fullscreen,
        // the event is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (orientationUtils != null) {
                orientationUtils.backToProtVideo();
            }
            // After leaving fullscreen, the inline player is hidden and paused, matching the
            // fullscreen back button.
            if (GSYVideoManager.backFromWindowFull(this)) {
                jcVideoPlayer.setVisibility(View.GONE);
                jcVideoPlayer.onVideoPause();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // When back only closes fullscreen, the activity is kept open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 刷新映射
     */
    private void refreshMapping() {
        // Rebuilt from scratch so removed ids and shifted positions are never left over; positions
        // count from 0 in list order.
        videoMappingMap.clear();
        int position = 0;
        for (DownloadVideo item : downloadVideoList) {
            videoMappingMap.put(item.getVideoId(), position++);
        }
    }
}
