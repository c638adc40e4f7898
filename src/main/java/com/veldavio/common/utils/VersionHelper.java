/*
 * Shows an update prompt for an AppVersionInfo and opens its download link through an ACTION_VIEW
 * intent. One shared instance holds the application context, which is used only for toasts; each
 * dialog is built on the activity passed to the call. With isForce, the dialog cannot be
 * cancelled, and its positive button is rewired after show so that a tap opens the link while the
 * prompt stays up.
 */
package com.veldavio.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.veldavio.common.entity.AppVersionInfo;

/**
 * The prompt for a newer version of the app. "立即更新" opens the download link in the browser.
 */
public class VersionHelper {

    private static VersionHelper instance;

    private final Context context;

    private VersionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VersionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VersionHelper(context);
        }
        return instance;
    }

    /**
     * @param isForce when true the prompt has no "以后再说" and cannot be dismissed
     */
    public void showVersionUpdate(final Activity activity, final AppVersionInfo versionInfo, boolean isForce) {
        // A finishing activity cannot host a dialog, so the call does nothing then.
        if (activity == null || activity.isFinishing() || versionInfo == null) {
            return;
        }
        // A missing version name leaves the title as "发现新版本" with no trailing space.
        String title = "发现新版本" + (StringUtil.isEmpty(versionInfo.getVersionName()) ? "" : " " + versionInfo.getVersionName());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(StringUtil.isEmpty(versionInfo.getDescription()) ? "是否更新到最新版本?" : versionInfo.getDescription())
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDownload(activity, versionInfo.getDownloadUrl());
                    }
                });
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.show();
        // AlertDialog dismisses itself after a DialogInterface button click. Replacing the
        // button's View listener after show keeps a forced prompt open, so updating is the only
        // way out.
        if (isForce) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDownload(activity, versionInfo.getDownloadUrl());
                }
            });
        }
    }

    private void openDownload(Activity activity, String url) {
        // An empty URL, or no app able to view it, gives a toast instead of an exception.
        if (StringUtil.isEmpty(url)) {
            CommonUtil.showToast(context, "下载地址无效");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            CommonUtil.showToast(context, "未找到可以打开下载地址的应用");
        }
    }
}
