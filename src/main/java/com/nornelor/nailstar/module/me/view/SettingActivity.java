/*
 * Settings screen where rows open other screens, a switch turns push messages on or off, and two
 * confirmed actions clear cached data or log out. initViews reads the stored notification choice
 * and measures the cache folder. initEvents wires the rows to onClick, which dispatches on the
 * view id. The switch choice is saved in a private SharedPreferences file and also passed on to
 * the push service. Cache clearing runs a chained TaskManager job that deletes files in a
 * background step and then updates the size label in a UI step.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.push.PushHelper;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.module.msg.view.PublishAdviseActivity;
import com.nornelor.nailstar.module.msg.view.QuestionActivity;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置: 关于我们、投诉与建议、常见问题、消息通知开关、清除缓存、退出登录
 */
public class SettingActivity extends BaseActivity {

    /**
     * Name of the preferences file, and the key inside it, that keep the switch state across
     * launches.
     */
    private static final String SETTING = "setting";
    private static final String NOTIFICATION_ON = "notificationOn";

    private TextView tvCacheSize;
    private TextView tvLogout;
    private SwitchCompat swNotification;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle(getString(R.string.title_setting));
        showBottomLine(true);

        preferences = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        swNotification = (SwitchCompat) findViewById(R.id.swNotification);
        // When the key has never been written, the switch starts in the on position.
        swNotification.setChecked(preferences.getBoolean(NOTIFICATION_ON, true));
        // The cache folder is walked recursively here on the main thread, so a large cache delays
        // the screen from opening.
        tvCacheSize.setText(formatSize(dirSize(getCacheDir())));
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.llAboutUs).setOnClickListener(this);
        findViewById(R.id.llAdvise).setOnClickListener(this);
        findViewById(R.id.llQuestion).setOnClickListener(this);
        findViewById(R.id.llClearCache).setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        // Each toggle made after this listener is attached, including a programmatic setChecked,
        // goes through changeNotification.
        swNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeNotification(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // 未登录时不显示退出登录
        tvLogout.setVisibility(LoginHelper.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view registered in initEvents; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.llAboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.llAdvise:
                // Sending advice needs an account, so a logged-out user is sent to the login page
                // instead.
                if (!LoginHelper.getInstance().isLogin()) {
                    LoginHelper.getInstance().gotoLoginPage(this);
                } else {
                    startActivity(new Intent(this, PublishAdviseActivity.class));
                }
                break;
            case R.id.llQuestion:
                startActivity(new Intent(this, QuestionActivity.class));
                break;
            case R.id.llClearCache:
                // Only the confirm button has a listener, so cancelling just closes the dialog and
                // nothing is cleared.
                showMsgDialog("温馨提示", "确定清除缓存?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                }, null);
                break;
            case R.id.tvLogout:
                showMsgDialog("温馨提示", "确定退出登录?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }, null);
                break;
        }
    }

    /**
     * The choice is kept on the device; push itself is switched through the push agent.
     */
    private void changeNotification(final boolean isOn) {
        // The choice is saved before the push call, whatever the call's outcome, so the stored
        // state follows the switch even if disabling push fails.
        preferences.edit().putBoolean(NOTIFICATION_ON, isOn).apply();
        if (isOn) {
            PushHelper.enablePush();
        } else {
            // Both callbacks are empty, so the result of disabling push is neither shown to the
            // user nor reflected back on the switch.
            PushAgent.getInstance(NailStarApplication.getApplication()).disable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String s, String s1) {
                }
            });
        }
    }

    /**
     * Memory caches are cleared on the main thread, the disk caches and the cache folder in the
     * background; the size is read again afterwards.
     */
    private void clearCache() {
        showLoading("");
        // Glide requires its memory cache to be cleared on the main thread and its disk cache off
        // it, so the work is split between this line and the background task.
        Glide.get(this).clearMemory();
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) {
                Glide.get(NailStarApplication.getApplication()).clearDiskCache();
                deleteDirContent(getCacheDir());
                // The size is measured again after deleting, so any file that could not be deleted
                // still counts toward the result.
                return dirSize(getCacheDir());
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<Long>() {
            @Override
            public Object doWork(Long size) {
                hideLoading();
                // A null size is shown as 0.00M instead of failing when it is unboxed.
                tvCacheSize.setText(formatSize(size == null ? 0 : size));
                showToast("清除缓存成功");
                return null;
            }
        };
        // The background step runs first and the UI step second. The loading indicator opened
        // above is hidden only in the UI step.
        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Sums file lengths under dir recursively; a null dir or a folder that cannot be listed counts
     * as 0. For example, a 300-byte file plus a subfolder holding 700 bytes gives 1000.
     */
    private static long dirSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            size += file.isDirectory() ? dirSize(file) : file.length();
        }
        return size;
    }

    /**
     * Children are deleted before their folder because File.delete fails on a non-empty directory.
     * The dir passed in is kept, and any deletion that fails is ignored.
     */
    private static void deleteDirContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirContent(file);
            }
            file.delete();
        }
    }

    private static String formatSize(long size) {
        // Bytes are divided by 1024 twice in float and printed with two decimals, so 1572864 bytes
        // gives 1.5, shown as 1.50M. The decimal mark follows the default locale.
        return new DecimalFormat("0.00").format(size / 1024f / 1024f) + "M";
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
}
