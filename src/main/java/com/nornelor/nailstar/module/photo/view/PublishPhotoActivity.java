/*
 * Collects a photo, a description and an optional teacher flag, then hands them to the presenter
 * for upload. The photo path and chosen styles arrive in the launching intent. The preview can be
 * deleted and replaced through TakeImage, whose result flows from onActivityResult into its
 * callback. onClick routes every click: publishing validates the text, photo and network, joins
 * the style ids, starts the upload, broadcasts success, and closes both this screen and
 * ChooseStyleActivity. Back, the back button and tvModify all open a cancel dialog instead of
 * leaving directly.
 */
package com.nornelor.nailstar.module.photo.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.roundedimageview.RoundedImageView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.AppManager;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;
import com.nornelor.nailstar.module.photo.presenter.PublishPhotoPresenter;
import com.nornelor.nailstar.module.photo.view.inter.IPublishPhotoView;
import com.nornelor.nailstar.util.BitmapHelper;
import com.nornelor.nailstar.util.LibraryHelp;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;
import com.nornelor.nailstar.util.TakeImage;
import com.nornelor.nailstar.util.TakeImageCallback;

import java.util.List;

public class PublishPhotoActivity extends BaseActivity<PublishPhotoPresenter> implements IPublishPhotoView {
    private static final String TAG = "PublishPhotoActivity";
    /**
     * Built in initViews; it picks and crops a replacement photo and depends on onActivityResult
     * forwarding results to it.
     */
    private TakeImage takeImage;
    private TextView tvDes;
    private RoundedImageView ivPhoto;
    /**
     * 拍照/相册得到的图片地址
     */
    private String photoPath;
    private ImageView ivDelete;
    private TextView tvStyle;
    /**
     * Styles chosen earlier, read from the intent. They are shown as tags and joined into ids when
     * publishing.
     */
    private List<PhotoStyle> styleList;
    private EditText etContent;
    private TextView tvContentNum;
    private CheckBox checkBox;
    /**
     * Read from the intent. It decides whether the apply checkbox is shown and which success
     * broadcast is sent.
     */
    private boolean isTeacher;
    private Dialog cancelDialog;

    @Override
    protected PublishPhotoPresenter createPresenter() {
        return new PublishPhotoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_photo);
        com.huawei.agconnect.apms.instrument.AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        isTeacher = getIntent().getBooleanExtra(ChooseStyleActivity.IS_TEACHER, false);
        // 获取拍照或相册回来的图片地址
        photoPath = getIntent().getStringExtra("photo");
        // The list arrives as a Serializable extra and is cast without a type check to a
        // PhotoStyle list.
        styleList = (List<PhotoStyle>) getIntent().getSerializableExtra("styleList");
        // 设置沉浸式
        setStatusBarColor(R.color.white);
        // 设置返回按钮
        showBack(true);
        setBackListener(this);
        setBackImageResouce(R.drawable.nav_off);
        showBottomLine(true);
        setBackTitle("");
        // 发布
        showOperatorText(true);
        setOperatorText("发布");
        setTvOperatorTextColor(getResources().getColor(R.color.color_orange));
        setOperatorOnClickListener(this);
        showHeadTitle(true);
        setHeadTitle("发布美图");
        initCancelDialog();
        ivPhoto = (RoundedImageView) findViewById(R.id.ivPhoto);
        ivPhoto.setOnClickListener(this);
        // 设置选择的图片
        ivPhoto.setImageBitmap(BitmapHelper.compressBitmap(photoPath, 720, 1280));
        tvStyle = (TextView) findViewById(R.id.tvStyle);
        StringBuilder styleName = new StringBuilder();
        // 设置编辑风格名称
        if (!CollectionUtil.isEmpty(styleList)) {
            for (PhotoStyle videoStyle : styleList) {
                // Each style becomes a tag followed by two spaces; for example, styles A and B
                // give "#A  #B  ". With no styles the text is empty.
                styleName.append("#").append(videoStyle.getStyleName()).append("  ");
            }
        }
        tvStyle.setText(styleName.toString());
        etContent = (EditText) findViewById(R.id.etContent);
        tvContentNum = (TextView) findViewById(R.id.tvContentNum);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String des = s.toString();
                if (!StringUtil.isEmpty(des)) {
                    // The counter shows the character count of the whole text, so "abc" gives 3,
                    // and it shows 0 when the text is empty.
                    tvContentNum.setText(des.length() + "");
                } else {
                    tvContentNum.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //老师打卡才显示勾选框
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        tvDes = (TextView) findViewById(R.id.tvDes);
        // Only for teachers are the checkbox and its description made visible here.
        if (isTeacher) {
            checkBox.setVisibility(View.VISIBLE);
            tvDes.setVisibility(View.VISIBLE);
        }
        takeImage = new TakeImage.Builder()
                .context(PublishPhotoActivity.this).uri(LibraryHelp.getAppCacheDir(NailStarApplication.getApplication()))
                .aspectX(167).aspectY(203).outputX(501).outputY(609).callback(new TakeImageCallback() {

                    @Override
                    public void callback(Uri uri) {
                        // A missing uri or path leaves the current photo untouched. Otherwise the
                        // new path replaces it, the preview is redrawn, and the delete button is
                        // shown again.
                        if (uri == null || StringUtil.isEmpty(uri.getPath())) {
                            return;
                        }
                        photoPath = uri.getPath();
                        ivPhoto.setImageBitmap(BitmapHelper.compressBitmap(photoPath, 720, 1280));
                        ivDelete.setVisibility(View.VISIBLE);
                    }

                }).build();
    }

    /**
     * 编辑取消弹窗
     */
    private void initCancelDialog() {
        cancelDialog = new Dialog(this, R.style.customDialog);
        cancelDialog.setContentView(R.layout.dialog_edit_cancel);
        // 设置点击外部可取消
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.setCancelable(true);
        Window window = cancelDialog.getWindow();
        // The dialog is centred with a scale animation, and both of its buttons route to onClick.
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_scale);
        cancelDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
        cancelDialog.findViewById(R.id.tvSave).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.tvModify).setOnClickListener(this);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void loadStyleList(List<PhotoStyle> photoStyles) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoto:
                // Tapping the preview opens the picker only after the photo was deleted, so a tap
                // cannot replace a photo that is already chosen.
                if (StringUtil.isEmpty(photoPath)) {
                    takeImage.initTakeImage(1);
                }
                break;
            case R.id.tvCancel:
                // 继续编辑
                cancelDialog.dismiss();
                break;
            case R.id.tvSave:
                cancelDialog.dismiss();
                // 延迟关闭页面
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            // The back button and tvModify both ask for confirmation instead of leaving.
            case R.id.lyBack:
                cancelDialog.show();
                break;
            case R.id.tvModify:
                cancelDialog.show();
                break;
            case R.id.ivDelete:
                ivDelete.setVisibility(View.GONE);
                ivPhoto.setImageResource(R.drawable.edit_add_pre);
                // Clearing photoPath makes publishing refuse until a new photo is picked, and lets
                // a tap on the preview open the picker.
                photoPath = null;
                break;
            case R.id.tvOperator:
                // 发布
                String content = etContent.getText().toString();
                // Checks run in order: description, then photo, then network. The first failure
                // shows its toast and stops.
                if (StringUtil.isEmpty(content)) {
                    showToast("请填写美图描述");
                    return;
                }
                if (StringUtil.isEmpty(photoPath)) {
                    showToast("请选择美图");
                    return;
                }
                // 检测网络
                if (!NetUtil.isNetworkAvailable()) {
                    showToast("请连接网络");
                    return;
                }
                StringBuilder styleIds = new StringBuilder();
                // Ids are joined with semicolons and no trailing separator; for example, ids 3, 7
                // and 9 give "3;7;9".
                for (int i = 0; i < styleList.size(); i++) {
                    if (i == styleList.size() - 1) {
                        styleIds.append(styleList.get(i).getStyleId());
                    } else {
                        styleIds.append(styleList.get(i).getStyleId()).append(";");
                    }
                }
                // The checkbox is read for every user and sent as 1 when checked, 0 otherwise.
                int isApply = checkBox.isChecked() ? 1 : 0;
                presenter.uploadImage(photoPath, LoginHelper.getInstance().getLoginUserId(), content, styleIds.toString(), isTeacher, isApply);
                // The success broadcast and both finish calls run right after the upload is handed
                // to the presenter. Teachers and other users get different broadcast actions.
                Intent intent = new Intent();
                if (isTeacher) {
                    intent.setAction("dakaUploadPhotoSuccess");
                } else {
                    intent.setAction("uploadPhotoSuccess");
                }
                sendBroadcast(intent);
                // ChooseStyleActivity is closed too, so publishing returns past the style picker.
                AppManager.getAppManager().finishActivity(ChooseStyleActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back opens the same cancel dialog instead of finishing.
        cancelDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将它回调给TakeImage类
        takeImage.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onRestart() {
        // This and the other lifecycle overrides only bracket the super call with performance
        // begin and end markers.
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
