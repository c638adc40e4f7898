/*
 * A complaint and suggestion form: the user picks a category, types feedback and an optional
 * contact, attaches up to three photos, and submits everything through the presenter. mData backs
 * the photo strip and holds image file paths, plus the ADD_PHOTO sentinel as its last item while
 * fewer than three photos are chosen. Tapping the sentinel asks for permissions, opens the image
 * selector, and onActivityResult rebuilds the list. Submitting strips the sentinel, shows a
 * progress dialog or a loading indicator, and calls publishPost. uploadState then advances the
 * progress, and afterPublishAdvise ends the flow and puts the sentinel back on failure.
 */
package com.nornelor.nailstar.module.msg.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.view.BaseActivity;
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
import com.nornelor.nailstar.module.msg.model.entity.AdviseRequest;
import com.nornelor.nailstar.module.msg.presenter.PublishAdvisePresenter;
import com.nornelor.nailstar.module.msg.view.inter.IPublishAdviseView;
import com.nornelor.nailstar.util.BitmapHelper;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投诉与建议
 */

public class PublishAdviseActivity extends BaseActivity<PublishAdvisePresenter> implements IPublishAdviseView {
    /**
     * Scratch folder that afterPublishAdvise deletes whether the submission succeeded or failed.
     */
    private static final String TEMP_DIRECORY = Constant.NORNELOR_NAILSTAR_PICTURE_PATH + "temp";

    private RoundProgressBar uploadProgressBar;
    private TextView uploadText;
    private TextView tvQuestion;
    private TextView tvAdvise;
    private TextView tvContentNum;
    private ImageView ivQuestion;
    private ImageView ivAdvise;
    private EditText etContact;
    private EditText etContent;
    private RecyclerView rvPicture;

    /**
     * Category sent with the request; onClick switches it between "PROBLEM" and "ADVICE", and it
     * starts as "PROBLEM".
     */
    private String type = "PROBLEM";

    private RecyclerViewCommonAdapter<String> commonAdapter;
    /**
     * The same list object is given to the adapter, so every change to it must be followed by a
     * notify call or the strip shows stale items.
     */
    private List<String> mData;
    /**
     * Read as the camera's output file when a result with request code 67 arrives.
     */
    private File tempImage;

    /**
     * Marker entry for the "add photo" tile; it never names a real file and must be removed before
     * the list leaves this screen.
     */
    private final String ADD_PHOTO = "ADD_PHOTO";
    /**
     * Successful photo uploads reported so far in the current submission; reset to zero on any
     * failure and when publishing ends.
     */
    private int uploadCount;
    /**
     * Decode size for thumbnails (72dp in pixels), a bit smaller than the 80dp tile.
     */
    private int photoSize;

    @Override
    protected PublishAdvisePresenter createPresenter() {
        return new PublishAdvisePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_advise);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        this.setStatusBarColor(R.color.white);
        this.showBack(true);
        this.setBackImageResouce(R.drawable.nav_back);
        this.showHeadTitle(true);
        this.setHeadTitle("投诉与建议");
        this.showBottomLine(true);

        mData = new ArrayList<>();
        // An empty form shows only the add tile.
        mData.add(ADD_PHOTO);

        photoSize = DisplayUtil.dip2px(this, 72);

        tvQuestion = (TextView) this.findViewById(R.id.tvQuestion);
        tvAdvise = (TextView) this.findViewById(R.id.tvAdvise);
        ivQuestion = (ImageView) this.findViewById(R.id.ivQuestion);
        ivAdvise = (ImageView) this.findViewById(R.id.ivAdvise);
        etContact = (EditText) this.findViewById(R.id.etContact);
        etContent = (EditText) this.findViewById(R.id.etContent);
        rvPicture = (RecyclerView) this.findViewById(R.id.rvPicture);

        initAdapter();
        initUploadDialog();
    }

    @Override
    protected void initEvents() {
        this.findViewById(R.id.llQuestion).setOnClickListener(this);
        this.findViewById(R.id.llAdvise).setOnClickListener(this);
        this.findViewById(R.id.tvConfirm).setOnClickListener(this);
    }

    /**
     * Runs only when every permission is granted. It removes the sentinel so the selector gets
     * only real paths as preselected images, caps the selection at three, and waits for request
     * code 66. On denial nothing happens and the sentinel stays in place.
     */
    private void applyPermission() {
        PermissionX.init(this)
                .permissions(permissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // The adapter is not notified here; every branch of onActivityResult,
                            // cancel included, re-adds the sentinel when there is room.
                            mData.remove(ADD_PHOTO);
                            Intent intent = new Intent(PublishAdviseActivity.this, ImageSelectorActivity.class);
                            intent.putExtra("MaxSelectNum", 3);
                            // 是否显示调用相机拍照
                            intent.putExtra("ShowCamera", true);
                            intent.putExtra("selectedImages", (Serializable) mData);
                            startActivityForResult(intent, 66);
                        }
                    }
                });
    }

    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void initAdapter() {
        commonAdapter = new RecyclerViewCommonAdapter<String>(this, R.layout.rv_item_publish_comment, mData) {
            @Override
            protected void convert(RecycleViewHolder holder, final String item, final int position) {
                ImageCacheView view = (ImageCacheView) holder.getView(R.id.ivPhoto);
                view.getLayoutParams().height = DisplayUtil.dip2px(PublishAdviseActivity.this, 80);
                view.getLayoutParams().width = DisplayUtil.dip2px(PublishAdviseActivity.this, 80);
                // The add icon appears only when the sentinel is the last item; for [a, b,
                // ADD_PHOTO], position 2 shows the icon with no delete button.
                if (position == mData.size() - 1 && item.equals(ADD_PHOTO)) {
                    view.setImageResource(R.drawable.mes_img);
                    holder.getView(R.id.ivDelete).setVisibility(View.GONE);
                } else {
                    DraweeUtils.showThumb(Uri.parse("file://" + item), view, photoSize, photoSize);
                    holder.getView(R.id.ivDelete).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.ivPhoto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the add tile reacts to taps; photo tiles ignore them.
                        if (item.equals(ADD_PHOTO))
                            applyPermission();
                    }
                });
                holder.getView(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position was captured at bind time, so the range-changed call rebinds
                        // the later items with their new positions. Example: deleting a from [a,
                        // b, c] leaves [b, c], rebinds b as 0 and c as 1, and then appends the
                        // sentinel at index 2.
                        mData.remove(position);
                        commonAdapter.notifyItemRemoved(position);
                        commonAdapter.notifyItemRangeChanged(position, mData.size());
                        // With three photos there is no sentinel, so freeing a slot brings the add
                        // tile back.
                        if (!mData.contains(ADD_PHOTO)) {
                            mData.add(ADD_PHOTO);
                            commonAdapter.notifyItemInserted(mData.size() - 1);
                        }
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Photos scroll as one horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPicture.setLayoutManager(layoutManager);
        rvPicture.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the submission dialog, which the back key and outside touches cannot dismiss. It is
     * square, with a side 30% of the screen width (a 1080 px screen gives 324 px). onClick,
     * uploadState and afterPublishAdvise drive its progress bar and label.
     */
    private void initUploadDialog() {
        uploadDialog = new Dialog(this, R.style.CustomLoadingDialog);
        LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.layout_download_hint, null);
        uploadDialog.setContentView(layout);
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = uploadDialog.getWindow().getAttributes();
        params.height = params.width = (int) (NailStarApplication.getApplication().getScreenWidth() * 0.3);
        uploadDialog.getWindow().setAttributes(params);
        uploadProgressBar = (RoundProgressBar) layout.findViewById(R.id.progressBar);
        uploadText = (TextView) layout.findViewById(R.id.tvDownload);
        uploadProgressBar.setProgress(0);

        tvContentNum = (TextView) this.findViewById(R.id.tvContentNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择图片
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            // The selector returns the complete selection, which replaces the current list rather
            // than being added to it.
            ArrayList<String> select = (ArrayList<String>) data.getSerializableExtra("outputList");
            mData.remove(ADD_PHOTO);
            // 重复的文件需要移除
            mData.clear();
            mData.addAll(select);
            // The sentinel is re-added only while fewer than three photos are held: two photos
            // become three items, three photos get no add tile.
            if (mData.size() <= 2) {
                mData.add(ADD_PHOTO);
            }
            commonAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 67) {// 拍照
            mData.remove(ADD_PHOTO);
            mData.add(tempImage.getAbsolutePath());
            BitmapHelper.checkAndRotatePic(tempImage.getAbsolutePath());
            MediaScannerConnection.scanFile(this, new String[]{tempImage.getAbsolutePath()}, null, null);
            if (mData.size() <= 2) {
                mData.add(ADD_PHOTO);
            }
            commonAdapter.notifyDataSetChanged();
        } else {
            // Cancelled or unknown results put back the add tile that applyPermission removed,
            // provided there is room.
            if (mData.size() <= 2)
                mData.add(ADD_PHOTO);
            commonAdapter.notifyDataSetChanged();
        }
    }

    private AdviseRequest adviseRequest;

    private Dialog uploadDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llQuestion:
                type = "PROBLEM";
                changeSelectView(ivQuestion, tvQuestion, ivAdvise, tvAdvise);
                break;
            case R.id.llAdvise:
                type = "ADVICE";
                changeSelectView(ivAdvise, tvAdvise, ivQuestion, tvQuestion);
                break;
            case R.id.tvConfirm:
                hideSoftInputManager();
                // Nothing is built or sent while offline.
                if (!NetUtil.isNetworkAvailable()) {
                    showToast("当前无可用网络连接,请检查网络设置");
                } else {
                    // Content made only of whitespace is rejected and the field is cleared. A
                    // valid text is sent untrimmed, while the contact is trimmed.
                    if (StringUtil.isEmpty(etContent.getText().toString().trim())) {
                        etContent.setText("");
                        showToast("反馈内容不能为空");
                    } else {
                        adviseRequest = new AdviseRequest();
                        adviseRequest.setAccountId(LoginHelper.getInstance().getLoginUserId());
                        adviseRequest.setType(type);
                        adviseRequest.setContent(etContent.getText().toString());
                        adviseRequest.setContactWay(etContact.getText().toString().trim());
                        // The presenter must receive only real paths. After the removal,
                        // mData.size() equals the sentinel's old index; for [a, ADD_PHOTO] that is
                        // 1.
                        if (mData.contains(ADD_PHOTO)) {
                            mData.remove(ADD_PHOTO);
                            commonAdapter.notifyItemRemoved(mData.size());
                        }

                        uploadText.setText(R.string.uploading_photos);
                        // With no photos a plain loading indicator is enough. Otherwise the
                        // dialog's maximum equals the photo count, so two photos give a maximum of
                        // 2.
                        if (CollectionUtil.isEmpty(mData) || mData.size() == 0) {
                            showLoading("");
                        } else {
                            uploadProgressBar.setMax(mData.size());
                            uploadProgressBar.setVisibility(View.VISIBLE);
                            uploadDialog.show();
                        }
                        // The photo list is passed after the sentinel has been removed.
                        presenter.publishPost(adviseRequest, mData);
                    }
                }
                break;
        }
    }

    private void changeSelectView(ImageView ivChoose, TextView tvChoose, ImageView ivUnchoose, TextView tvUnchoose) {
        ivChoose.setVisibility(View.VISIBLE);
        ivUnchoose.setVisibility(View.GONE);
        tvChoose.setTextColor(getResources().getColor(R.color.color_orange));
        tvUnchoose.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    /**
     * 如果打开了输入法，关闭
     */
    private void hideSoftInputManager() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 关闭软键盘
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(etContent.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Ends a submission. On success it toasts and closes the screen. On failure it shows the
     * failure text, restores the add tile if there is room, and dismisses the dialog after 300 ms
     * so the text stays visible briefly.
     */
    @Override
    public void afterPublishAdvise(boolean success, String message) {
        hideLoading();
        FileUtil.delFolder(TEMP_DIRECORY);
        uploadCount = 0;
        if (!success) {
            uploadText.setText("提交失败");
            // The contains check avoids a second sentinel when uploadState has already restored
            // one.
            if (mData.size() <= 2 && !mData.contains(ADD_PHOTO)) {
                mData.add(ADD_PHOTO);
                commonAdapter.notifyItemInserted(mData.size() - 1);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadDialog.dismiss();
                }
            }, 300);
        } else {
            uploadDialog.dismiss();
            showToast("提交成功");
            finish();
        }
    }

    /**
     * A failed upload shows a retry message, restores the add tile when fewer than three photos
     * are held, resets the counter and closes the dialog. A successful one advances the progress
     * by one.
     */
    @Override
    public void uploadState(boolean success) {
        if (!success) {
            uploadText.setText("上传图片失败,请重试");
            if (mData.size() <= 2) {
                mData.add(ADD_PHOTO);
                commonAdapter.notifyItemInserted(mData.size() - 1);
            }
            uploadCount = 0;
            uploadDialog.dismiss();
        } else {
            // Pre-increment makes the first success show 1; with three photos the bar goes 1/3,
            // 2/3, 3/3.
            uploadProgressBar.setProgress(++uploadCount);
            uploadText.setText(String.format(getString(R.string.upload_post_photo), uploadCount));
        }
    }

    /**
     * Each lifecycle override brackets the superclass call with begin and end performance-trace
     * hooks.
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
