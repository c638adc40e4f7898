/*
 * Screen for writing a comment on an article or a fashion show, with up to three photos, that
 * submits it through PublishCommentPresenter. mData backs the horizontal photo strip and holds
 * image file paths, plus the ADD_PHOTO sentinel as its last entry, which draws the add tile while
 * fewer than three photos are chosen. Submitting strips the sentinel, shows a progress dialog and
 * hands the request and paths to the presenter. The presenter reports through uploadState per
 * image and afterPublishPost at the end. A global-layout listener, added in onStart and removed in
 * onStop, resizes the text box as the soft keyboard shows and hides.
 */
package com.nornelor.nailstar.module.article.view;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.permissionx.guolindev.PermissionX;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.imageviewselect.utils.DraweeUtils;
import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.RoundProgressBar;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.article.model.entity.Comment;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.presenter.PublishCommentPresenter;
import com.nornelor.nailstar.module.article.view.inter.IPublishCommentView;
import com.nornelor.nailstar.util.BitmapHelper;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发表评论
 */
public class PublishCommentActivity extends BaseActivity<PublishCommentPresenter> implements IPublishCommentView {

    private RecyclerView mRecyclerView;
    /**
     * Photo paths shown in the strip; the code appends the ADD_PHOTO sentinel only when the list
     * holds two entries or fewer, so three real photos leave no add tile.
     */
    private List<String> mData;
    private RecyclerViewCommonAdapter<String> commonAdapter;
    private static final String TAG = PublishCommentActivity.class.getSimpleName();
    public static final String EXTRA_IMAGES = "EXTRA_IMAGES";
    private TextView tvContentNum;
    private EditText etContent;
    public static String DETAILID = "detailId";
    public static String ISFASHIONSHOW = "ISFASHIONSHOW";
    /**
     * Sent as showId when isFashionShow is true, otherwise as articleId.
     */
    private int detailId;
    private boolean isFashionShow;
    /**
     * Square progress dialog shown only when the comment carries photos; a comment without photos
     * uses showLoading instead.
     */
    private android.app.Dialog uploadDialog;
    private RoundProgressBar uploadProgressBar;
    private TextView uploadText;
    /**
     * Deleted in afterPublishPost whatever the result.
     */
    private final static String TEMP_DIRECORY = Constant.NORNELOR_NAILSTAR_PICTURE_PATH + "temp";
    /**
     * Width and height, in pixels, to which thumbnails are decoded; set from 72dp in initViews.
     */
    private int photoSize;//照片大小
    private final int REQUSET_CAMERA = 100;
    private File tempImage;
    /**
     * Subtracted from the frame bottom when the visible frame reports a top of 0.
     */
    private int statusBarHeight = 0;//状态栏高度
    private View decorView;
    private final String ADD_PHOTO = "ADD_PHOTO";
    /**
     * Number of images confirmed by uploadState; it drives the progress bar and text and is reset
     * to 0 after a failure or once publishing ends.
     */
    private int uploadCount;//上传次数
    /**
     * Kept as a field so afterPublishPost can build the local Comment from the same content and
     * picture.
     */
    private CommentRequest commentRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket super.onCreate and setContentView, so the measured
        // span includes layout inflation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_comment);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected PublishCommentPresenter createPresenter() {
        return new PublishCommentPresenter(this);
    }

    @Override
    protected void initEvents() {
    }

    /**
     * All three are needed before the selector opens; any denial leaves the list and its add tile
     * as they were.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 申请动态权限
     */
    private void applyPermission() {
        PermissionX.init(this).permissions(permissions)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        // Removing the sentinel lets the selector receive only real paths as its
                        // preselection; onActivityResult puts it back on every result.
                        mData.remove(ADD_PHOTO);
                        Intent intent = new Intent(PublishCommentActivity.this, ImageSelectorActivity.class);
                        intent.putExtra("MaxSelectNum", 3);
                        intent.putExtra("ShowCamera", true);
                        intent.putExtra("selectedImages", (Serializable) mData);
                        // Request code 66 is matched in onActivityResult, which replaces mData
                        // with the returned list.
                        PublishCommentActivity.this.startActivityForResult(intent, 66);
                    }
                });
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showOperatorText(true);
        setOperatorText("提交");
        setOperatorOnClickListener(this);
        showHeadTitle(true);
        setHeadTitle("写评论");
        setTvOperatorTextColor(getResources().getColor(R.color.orange));
        mData = new ArrayList<>();
        mData.add(ADD_PHOTO);
        photoSize = DisplayUtil.dip2px(this, 72);
        decorView = getWindow().getDecorView();
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);
        uploadDialog = new Dialog(this, R.style.CustomLoadingDialog);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_download_hint, null);
        uploadDialog.setContentView(layout);
        uploadDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = uploadDialog.getWindow().getAttributes();
        // The dialog is a square whose side is 30% of the screen width, e.g. 1080 px wide gives
        // 324 x 324 px.
        layoutParams.height = layoutParams.width = (int) (NailStarApplication.getApplication().getScreenWidth() * 0.3);
        uploadDialog.getWindow().setAttributes(layoutParams);
        uploadProgressBar = (RoundProgressBar) layout.findViewById(R.id.progressBar);
        uploadText = (TextView) layout.findViewById(R.id.tvDownload);
        uploadProgressBar.setProgress(0);
        tvContentNum = findViewById(R.id.tvContentNum);
        etContent = (EditText) findViewById(R.id.etContent);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Shows the length in UTF-16 chars, so an emoji can count as 2; an empty field
                // shows 0.
                if (!StringUtil.isEmpty(content)) {
                    tvContentNum.setText(content.length() + "");
                } else {
                    tvContentNum.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rvPicture);
        commonAdapter = new RecyclerViewCommonAdapter<String>(this, R.layout.rv_item_publish_comment, mData) {
            @Override
            protected void convert(RecycleViewHolder holder, String file, int position) {
                ImageCacheView imageCacheView = (ImageCacheView) holder.getView(R.id.ivPhoto);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(PublishCommentActivity.this, 12f));
                imageCacheView.getHierarchy().setRoundingParams(roundingParams);
                if (position == mData.size() - 1 && file.equals(ADD_PHOTO)) {
                    imageCacheView.setImageResource(R.drawable.edit_add_pre);
                    holder.getView(R.id.ivDelete).setVisibility(View.GONE);
                } else {
                    DraweeUtils.showThumb(Uri.parse("file://" + file), imageCacheView, photoSize, photoSize);
                    holder.getView(R.id.ivDelete).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.ivPhoto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a real photo does nothing; only the add tile starts the
                        // permission request.
                        if (file.equals(ADD_PHOTO)) {
                            applyPermission();
                        }
                    }
                });
                holder.getView(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured at bind time, so notifyItemRangeChanged rebinds the
                        // items that follow and refreshes their handlers. Deleting index 0 of [a,
                        // b, ADD] leaves [b, ADD], and b is rebound with position 0.
                        mData.remove(position);
                        commonAdapter.notifyItemRemoved(position);
                        commonAdapter.notifyItemRangeChanged(position, mData.size());
                        // Deleting from a full list of three leaves no sentinel, so the add tile
                        // is appended again at the end.
                        if (!mData.contains(ADD_PHOTO)) {
                            mData.add(ADD_PHOTO);
                            commonAdapter.notifyItemInserted(mData.size() - 1);
                        }
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //隐藏软件盘
    private void hideSoftInputManager() {
        // Used before the exit dialog and before submitting; the hide request uses the editor's
        // window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(etContent.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras give id 0 and false, so such a comment is posted with articleId.
        detailId = getIntent().getIntExtra(DETAILID, 0);
        isFashionShow = getIntent().getBooleanExtra(ISFASHIONSHOW, false);
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        // Added on every start and removed in onStop, so repeated restarts do not stack listeners.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * previousKeyboardHeight starts at -1, meaning no layout has been seen yet. On that first pass
     * no branch resizes anything, because delta is still -1, and the height is only recorded.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        //上次的软键盘高度
        int previousKeyboardHeight = -1;

        // Computed once, on the first change in keyboard height after the initial layout, then
        // reused for every later show and hide so the shrink and grow cancel out.
        int delta = -1;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int visibleHeight;
            // When the frame top is 0, the status bar height is subtracted instead so the visible
            // height excludes it.
            if (r.top == 0) {//r.top为0时用状态栏高度计算
                visibleHeight = r.bottom - statusBarHeight;
            } else {
                visibleHeight = r.bottom - r.top;
            }
            int height = decorView.getHeight();
            // Height of the part of the decor view below the visible frame; only a change in this
            // value triggers the resize logic.
            int keyboardHeight = height - r.bottom;
            if (previousKeyboardHeight != keyboardHeight) {
                // A ratio above 0.8 counts as hidden. With a decor of 2000 px, top 60 and bottom
                // 1100 give 1040/2000 = 0.52, so the keyboard is shown; bottom 2000 gives
                // 1940/2000 = 0.97, so it is hidden.
                boolean hide = (double) visibleHeight / height > 0.8;//键盘是否收起
                if (previousKeyboardHeight != -1 && delta == -1) {
                    // At density 3, 330dp is 990 px; a visible height of 800 gives delta 190, so
                    // the editor shrinks by 190 px when the keyboard shows and grows by 190 when
                    // it hides. A visible height of 990 or more makes delta 0 or less, and nothing
                    // is resized.
                    delta = DisplayUtil.dip2px(PublishCommentActivity.this, 330) - visibleHeight;
                }
                if (hide && previousKeyboardHeight != -1) {//软键盘收起
                    if (delta > 0) {
                        etContent.getLayoutParams().height = etContent.getLayoutParams().height + delta;
                    }
                } else if (!hide) {//软键盘弹出
                    if (delta > 0) {
                        etContent.getLayoutParams().height = etContent.getLayoutParams().height - delta;
                    }
                }
                etContent.requestLayout();
            }
            // Recorded on every pass, so later layouts with the same keyboard height are ignored.
            previousKeyboardHeight = keyboardHeight;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyBack:
                hideSoftInputManager();
                // A list of size 1 or less holds at most the sentinel and is treated as having no
                // photos, so an untouched screen closes without asking; otherwise the user must
                // confirm dropping the edit.
                if (StringUtil.isEmpty(etContent.getText().toString()) && (CollectionUtil.isEmpty(mData) || mData.size() <= 1)) {
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.drop_this_edit);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.tvOperator:
                hideSoftInputManager();
                // The network is checked first, so an offline user keeps both the text and the
                // photo list untouched.
                if (!NetUtil.isNetworkAvailable()) {
                    showToast("当前无可用网络连接,请检查网络设置");
                    return;
                }
                //提交评论
                if (StringUtil.isEmpty(etContent.getText().toString().trim())) {
                    // Whitespace-only input is rejected and the field is cleared; accepted content
                    // is still sent untrimmed below.
                    etContent.setText("");
                    showToast("评论内容不能为空");
                    return;
                }

                commentRequest = new CommentRequest();
                // Type is always 1; only one of showId or articleId is filled, chosen by
                // isFashionShow, and the flag itself is sent as well.
                commentRequest.setType(1);
                if (isFashionShow) {
                    commentRequest.setShowId(detailId);
                } else {
                    commentRequest.setArticleId(detailId);
                }
                commentRequest.setFashionShow(isFashionShow);
                commentRequest.setAccountId(LoginHelper.getInstance().getLoginUserId());
                commentRequest.setContent(etContent.getText().toString());

                // The presenter must receive only file paths; on failure, afterPublishPost or
                // uploadState restore the sentinel.
                if (mData.contains(ADD_PHOTO)) {
                    mData.remove(ADD_PHOTO);
                }
                uploadText.setText(R.string.uploading_photos);
                // With photos, the progress maximum equals the photo count, and each successful
                // uploadState call advances it by one; without photos the generic loading view is
                // used.
                if (CollectionUtil.isEmpty(mData) || mData.size() == 0) {
                    showLoading("");
                } else {
                    uploadProgressBar.setMax(mData.size());
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    uploadDialog.show();
                }
                presenter.publishPost(commentRequest, mData);
                break;
        }
    }

    /**
     * result 0 and -2 are failures, shown as a failed publish and as no network; any other value
     * is taken as the new comment id. Loading is hidden, the temp folder is deleted and the upload
     * count is reset in every case.
     */
    @Override
    public void afterPublishPost(Integer result) {
        Log.e(TAG, "afterPublishPost--------");
        hideLoading();
        FileUtil.delFolder(TEMP_DIRECORY);
        uploadCount = 0;
        // After a failure the add tile comes back so the user can edit and retry; the size check
        // keeps three photos without a tile.
        if ((result == 0 || result == -2) && !mData.contains(ADD_PHOTO) && mData.size() <= 2) {
            mData.add(ADD_PHOTO);
            commonAdapter.notifyItemInserted(mData.size() - 1);
        }
        if (result == 0) {
            uploadText.setText("发表失败");
            // The 300 ms delay keeps the failure text visible briefly before the dialog closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadDialog.dismiss();
                }
            }, 300);
        } else if (result == -2) {
            uploadText.setText("网络无连接");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadDialog.dismiss();
                }
            }, 300);
        } else {
            uploadDialog.dismiss();
            Comment comment = new Comment();
            // The picture is read back from commentRequest, which this class never sets itself.
            comment.setPicture(commentRequest.getPicture());
            comment.setContent(commentRequest.getContent());
            comment.setAccountId(LoginHelper.getInstance().getLoginUserId());
            comment.setAccountName(LoginHelper.getInstance().getLoginUserNickname());
            comment.setAvatar(LoginHelper.getInstance().getLoginUserPhotourl());
            comment.setCommentId(result);
            // The creation time is formatted locally with the device clock and time zone, not
            // taken from the server.
            comment.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            Intent intent = new Intent();
            intent.putExtra("Comment", comment);
            // The caller receives the new comment under the "Comment" extra along with RESULT_OK.
            setResult(RESULT_OK, intent);
            showToast("发布评论成功");
            finish();
        }
    }

    /**
     * Called per image during publishing. A failure shows a retry message, restores the add tile
     * when two or fewer photos remain, resets the count and closes the dialog; a success advances
     * the progress.
     */
    @Override
    public void uploadState(boolean result) {
        Log.e(TAG, "uploadState--------");
        if (!result) {
            uploadText.setText("上传图片失败,请重试");
            if (mData.size() <= 2) {
                mData.add(ADD_PHOTO);
                commonAdapter.notifyItemInserted(mData.size() - 1);
            }
            uploadCount = 0;
            uploadDialog.dismiss();

        } else {
            uploadProgressBar.setProgress(++uploadCount);
            // e.g. after the second success out of three photos, progress reads 2 of max 3 and the
            // formatted text uses 2.
            uploadText.setText(String.format(getString(R.string.upload_post_photo), uploadCount));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 66) {
            // The returned list replaces the whole selection, because the selector was given the
            // current paths as its preselection.
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("outputList");
            mData.remove(ADD_PHOTO);
            mData.clear();
            mData.addAll(list);
            if (mData.size() <= 2) {
                mData.add(ADD_PHOTO);
            }
            commonAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 67) { //拍照返回
            mData.remove(ADD_PHOTO);
            mData.add(tempImage.getAbsolutePath());
            BitmapHelper.checkAndRotatePic(tempImage.getAbsolutePath());
            MediaScannerConnection.scanFile(PublishCommentActivity.this, new String[]{tempImage.getAbsolutePath()}, null, null);
            if (mData.size() <= 2) {
                mData.add(ADD_PHOTO);
            }
            commonAdapter.notifyDataSetChanged();
        } else {
            if (mData.size() <= 2) {
                mData.add(ADD_PHOTO);
            }
            commonAdapter.notifyDataSetChanged();
        }
    }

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
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart.
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }
}
