/*
 * Shows a swipeable gallery of the image paths passed in through the launching Intent, and a long
 * press offers to save the current image to local storage. onCreate reads the Intent extras and a
 * stored preference, then builds the pager, the position and description labels, and a bottom save
 * dialog. The pager adapter makes one PhotoView per page. It decodes local files directly, or
 * loads remote ones through Glide while a shared loading dialog is shown. The static currentPos
 * ties the parts together: page changes update it, and the save path loads the image at that index
 * again through Glide, writes it as a JPEG and asks the media scanner to index it.
 */
package com.veldavio.common.previewpicture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.R;
import com.veldavio.common.constant.Constant;
import com.veldavio.common.utils.CommonUtil;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.widget.LoadingDialog;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class PreviewPictureActivity extends Activity {
    private ViewPager mViewPager;
    private List<String> imagePathList = null;
    private List<String> attributeList = null;//图片描述属性
    /**
     * Index of the page on screen. It is static, so every instance of this activity shares it, and
     * each onCreate and page change overwrites it; the save action reads it to pick the image.
     */
    private static int currentPos;
    private static boolean isExit = false;
    private TextView tvPosition;//图片Index
    private TextView tvAttribute;//图片描述属性
    private Bundle savedInstanceState;
    /**
     * Read from the stored preference key isGlide, default true; the save action only does work
     * when it is true.
     */
    private boolean isGlide;
    /**
     * Shared by the page-load callbacks and the save callbacks, which both show and dismiss it.
     */
    private LoadingDialog progressDialog;

    private boolean isScaleRotate = true;//是否可以放大旋转
    private boolean isShowLoad = true;//是否可以保存图片到本地
    private boolean isShowAttribute = false;//描述属性
    private boolean isLocPicture = false;//是否是本地图片


    /**
     * initDatas must run before initViews, because initViews reads imagePathList and the flags.
     * initViews must run after setContentView, or its findViewById calls find nothing. The trace
     * calls bracket creation for activity tracing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        progressDialog = new LoadingDialog(this);
        // Starts with empty text at size 12; the save action later sets its own label.
        progressDialog.setContentSize(12);
        progressDialog.setContent("");
        initDatas();
        initViews();
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Extra keys and defaults: curPos 0, isShowAttribute false, isLocPic false, isScaleRotate
     * true, isShowLoad true. The two lists are null when their extras are absent.
     */
    private void initDatas() {
        isGlide = PreferenceManager.getInstance().getBoolean("isGlide", true);
        currentPos = getIntent().getIntExtra("curPos", 0);
        imagePathList = getIntent().getStringArrayListExtra("imagePathList");
        attributeList = getIntent().getStringArrayListExtra("attributeList");

        isShowAttribute = getIntent().getBooleanExtra("isShowAttribute",false);//描述属性
        isLocPicture = getIntent().getBooleanExtra("isLocPic",false);//是否是本地图片
        isScaleRotate = getIntent().getBooleanExtra("isScaleRotate",true);
        isShowLoad = getIntent().getBooleanExtra("isShowLoad",true);

    }

    /**
     * imagePathList must be non-null here, since size() is called on it directly. When
     * isShowAttribute is true, attributeList needs an entry at currentPos.
     */
    private void initViews() {
        mViewPager = findViewById(R.id.viewPager);
        tvPosition = findViewById(R.id.tvImageWhich);
        tvAttribute = findViewById(R.id.tvAttribute);
        if(isShowAttribute){
            tvAttribute.setVisibility(View.VISIBLE);
        }
        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // With more than one image, the label shows a one-based "n/total", so curPos 2 of 5 images
        // reads 3/5. The offscreen limit keeps up to 4 pages alive on each side, so with five
        // images every page is instantiated and loaded at once.
        if (imagePathList.size() > 1) {
            tvPosition.setVisibility(View.VISIBLE);
            mViewPager.setOffscreenPageLimit(4);//显示4当前item到最大缓存加载为4
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPos in step with the pager, so the save action loads the image
                    // the user is looking at.
                    currentPos = position;
                    tvPosition.setText((currentPos + 1) + "/" + imagePathList.size());
                    if(isShowAttribute){
                        // Appending an empty string turns a null entry into the text "null"
                        // instead of passing null to setText.
                        tvAttribute.setText(attributeList.get(currentPos) + "");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // viewPager滑动到指定位置
            mViewPager.setCurrentItem(currentPos);
            // Sets the first label directly instead of waiting for a page-change callback.
            tvPosition.setText((currentPos + 1) + "/" + imagePathList.size());
            // The currentPos >= 0 check keeps a negative curPos extra from reaching
            // attributeList.get.
            if(isShowAttribute && currentPos >= 0){
                tvAttribute.setText(attributeList.get(currentPos) + "");
            }
        } else {// 只有一张图片
            // A single image still shows the counter, fixed at 1/1. No page listener is needed
            // because the page never changes.
            tvPosition.setVisibility(View.VISIBLE);
            tvPosition.setText("1/1");
            if(isShowAttribute && currentPos >= 0){
                tvAttribute.setText(attributeList.get(currentPos) + "");
            }
        }
        initDialog();
    }

    /**
     * Bottom sheet offering save or cancel. It is built once per activity and shown by a long
     * press on any page.
     */
    private Dialog loadDialog;
    private void initDialog(){
        loadDialog = new Dialog(this, R.style.customDialog);
        loadDialog.setCanceledOnTouchOutside(true);
        loadDialog.setCancelable(true);
        loadDialog.setContentView(R.layout.dialog_load_picture);
        Window window = loadDialog.getWindow();
        // Anchors the sheet to the bottom of the window and gives it a slide-in and slide-out
        // animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.slide_botton_in_bottom_out);
        LinearLayout linearLayout = loadDialog.findViewById(R.id.llLoad);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Forces the sheet's content row to the full screen width in pixels.
        linearLayout.getLayoutParams().width = metrics.widthPixels;// 设置宽度
        TextView tvSave = loadDialog.findViewById(R.id.tvSave);
        TextView cancel = loadDialog.findViewById(R.id.tvCancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setContent("下载图片");
                progressDialog.show();
                // The loading dialog is dismissed later by the Glide callbacks in loadPicInLoc.
                // This catch only covers exceptions thrown while the request is being set up,
                // since those callbacks run after it returns.
                try{loadPicInLoc();}catch (Exception e){progressDialog.dismiss();CommonUtil.showToast(PreviewPictureActivity.this, "保存失败");}
            }
        });
    }

    /**
     * Requests the image at currentPos again through Glide as a Drawable instead of reading it
     * back from the PhotoView on screen. It then writes that image to a new file.
     */
    private void loadPicInLoc() {
        // Closes the bottom sheet first, so only the loading dialog remains on screen during the
        // save.
        loadDialog.dismiss();
        if(isGlide) {
            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    Log.e(TAG , "onLoadStarted");
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    Log.e(TAG , "onResourceReady");
                    // The name is the picture directory constant plus a random UUID with its
                    // dashes removed (32 hex characters) and .jpg, so each save gets a fresh file
                    // instead of overwriting an earlier one.
                    String fileName = Constant.NORNELOR_NAILSTAR_PICTURE_PATH + (UUID.randomUUID().toString()).replace("-", "") + ".jpg";//设置唯一文件名称
                    // Only bitmap-backed drawables can be written out; any other drawable type is
                    // reported with the failure toast.
                    if(!(resource instanceof BitmapDrawable)){
                        progressDialog.dismiss();
                        CommonUtil.showToast(PreviewPictureActivity.this, "保存失败");
                        return;
                    }else {
                        Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                        if (FileUtil.saveBitmap(bitmap, fileName)) {
                            progressDialog.dismiss();
                            CommonUtil.showToast(PreviewPictureActivity.this,"保存成功");
                            //通知相册更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(fileName));
                            intent.setData(uri);
                            sendBroadcast(intent);

                        } else {
                            progressDialog.dismiss();
                            CommonUtil.showToast(PreviewPictureActivity.this, "保存失败");
                        }
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed load only dismisses the loading dialog; no toast tells the user.
                    progressDialog.dismiss();
                }
            };
            // currentPos is read when the request starts, so swiping while it loads does not
            // change which image is saved.
            Glide.with(this).load(imagePathList.get(currentPos)).into(simpleTarget);
        }
        }

    @Override
    public void onBackPressed() {
        // Goes through finish() so the back key gets the same animation-free exit.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations turns off the exit transition, so the preview closes at
        // once.
        overridePendingTransition(0, 0);
    }

    /**
     * Creates pages on demand from imagePathList. Each page's view also serves as its key object,
     * which isViewFromObject relies on.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of throwing.
            return imagePathList == null ? 0 : imagePathList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

            @NonNull
            @Override
            public View instantiateItem(@NonNull ViewGroup container, int position) {
                Log.e(TAG,"instantiateItem");
                final String imagePath = imagePathList.get(position);
                final PhotoView photoView = new PhotoView(container.getContext());
                if(Build.VERSION.SDK_INT >= 21){
                    // Transition names need API 21 or later; each page is named after its image
                    // path.
                    photoView.setTransitionName(imagePath);
                }
                if(isScaleRotate){
                    // Turns on PhotoView's zoom and rotate gestures; without this call the image
                    // cannot be scaled.
                    photoView.enable();
                }
                if(isLocPicture) {
                    // Local images are decoded at full size on the main thread through the
                    // instrumented decoder, with no Glide caching and no loading dialog.
                    photoView.setImageBitmap(BitmapFactoryInstrumentation.decodeFile(imagePath));
                }else{
                    Log.e(TAG , "url--------------" + imagePath);
                    SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // Skips showing the dialog once the activity is finishing, since a
                            // dialog cannot be shown on a finishing window.
                            if (!PreviewPictureActivity.this.isFinishing()) {
                                progressDialog.show();
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {
                            // Only dismissed if it is showing. With several pages loading at once,
                            // the first page to finish closes the dialog for all of them.
                            if(progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            photoView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            progressDialog.dismiss();
                        }
                    };
                    Glide.with(PreviewPictureActivity.this).load(imagePath).into(simpleTarget);
                }
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single tap on the image closes the preview.
                        finish();
                    }
                });
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(isShowLoad) {
                            loadDialog.show();
                        }
                        // Returning false leaves the long press unconsumed after the save dialog
                        // is shown.
                        return false;
                    }
                });
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The view is added to the container with wrap-content size before it is returned,
                // as PagerAdapter requires.
                container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return photoView;
            }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            // Removes the page's view from the container; it is discarded, not reused.
            container.removeView(view);
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call with begin and end instrumentation calls
        // named after this class.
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

    /**
     * Log tag for the Glide callbacks and instantiateItem.
     */
    private static final String TAG = PreviewPictureActivity.class.getSimpleName();


}
