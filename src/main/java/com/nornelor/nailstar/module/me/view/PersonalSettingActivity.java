/*
 * Shows and edits the user's profile: avatar, nickname and phone number, plus a way into address
 * management. initData reads a PersonInfo and a phone number from the launch intent and closes the
 * screen if the PersonInfo is missing. onResume copies the current nickname from LoginHelper into
 * personInfo and redraws through updateUi. Tapping the avatar asks for camera and storage
 * permissions, opens a single-image square-crop picker, shows the chosen compressed image and
 * sends it to the presenter, which reports back through modifyPhoto. The nickname row opens
 * ModifyInfoActivity.
 */
package com.nornelor.nailstar.module.me.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.CircleImageView;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.mall.view.AddressMgrActivity;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.module.me.presenter.PersonalSettingPresenter;
import com.nornelor.nailstar.module.me.view.inter.IPersonalSettingView;
import com.nornelor.nailstar.util.GlideEngine;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.UUIDUtil;

import java.util.List;

public class PersonalSettingActivity extends BaseActivity<PersonalSettingPresenter> implements IPersonalSettingView {

    /**
     * Row containers that are registered as click targets in initEvents and told apart by id in
     * onClick.
     */
    private View llModifyAvatar, llNickNmae, llPhoneNumber, llAddress;
    private CircleImageView ivAvatar;
    private TextView tvNickname, tvPhoneNumber, tvAddress;
    private PersonInfo personInfo;
    private final int REQUEST_CODE =  1001;
    /**
     * All three are requested in one go, and the picker opens only if every one is granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,  Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Intent extra key under which callers pass the phone number shown on this screen.
     */
    public static String PHONE_NUMBER ="PHONE_NEMBER";
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无埋点相关
        TraceManager.startActivityTrace(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);

        // 无埋点相关
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected PersonalSettingPresenter createPresenter() {
        return new PersonalSettingPresenter(this);
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("个人设置");
        showBottomLine(true);
        llModifyAvatar = findViewById(R.id.llModifyAvatar);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        llNickNmae = findViewById(R.id.llNickNmae);
        tvNickname = (TextView) findViewById(R.id.tvNickname);
        llPhoneNumber = findViewById(R.id.llPhoneNumber);
        tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        llAddress = findViewById(R.id.llAddress);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The PersonInfo extra is required: without it a toast is shown and the activity finishes
        // before the phone number is read.
        personInfo = (PersonInfo) getIntent().getSerializableExtra("personInfo");
        if (personInfo == null) {
            showToast("获取个人信息失败,请重试");
            finish();
            return;
        }
        // The phone number is optional, and updateUi hides the phone row when it is empty.
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
    }

    /**
     * Redraws the rows from personInfo and phoneNumber. An empty photo URL falls back to the
     * bundled default avatar, and anything else is loaded with Glide.
     */
    void  updateUi(){
        if (StringUtil.isEmpty(personInfo.getPhotoUrl())) {
            ivAvatar.setImageResource(R.mipmap.ic_default_photo);
        } else {
            Glide.with(this).load(personInfo.getPhotoUrl()).into(ivAvatar);
        }
        tvNickname.setText(personInfo.getNickname());
        if (StringUtil.isEmpty(phoneNumber))
            llPhoneNumber.setVisibility(View.GONE);
        else
            tvPhoneNumber.setText(phoneNumber);
    }

    @Override
    protected void onResume() {
        // 无埋点相关
        AppInstrumentation.onActivityResumeBegin(getClass().getName());

        super.onResume();
        // The nickname is read again on each resume, so a change made in ModifyInfoActivity shows
        // up on return.
        personInfo.setNickname(LoginHelper.getInstance().getLoginUserNickname());
        updateUi();

        // 无埋点相关
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void initEvents() {
        llModifyAvatar.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llNickNmae.setOnClickListener(this);
        llPhoneNumber.setOnClickListener(this);
    }

    private void applyPermission() {
        // Only the all-granted result is acted on, so a partial or full denial leaves the screen
        // unchanged.
        PermissionX.init(this).permissions(permissions).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    tokePhoto();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llModifyAvatar:
                applyPermission();
                break;
            case R.id.llNickNmae:
                Intent intent = new Intent(PersonalSettingActivity.this, ModifyInfoActivity.class);
                intent.putExtra("MODIFY_TYPE", "修改昵称");
                intent.putExtra("personInfo", personInfo);
                // The original value comes from LoginHelper, not from personInfo, though onResume
                // keeps the two the same.
                intent.putExtra("ORIGINAL_VALUE",LoginHelper.getInstance().getLoginUserNickname());
                startActivity(intent);
                break;
            case R.id.llAddress:
                startActivity(new Intent(PersonalSettingActivity.this, AddressMgrActivity.class));
                break;
        }
    }

    public void tokePhoto(){

        // Opens the gallery for one image with a forced 1:1 crop at 800×800 and compression turned
        // on. The request code 188 is the one onActivityResult checks for.
        PictureSelector.create(PersonalSettingActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .enableCrop(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .cropWH(800,800)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .compress(true)
                .maxSelectNum(1)
                .showCropGrid(false)
                .rotateEnabled(false)
                .forResult(188);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker's 188 request is handled. Cancels and other
        // requests fall through to the superclass alone.
        if (requestCode == 188 && resultCode == RESULT_OK) {

            // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                LocalMedia media = null;
                // Only the first selection is used, and its compressed path serves both as the
                // local preview and as the upload source.
                if (selectList.size() > 0){
                    media = selectList.get(0);
                    String compressPath = media.getCompressPath();
                    ivAvatar.setImageURI(Uri.parse(compressPath));
                    String uuid = UUIDUtil.getUUID();
                    Glide.with(this).load(compressPath).into(ivAvatar);
                    // A fresh UUID string goes to the presenter along with the user id and the
                    // file path.
                    presenter.modifyPhoto(LoginHelper.getInstance().getLoginUserId(), compressPath, ""+uuid);
                }
        }
    }

    /**
     * Presenter callback for the avatar upload. It is wrapped in runOnUiThread, so the snackbar
     * and view updates run on the main thread whichever thread the presenter calls from.
     */
    @Override
    public void modifyPhoto(final boolean modifyPhotoSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (modifyPhotoSuccess) {
                    showSnackbar(ivAvatar, "修改头像成功");
                    // On success the new URL is read from LoginHelper, so it depends on
                    // LoginHelper already holding the uploaded photo's URL when success is
                    // reported.
                    personInfo.setPhotoUrl(LoginHelper.getInstance().getLoginUserPhotourl());
                    updateUi();
                } else {
                    showSnackbar(ivAvatar, "修改头像失败,请检查网络后重试");
                }
            }
        });

    }

    /**
     * Restart and start bracket the super call with begin and end trace hooks, in the same way as
     * onCreate and onResume.
     */
    @Override
    protected void onRestart() {
        // 无埋点相关
        AppInstrumentation.onActivityRestartBegin(getClass().getName());

        super.onRestart();

        // 无埋点相关
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        // 无埋点相关
        AppInstrumentation.onActivityStartBegin(getClass().getName());

        super.onStart();

        // 无埋点相关
        AppInstrumentation.onActivityStartEnd();
    }
}
