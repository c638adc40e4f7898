/*
 * Changes the user's avatar. The image file is uploaded to object storage under a fresh UUID key,
 * the resulting public URL is saved on the server, and the cached login info is updated.
 * modifyPhoto starts a resumable upload and does the rest in the upload callback. On success it
 * builds the URL from the returned object key and calls the service directly inside the callback,
 * on whatever thread the upload SDK uses for callbacks. If the server accepts, LoginHelper gets a
 * new PersonInfo with the new URL. Each handled outcome reaches the view: a server refusal, a
 * caught exception, an upload failure, or no network at the start. The view is told through
 * modifyPhoto(boolean) whenever one is attached.
 */
package com.nornelor.nailstar.module.me.presenter;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.module.me.model.PersonalSettingService;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.module.me.view.inter.IPersonalSettingView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.OSSUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.io.IOException;

import org.json.JSONException;

public class PersonalSettingPresenter extends BasePresenter<IPersonalSettingView> {
    private PersonalSettingService service;

    public PersonalSettingPresenter(IPersonalSettingView view) {
        this.attach(view);
        service = new PersonalSettingService();
    }

    public void modifyPhoto(final String uid, String filePath, String photoName) {
        try {
            // The object key is a new UUID on each call, so repeated uploads of the same file
            // never share a key.
            OSSUtil.resumableUploadFile(filePath, UUIDUtil.getUUID(), new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    // The URL is a fixed base with the uploaded object's key appended, so the UUID
                    // chosen above becomes the path of the stored photo.
                    String photoUrl = "http://oss-picture.shop-site.example/" + result.getObjectKey();
                    try{
                        boolean modified = service.modifyPhoto(uid, photoUrl);

                        if(modified){
                            // Nickname and type are copied from the current login so the new
                            // PersonInfo carries the existing values alongside the new photo URL.
                            PersonInfo modifyInfo = new PersonInfo();
                            modifyInfo.setNickname(LoginHelper.getInstance().getLoginUserNickname());
                            modifyInfo.setType(LoginHelper.getInstance().getLoginUserType());
                            modifyInfo.setPhotoUrl(photoUrl);

                            LoginHelper.getInstance().setModifyInfo(modifyInfo);
                        }

                        // The server's answer is passed on even when false. The cached login info
                        // above changes only when it is true.
                        if (view != null)
                            view.modifyPhoto(modified);

                    } catch (IOException | NoNetworkException | JSONException e) {
                        // Any exception from the server call is reported to the view as a failed
                        // change.
                        e.printStackTrace();
                        if (view != null) {
                            view.modifyPhoto(false);
                        }
                    }
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    Log.e("OSS", "上传照片失败" + " ,  ClientException: " + clientException
                            + ", ServiceException: " + serviceException);
                    if (view != null) {
                        view.modifyPhoto(false);
                    }
                    // Either exception may be null, so only a non-null client-side exception is
                    // printed.
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                }
            });

        } catch (NoNetworkException e) {
            // resumableUploadFile can throw before any upload starts, and the view is told of the
            // failure right away.
            if(view != null){
                view.modifyPhoto(false);
            }
        }
    }
}
