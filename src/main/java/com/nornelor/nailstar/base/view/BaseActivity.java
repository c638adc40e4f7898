/*
 * Base for the app's presenter-driven activities, tying each one into app-wide broadcasts, the
 * live IM session and analytics. Each instance joins AppManager in onCreate and leaves in
 * onDestroy. Two receivers route named actions to hooks such as networkChanged, orderChanged and
 * onLoginStateChanged: one stays registered for the activity's whole life, the other only between
 * onResume and onPause. On resume the activity takes over the shared IM user-status listener, so a
 * forced offline shows a dialog. That dialog leads to relogin, which restores push alias, helpdesk
 * chat and IM login, or to logout, which ends every session and opens the login screen.
 */
package com.nornelor.nailstar.base.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.CommonUtil;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.toptechs.libaction.action.Action;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.push.PushHelper;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.mall.view.OrderActivity;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;
import com.nornelor.nailstar.service.SingleDownloadService;
import com.nornelor.nailstar.util.LoginHelper;

public abstract class BaseActivity<T extends BasePresenter> extends com.veldavio.common.base.view.BaseActivity<T> implements Action {
    private static final String TAG = BaseActivity.class.getSimpleName();

    // Placeholders for the IM service credentials
    private static final String HX_PASSWORD = "<HX_PASSWORD>";
    private static final int TX_ACCOUNT_TYPE = 0;
    /**
     * Passed as text to TIMUser and, for the app ID, also as the first argument of every
     * TIMManager.login call below.
     */
    private static final int TX_SDK_APP_ID = 0;

    private TextView tvContent;
    private Dialog couponDialog;
    /**
     * Listener this instance last installed; onDestroy compares it with currentUserStatusListener
     * so an activity clears the TIMManager listener only while it still owns it.
     */
    private TIMUserStatusListener timUserStatusListener;
    // The listener currently set on TIMManager, shared by all activities.
    private static TIMUserStatusListener currentUserStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any receiver is registered, so the coupon receiver and setCouponContent
        // find tvContent and couponDialog ready.
        initCouponDialog();
        AppManager.getAppManager().addActivity(this);
        // Registered here and removed in onDestroy, so network and login changes reach the
        // activity even while it is in the background.
        registerNetworkReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume, so coupon, price-change and download alerts
        // only reach the activity while it is in the foreground.
        unRegisterReceiver();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
        // Runs on every resume, making the foreground activity the current status listener and
        // replacing whichever activity held it before; onPause does not remove it.
        registerTxLiveListener();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        unRegisterNetworkReceiver();
        if (presenter != null) {
            presenter.onDestory();
        }
        // Another activity resumed since may have installed its own listener; clearing only when
        // this one is still current avoids removing theirs.
        if (timUserStatusListener != null && timUserStatusListener == currentUserStatusListener) {
            TIMManager.getInstance().setUserStatusListener(null);
            currentUserStatusListener = null;
            timUserStatusListener = null;
        }
    }

    /**
     * Action callback; this base version only writes a log line.
     */
    @Override
    public void call() {
        Log.e(TAG, "登录成功-------call()------");
    }

    /**
     * A field initializer, so it exists before onCreate registers it. networkChanged receives the
     * type NetworkReceiver cached on the application before it sent the broadcast.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("networkChanged")) {
                networkChanged(NailStarApplication.getApplication().getNetworkType());
            } else if ("priceChangeAction".equals(action)) {
                String content = intent.getStringExtra("content");
                orderChanged(content);
            } else if ("LOGIN_OR_LOGOUT".equals(action)) {
                onLoginStateChanged();
            }
        }
    };

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("networkChanged");
        intentFilter.addAction("LOGIN_OR_LOGOUT");
        registerNotExportedReceiver(networkReceiver, intentFilter);
    }

    /**
     * Registers a receiver that only this app's broadcasts reach, on every API level: below API 33
     * the platform ignores the flag, so a permission that only this app holds guards it there.
     */
    protected void registerNotExportedReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void unRegisterNetworkReceiver() {
        if (networkReceiver != null) {
            // Unregistering a receiver that is not registered throws; the exception is reported to
            // the crash reporter instead of escaping onDestroy.
            try {
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception(e.toString()));
            }
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_COUPON");
        intentFilter.addAction("priceChangeAction");
        intentFilter.addAction("download.state.update.action");
        registerNotExportedReceiver(couponReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        if (couponReceiver != null) {
            // Not wrapped in try, because onPause always follows the onResume that registered this
            // receiver.
            unregisterReceiver(couponReceiver);
        }
    }

    private void registerTxLiveListener() {
        // A new listener object is built on each resume. Only onForceOffline acts, and it moves to
        // the UI thread before showing the dialog.
        timUserStatusListener = new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                LiveLog.w(TAG, "User has logined another way");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTxLiveOffline();
                    }
                });

            }

            @Override
            public void onUserSigExpired() {
                LiveLog.w(TAG, "onUserSigExpired->entered!");
            }
        };
        TIMManager.getInstance().setUserStatusListener(timUserStatusListener);
        currentUserStatusListener = timUserStatusListener;
    }

    protected void onTxLiveOffline() {
        // The helpdesk chat is signed out with an empty callback, so its result is ignored and the
        // dialog is shown either way.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            ChatClient.getInstance().logout(false, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您的账号在其他地方登录, 是否重新登录?");
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                relogin();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout();
            }
        });
        // Not cancelable, so the user must choose relogin or logout to leave it.
        builder.setCancelable(false);
        builder.show();
    }

    protected void logout() {
        // Ends helpdesk, IM and stored login state before announcing it; every live BaseActivity's
        // networkReceiver gets LOGIN_OR_LOGOUT and runs onLoginStateChanged.
        ChatClient.getInstance().logout(true, null);
        TIMManager.getInstance().logout();
        LoginHelper.getInstance().logout(this);
        Intent loginIntent = new Intent();
        loginIntent.setAction("LOGIN_OR_LOGOUT");
        sendBroadcast(loginIntent);

        Intent unreadIntent1 = new Intent();
        unreadIntent1.setAction("hideMallDotAction");
        sendBroadcast(unreadIntent1);

        Intent unreadIntent2 = new Intent();
        unreadIntent2.setAction("hideMsgDotAction");
        sendBroadcast(unreadIntent2);

        // The activities AppManager tracks are cleared first, then the login screen is started.
        AppManager.getAppManager().clearAllActivity();
        startActivity(new Intent(this, LoginAppActivity.class));
    }

    /**
     * Restores the push alias, the helpdesk chat and the live IM session from stored login data.
     * The loading shown here is hidden by the live IM callbacks, or at once when no sig is stored,
     * not by the helpdesk login.
     */
    protected void relogin() {
        showLoading("");
        // The alias is set only when push already has a registration ID; an empty ID skips it.
        if (!StringUtil.isEmpty(PushAgent.getInstance(this).getRegistrationId())) {
            PushHelper.setPushAlias("nailstar", LoginHelper.getInstance().getLoginUserId());
        }
        String hxId = LoginHelper.getInstance().getHxId();
        Log.e(TAG, "Login hx, hx id:" + hxId);
        // A missing hx ID is only reported to the crash reporter; the IM login below still runs.
        if (!StringUtil.isEmpty(hxId)) {
            ChatClient.getInstance().login(hxId, HX_PASSWORD, new Callback() {
                @Override
                public void onSuccess() {
                    Log.e(TAG, "Login hx success.");
                }

                @Override
                public void onError(final int errorCode, final String errorMessage) {
                    Log.e(TAG, "Login hx failed. errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                    CrashReport.postCatchedException(new Exception("Relogin hx failed.errorCode:"
                            + errorCode + ", errorMessage:" + errorMessage));
                    // The toast is posted to the UI thread because the chat callback is not tied
                    // to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("环信登录失败:errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            CrashReport.postCatchedException(new Exception("Relogin hx failed. hx id is null"));
        }

        // With no sig, loginTxLive returns at once and no callback would hide the loading, so it
        // is hidden here.
        if (StringUtil.isEmpty(LoginHelper.getInstance().getTxLiveSig())) {
            hideLoading();
            CommonUtil.showToast(this, "重新登录失败, 请退出app后重试");
        }
        // Passing false stops loginTxLive from showing a second loading and from toasting on
        // failure; its callbacks still hide the loading started above.
        loginTxLive(false);
    }

    /**
     * Does nothing when signed out or when no sig is stored. A first failure with any code is
     * retried once. A second failure is retried again only for code 6208; any other second failure,
     * and a failed third attempt, report failure through onTxLiveLoginFailed.
     */
    protected void loginTxLive(final boolean showLoading) {
        if (!LoginHelper.getInstance().isLogin()) {
            return;
        }
        final String txLiveSig = LoginHelper.getInstance().getTxLiveSig();
        if (StringUtil.isEmpty(txLiveSig)) {
            return;
        }
        if (showLoading) {
            showLoading("");
        }
        // The same user and txLiveSig are captured by every retry, so each attempt uses identical
        // credentials.
        final TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(TX_ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(TX_SDK_APP_ID));
        user.setIdentifier(LoginHelper.getInstance().getLoginUserId());

        TIMManager.getInstance().login(TX_SDK_APP_ID, user, txLiveSig, new TIMCallBack() {
            @Override
            public void onError(final int i, final String s) {
                LiveLog.e(TAG, "IMLogin failed. result code:" + i + ", result " + s);
                // The toast appears only when the application reports debug mode, and only on the
                // first failure; later failures are just logged.
                if (NailStarApplication.getApplication().isDebug()) {
                    CommonUtil.showToast(BaseActivity.this, "登录IM失败! 错误码:" + i + ", 错误信息:" + s);
                }
                // Example: a first failure with any code followed by 6208 leads to a third call,
                // and success there reaches onTxLiveLoginSuccess after three calls; a first
                // failure followed by code 5 ends in onTxLiveLoginFailed after two calls.
                TIMManager.getInstance().login(TX_SDK_APP_ID, user, txLiveSig, new TIMCallBack() {
                    @Override
                    public void onError(int i2, String s2) {
                        LiveLog.e(TAG, "IMLogin failed. result code:" + i2 + ", result " + s2);
                        if (i2 == 6208) {
                            // Error 6208: try logging in once more
                            TIMManager.getInstance().login(TX_SDK_APP_ID, user, txLiveSig, new TIMCallBack() {
                                @Override
                                public void onError(final int i2, final String s2) {
                                    LiveLog.e(TAG, "IMLogin failed. result code:" + i2 + ", result " + s2);
                                    // showLoading is passed on as showError, so a failure toast
                                    // appears only when the caller asked for loading.
                                    onTxLiveLoginFailed(i2, s2, showLoading);
                                }

                                @Override
                                public void onSuccess() {
                                    LiveLog.i(TAG, "IMLogin succ !");
                                    onTxLiveLoginSuccess();
                                }
                            });
                        } else {
                            onTxLiveLoginFailed(i2, s2, showLoading);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LiveLog.i(TAG, "IMLogin succ !");
                        onTxLiveLoginSuccess();
                    }
                });
            }

            @Override
            public void onSuccess() {
                LiveLog.i(TAG, "IMLogin succ !");
                onTxLiveLoginSuccess();
            }
        });
    }

    protected void onTxLiveLoginSuccess() {
        // hideLoading is posted to the UI thread because IM callbacks are not tied to it; the
        // application flag is set directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
        NailStarApplication.getApplication().setLoginTxLive(true);
    }

    protected void onTxLiveLoginFailed(int errorCode, String errorMessage, final boolean showError) {
        Log.e(TAG, "Login tx live failed. errorCode:" + errorCode + ", errorMessage:" + errorMessage);
        // Always hides the loading; the toast depends only on the showError flag passed from
        // loginTxLive.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (showError) {
                    CommonUtil.showToast(BaseActivity.this, "重新登录失败, 请退出app后重试");
                }
            }
        });
    }

    protected void onLoginStateChanged() {
        if (LoginHelper.getInstance().isLogin()) {
            Log.e(TAG, "enable push");
            PushHelper.enablePush();
            // new Handler() binds to the calling thread's looper, here the main thread that runs
            // onReceive. After 2000 ms the alias is set only if push has a registration ID by
            // then; nothing retries otherwise.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtil.isEmpty(PushAgent.getInstance(BaseActivity.this).getRegistrationId())) {
                        PushHelper.setPushAlias("nailstar", LoginHelper.getInstance().getLoginUserId());
                    }
                }
            }, 2000);

        } else {
            Log.e(TAG, "diable push");
        }
    }

    //订单信息改变的时候弹出提示
    protected void orderChanged(final String content) {
        // The positive button opens OrderActivity with orderType NONPAYMENT; the negative button
        // only dismisses the dialog.
        showMsgDialog("温馨提醒", content, "马上付款", "稍后付款", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(BaseActivity.this, OrderActivity.class);
                intent.putExtra("orderType", "NONPAYMENT");
                startActivity(intent);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * 领取优惠券弹窗
     */
    private void initCouponDialog() {
        // Not cancelable, so only the confirm view closes it. Its size is fixed at 221 by 158 dp,
        // converted to pixels for the current screen.
        couponDialog = new Dialog(this, R.style.customDialog);
        couponDialog.setCancelable(false);
        couponDialog.setContentView(R.layout.dialog_receiver_coupon);
        tvContent = (TextView) couponDialog.findViewById(R.id.tvContent);
        View tvConfirm = couponDialog.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponDialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = couponDialog.getWindow().getAttributes();
        couponDialog.getWindow().setGravity(Gravity.CENTER);
        params.height = DisplayUtil.dip2px(this, 158);
        params.width = DisplayUtil.dip2px(this, 221);
        couponDialog.getWindow().setAttributes(params);
    }

    /**
     * Needs onCreate to have run, because tvContent is only assigned in initCouponDialog.
     */
    public void setCouponContent(String title) {
        tvContent.setText(title);
    }

    public void showCouponDialog() {
        couponDialog.show();
    }

    /**
     * Also a field initializer, so it exists before onResume registers it and stays set between
     * onPause and the next onResume.
     */
    private BroadcastReceiver couponReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RECEIVER_COUPON".equals(action)) {
                // The guard keeps a coupon broadcast from touching the dialog before
                // initCouponDialog has built it.
                if (tvContent != null && couponDialog != null) {
                    String title = intent.getStringExtra("title");
                    tvContent.setText(title);
                    couponDialog.show();
                }
            } else if ("priceChangeAction".equals(action)) {
                String content = intent.getStringExtra("content");
                orderChanged(content);
            } else if ("download.state.update.action".equals(action)) {
                String downloadState = intent.getStringExtra("downloadState");
                // Only the FAILED state raises a dialog; other states are ignored. The video name
                // is read from SingleDownloadService at the moment the broadcast arrives.
                if ("FAILED".equals(downloadState)) {
                    showMsgDialog("温馨提示", "当前网络不稳定, 视频 " + SingleDownloadService.getDownloadingVideoName() + " 已暂停下载",
                            "我知道了", null);
                }
            }

        }
    };
}
