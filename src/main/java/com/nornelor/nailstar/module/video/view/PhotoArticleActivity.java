/*
 * Shows a step-by-step picture tutorial from a serialized StepContent list passed in the Intent
 * and lets the user save every step image to the device. initViews reads the list and sets up the
 * title bar with a download icon. It also creates a RecyclerView whose image loading pauses during
 * flings and a small progress dialog, then calls initAdapter to bind each step's picture and text,
 * with a tap opening a full-screen gallery. The download icon requests storage permissions; once
 * all are granted the dialog is shown, the progress maximum is set to the step count and the
 * presenter is handed the list. Results come back through setDownloadPostImageStatus, which
 * advances the shared downloadCount. It closes the dialog 1.5 s after the count reaches the
 * maximum.
 */
package com.nornelor.nailstar.module.video.view;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.previewpicture.util.LookBigPicUtil;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.RoundProgressBar;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.module.video.model.entity.StepContent;
import com.nornelor.nailstar.module.video.presenter.PhotoArticlePresenter;
import com.nornelor.nailstar.module.video.view.inter.IPhotoArticleView;
import com.nornelor.nailstar.util.DownloadUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoArticleActivity extends BaseActivity<PhotoArticlePresenter> implements IPhotoArticleView {
    /**
     * Bound once in initAdapter; its data is the same stepContentList the click handlers read.
     */
    private RecyclerViewCommonAdapter<StepContent> adapterStepContent;

    /**
     * Row image height derived from the screen width in initViews and applied to every row.
     */
    private int imageHeight;


    /**
     * Number of images saved in the current batch; reset to 0 before each batch and written into
     * the progress bar, so completion means it equals the step count.
     */
    private int downloadCount;
    /**
     * Progress popup shared by the permission callback, setDownloadPostImageStatus and the
     * download callbacks.
     */
    private Dialog downloadDialog ;
    private RoundProgressBar downloadProgressBar;
    private TextView downloadText;

    //图文视频步骤化集合
    private List<StepContent> stepContentList = new ArrayList<>();
    //需要申请的权限
    private String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    protected PhotoArticlePresenter createPresenter() {
        return new PhotoArticlePresenter(this);
    }

    private RecyclerView rvPhotoArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_article);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        // Replaces the empty default list with the "stepContentList" extra; the adapter, the
        // gallery and the progress maximum all read this list.
        stepContentList = (List<StepContent>) getIntent().getSerializableExtra("stepContentList");

        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("图文教程");
        showBottomLine(true);

        showOperatorTwoImage(true);
        setOperatorTwoImage(R.drawable.icon_black_download);
        rvPhotoArticle = (RecyclerView) findViewById(R.id.rvPhotoArticle);
        rvPhotoArticle.setLayoutManager(new LinearLayoutManager(this));
        //惯性滑动时暂停图片加载
        rvPhotoArticle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading pauses only while a fling is settling and resumes on both dragging and
                // idle, so a touch-driven scroll still loads images.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
        // Row height is 0.57 of the screen width minus 24 dp; for example a 1080 px screen where
        // dip2px returns 72 gives (1080 − 72) × 0.57 = 574.56, truncated to 574.
        imageHeight = (int) ((NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(this,
                24)) * 0.57);
        //保存进度条窗体
        downloadDialog = new Dialog(this, R.style.CustomLoadingDialog);
        //窗体布局根节点
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_download_hint, null);
        //设置布局
        downloadDialog.setContentView(view);
        // The back key can close the popup, but a touch outside it cannot.
        downloadDialog.setCancelable(true);
        downloadDialog.setCanceledOnTouchOutside(false);
        //设置窗体大小
        Window window = downloadDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The popup is sized from the screen width in both directions; on a 1080 px wide screen it
        // is 378 × 324 px.
        attributes.width = (int) (NailStarApplication.getApplication().getScreenWidth() * 0.35);
        attributes.height = (int) (NailStarApplication.getApplication().getScreenWidth() * 0.3);
        //设置window属性
        downloadDialog.getWindow().setAttributes(attributes);

        downloadProgressBar = (RoundProgressBar) view.findViewById(R.id.progressBar);
        downloadText = (TextView) view.findViewById(R.id.tvDownload);
        // Starts at 0 so the first save shows progress 1 of the step count.
        downloadProgressBar.setProgress(0);
        initAdapter();

    }

    @Override
    protected void initEvents() {
        // The icon only starts the permission request; saving begins in the request callback.
        setOperatorTwoImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyPermission();
            }
        });
    }


    /**
     * 下载全部步骤图片并保存到相册
     */
    private void displayFileWithApp() {

        // Collects one picture URL per step in list order; a null or empty list yields no
        // downloads.
        List<String> imageList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(stepContentList)) {
            for (StepContent stepContent : stepContentList) {
                imageList.add(stepContent.getPicture());
            }
        }
        for (int i = 0; i < imageList.size(); i++) {
            // Each image is stored in Constant.PHOTO_PATH under a random 32-character name from a
            // UUID with its dashes removed, plus ".jpg", so names do not collide.
            DownloadUtil2.get().download(imageList.get(i), Constant.PHOTO_PATH, UUID.randomUUID().toString().replace("-", "") + ".jpg", new DownloadUtil2.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each successful file closes the popup, toasts and adds a PNG copy of
                            // the decoded bitmap to the album.
                            downloadDialog.dismiss();
                            showToast("保存成功");
                            Bitmap bitmap = ImageUtils.getBitmap(file);
                            ImageUtils.save2Album(bitmap,Bitmap.CompressFormat.PNG);
                        }
                    });

                }

                @Override
                public void onDownloading(int progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every progress callback re-shows the popup and resets downloadCount
                            // and the maximum, whatever progress value it reports.
                            downloadCount = 0;
                            downloadDialog.show();
                            downloadText.setText(R.string.saving_photos);
                            downloadProgressBar.setMax(stepContentList.size());
                            downloadProgressBar.setVisibility(View.VISIBLE);

                        }
                    });

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.dismiss();
                        }
                    });
                    showToast("保存失败");
                }
            });
        }
    }

    /**
     * 申请权限
     */
    private void applyPermission() {
        PermissionX.init(this)
                .permissions(permissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // If any permission is denied nothing happens and no message is shown.
                        if (allGranted) {

                            // Resetting before the presenter starts keeps a previous batch's count
                            // from carrying over into this one.
                            downloadCount = 0;
                            downloadDialog.show();
                            downloadText.setText(R.string.saving_photos);
                            downloadProgressBar.setMax(stepContentList.size());
                            downloadProgressBar.setVisibility(View.VISIBLE);
                            presenter.downLoadPostImage(PhotoArticleActivity.this, stepContentList);
                        }
                    }
                });
    }


    private void initAdapter() {
        // Created with an empty list; the real data is supplied once the adapter is attached.
        adapterStepContent = new RecyclerViewCommonAdapter<StepContent>(this, R.layout.rv_item_photo_article, new ArrayList<StepContent>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final StepContent item, final int position) {
                final ImageCacheView ivPhoto = (ImageCacheView) holder.getView(R.id.ivPhoto);
                // Every row image gets the precomputed height regardless of the loaded picture's
                // own size.
                ivPhoto.getLayoutParams().height = imageHeight;
                ivPhoto.setImageSrc(item.getPicture());
                // Visibility is reset first because holders are recycled, so a view hidden for a
                // step without text would otherwise stay hidden when rebound to a step that has
                // text.
                holder.getView(R.id.tvArticle).setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(item.getContent())) {
                    holder.getView(R.id.tvArticle).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.tvArticle, item.getContent().trim());
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery gets every step's picture URL and opens at the tapped row's
                        // position, with the tapped view as the starting view.
                        if (CollectionUtil.isEmpty(stepContentList)) {
                            return;
                        }
                        List<String> datas = new ArrayList<>();
                        for (StepContent stepContent : stepContentList) {
                            String thumbnail = stepContent.getPicture();
                            datas.add(thumbnail);
                        }
                        LookBigPicUtil.lookBigPic(PhotoArticleActivity.this, ivPhoto, datas, position, 0, 0, 1,
                                false, false);
                    }
                });
            }
        };
        rvPhotoArticle.setAdapter(adapterStepContent);
        adapterStepContent.setData(stepContentList);
        adapterStepContent.notifyDataSetChanged();
    }


    /**
     * A success with a non-empty path counts one saved image; an empty path returns without
     * advancing the count. A failure toasts, closes the popup and resets the bar.
     */
    @Override
    public void setDownloadPostImageStatus(boolean flag, String path) {
        //保存成功
        if (flag) {
            if (StringUtil.isEmpty(path)) {
                return;
            }
            if (flag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("downloadCount", "downloadCount" + downloadCount);
                        // Scanning the saved path lets gallery apps list the new file.
                        MediaScannerConnection.scanFile(PhotoArticleActivity.this, new String[]{path},
                                null, null);
                        downloadProgressBar.setProgress(++downloadCount);
                        downloadText.setText(String.format(getString(R.string.download_topic_image_text_index),
                                downloadCount));
                        // For example with 3 steps the maximum is 3, so the third success sets
                        // progress 3, switches to the success text and closes the popup after 1.5
                        // s.
                        if (downloadProgressBar.getMax() == downloadProgressBar.getProgress()) {
                            downloadText.setText(R.string.save_topic_image_text_success);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    downloadDialog.dismiss();
                                    // Resetting the progress after dismissal leaves the bar at 0
                                    // for the next batch.
                                    downloadProgressBar.setProgress(0);
                                }
                            }, 1500);
                        }
                    }
                });
            }
            //保存失败
        } else {
            showToast("下载失败");
            downloadDialog.dismiss();
            downloadProgressBar.setProgress(0);
        }
    }

    /**
     * Each lifecycle override wraps its super call in matching begin and end instrumentation
     * calls.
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
