/*
 * Sets up the app's third-party libraries at startup and supplies the image cache directory and
 * the customer-service chat hooks. `init` runs each setup step in a fixed order: image loading,
 * analytics and push, social sharing, live video and login, remote config, crash reporting,
 * preferences, then chat. `getAppCacheDir` works out a cache path once and keeps it in a static
 * field, and the image cache uses that path. The chat step installs a notification text provider
 * and a global message listener, but only when the chat client reports a successful init.
 */
package com.nornelor.nailstar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.Notifier;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.model.AgentInfo;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.Tencent;
import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.utils.StringUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.nornelor.nailstar.base.push.PushHelper;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.util.LiveLogImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSLoginHelper;

/**
 * Static-only helper; all state lives in the two static fields, so each setup method touches
 * process-wide library singletons.
 */
public class LibraryHelp {


    /**
     * Log tag shared by the setup code and the chat callbacks below.
     */
    private static final String TAG = "NailStarApplication";

    /**
     * 设置Fresco缓存的最大值, default 200M
     */
    private static long maxCacheSize = 200 * 1024 * 1024;


    /**
     * Meant to run once per process with an application context, because most steps initialise
     * global singletons. Image loading comes first, and the chat step comes last inside its own
     * catch.
     */
    public static void init(Context context,boolean isDebug) {
        initFresco(context);

        // Push pre-initialisation always runs here. The full push init may be skipped, depending
        // on a stored flag.
        initUmengSDK(context);

        initUmengShare(context);

        //初始化TXlive
        initTxLive(context,isDebug);

        //初始化华为AGC
        initAGC(context);

        // Crash reporting starts before the chat step, so exceptions posted from `initCacheDir` or
        // later code can be recorded.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", isDebug);

        PreferenceManager.init(context, "com.nornelor.nailstar");

        // Catching `Throwable` means a chat SDK failure, even an Error, is logged and does not
        // abort application start-up. All other libraries are already set up by this point.
        try {
            initHxIm(context, isDebug);
        } catch (Throwable th) {
            Log.e(TAG, "Init hx im failed. " + th.getMessage(), th);
        }
    }


    private static void initUmengSDK(Context context) {
        UMConfigure.setLogEnabled(false);

        PushHelper.preInit(context);

        // The process check is read before the early return, but it only picks the threading path
        // below.
        boolean isMainProcess = UMUtils.isMainProgress(context);
        MMKV mmkv = MMKV.defaultMMKV();
        // A missing key defaults to true, so on a fresh install the full push init is skipped
        // until something stores `false` under "isShow".
        boolean isShow = mmkv.getBoolean("isShow",true);
        if (isShow){
            return;
        }

        // In the main process push init runs on a new background thread so it does not block
        // start-up. Other processes run it synchronously on the calling thread.
        if (isMainProcess) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(context);
                }
            }).start();
        } else {
            PushHelper.init(context);
        }

    }


    /**
     * Builds the remote-config options from the bundled JSON asset plus explicit credentials.
     */
    private static void initAGC(Context context){
        try {
            AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
            //从asserts文件中获取配置信息
            InputStream configStream = context.getAssets().open("agconnect-services.json");
            builder.setInputStream(configStream);
            builder.setClientId("YOUR_AGC_CLIENT_ID");// client ID
            builder.setClientSecret("YOUR_AGC_CLIENT_SECRET");// Client Secret
            builder.setApiKey("YOUR_AGC_API_KEY");// API Key
            builder.setCPId("YOUR_AGC_CP_ID");// CP
            builder.setProductId("YOUR_AGC_PRODUCT_ID");// Product ID
            builder.setAppId("YOUR_AGC_APP_ID");// App ID
            AGConnectInstance.initialize(context, builder);
        } catch (IOException e) {
            // An unreadable asset only prints the trace. Initialisation then falls through to the
            // default-config branch below.
            e.printStackTrace();
        }
        // Runs when the builder-based initialisation did not produce an instance, for example
        // after the IOException above.
        if (AGConnectInstance.getInstance() == null) {
            //未完成初始化时使用默认配置初始化
            AGConnectInstance.initialize(context);
        }
        // Network access is switched on in both paths, whichever initialisation succeeded.
        AccessNetworkManager.getInstance().setAccessNetwork(true);
    }

    /**
     * 初始化友盟分享
     *
     * @param context
     */
    private static void initUmengShare(Context context) {
        // Initialises the analytics core used by the sharing API, passing an empty push secret.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "UMENG", UMConfigure.DEVICE_TYPE_PHONE, "");
        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Each platform shares through the same FileProvider authority, which must match a
        // provider declared in the manifest for file sharing to work.
        PlatformConfig.setWXFileProvider("com.veldavio.common.fileprovider");
        //新浪微博(第三个参数为回调地址)
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider("com.veldavio.common.fileprovider");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.veldavio.common.fileprovider");

        // The QQ SDK is told permission was granted and share auth is forced on before
        // `UMShareAPI.get` creates the share instance.
        Tencent.setIsPermissionGranted(true);
        Config.isNeedAuth = true;
        UMShareAPI.get(context);
    }


    /**
     * 初始化图片缓存
     */
    private static void initFresco(Context context) {
        // The disk cache sits in "fresco_cache" under the directory from `getAppCacheDir`, capped
        // at `maxCacheSize`. That cap is 200*1024*1024 = 209,715,200 bytes, which fits in an int
        // before widening to long.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(getAppCacheDir(context)))
                .setBaseDirectoryName("fresco_cache")
                .setMaxCacheSize(maxCacheSize)
                .build();

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Fresco fetches through the app's shared OkHttp client. RGB_565 bitmaps use 2 bytes per
        // pixel instead of 4, and downsampling is enabled to cut memory further.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(
                context, HttpClient.getOkHttpClient()
        )
                .setMainDiskCacheConfig(diskCacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(
                        new LollipopBitmapMemoryCacheParamsSupplier(activityManager)
                )
                .setDownsampleEnabled(true)
                .build();

        Fresco.initialize(context, config);
    }


    /**
     * 获取App缓存文件夹
     */
    public static String getAppCacheDir(Context context) {
        // Lazily resolves the directory on first call. If resolution still leaves it empty, the
        // internal cache path is returned without being stored, so a later call tries again.
        if(StringUtil.isEmpty(appCacheDir)){
            initCacheDir(context);
            if(StringUtil.isEmpty(appCacheDir)){
                return context.getCacheDir().getPath();
            }
        }
        return appCacheDir;
    }

    /**
     * Cached result of `initCacheDir`; stays null until `getAppCacheDir` is first called.
     */
    private static String appCacheDir;

    private static void initCacheDir(Context context) {
        try {
            //  Environment.getExternalStorageState()方法获取到的是一个外存设备（这里就是SD卡）的状态
            //  Environment.MEDIA_MOUNTED 表示SD卡可用
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                File externalCacheDir = context.getExternalCacheDir();
                appCacheDir=externalCacheDir.getPath();
                // If the external path comes back empty, the internal cache directory is used
                // instead.
                if(StringUtil.isEmpty(appCacheDir)){
                    appCacheDir=context.getCacheDir().getPath();
                }
            } else {
                appCacheDir=context.getCacheDir().getPath();
            }
        } catch (Exception e) { //  无法获取外部存储时，使用内部cache存储
            // Any exception is reported to crash reporting, and then the internal cache directory
            // is used.
            CrashReport.postCatchedException(e);
            appCacheDir=context.getCacheDir().getPath();
        }
    }


    /**
     * Sets up logging and the audio/video SDK before the IM manager's `init`. The two
     * login/account helpers get the same numeric parameters and a 5000 ms timeout.
     */
    private static void initTxLive(Context applicationContext,boolean isDebug) {
        LiveLogImpl.init(applicationContext);
        TIMManager.getInstance().setLogPrintEanble(isDebug);
        // Log level is DEBUG regardless of `isDebug`; `isDebug` only controls whether logs are
        // printed.
        TIMManager.getInstance().setLogLevel(TIMLogLevel.DEBUG);

        QavsdkControl.initQavsdk(applicationContext);

        /** SDK 内部关闭 Beacon 上报 */
        TIMManager.getInstance().disableBeaconReport();
        /** SDK 初始化 */
        TIMManager.getInstance().init(applicationContext);

        //初始化TLS登录和账号SDK
        TLSLoginHelper.getInstance().init( applicationContext, 1400005845,3148, "1.0").setTimeOut(5000);
        TLSAccountHelper.getInstance().init( applicationContext, 1400005845, 3148, "1.0").setTimeOut(5000);
    }


    //初始化环信Im
    public static void initHxIm(final Context context,boolean isDebug) {
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_EASEMOB_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");
        // Debug mode, UI provider, notification provider and message listener are all set up
        // inside this branch.
        if (ChatClient.getInstance().init(context, options)) {
            Log.e(TAG,"ChatClient.getInstance().init false");
            ChatClient.getInstance().setDebugMode(isDebug);
            UIProvider instance = UIProvider.getInstance();
            instance.init(context);
            // Null title and zero icon are returned as-is to the notifier.
            Notifier.NotificationInfoProvider notificationInfoProvider = new Notifier.NotificationInfoProvider() {

                @Override
                public String getTitle(Message message) {
                    return null;
                }

                @Override
                public int getSmallIcon(Message message) {
                    return 0;
                }

                @Override
                public String getDisplayedText(Message message) {
                    Log.e(TAG,"getDisplayedText");
                    // The digest's bracketed 2–3 character tokens are masked, e.g. "[微笑]" becomes
                    // "[表情]" for text and "[音频]" for voice. The sender label defaults to "客服"
                    // unless the agent has a non-empty nickname, giving e.g. "客服:hello".
                    String ticker = CommonUtils.getMessageDigest(message, context);
                    // be used on notification bar, different text according the message type.
                    if (message.getType() == Message.Type.TXT) {
                        ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                    } else if (message.getType() == Message.Type.VOICE) {
                        Log.e(TAG,"getDisplayedText 音频");
                        ticker = ticker.replaceAll("\\[.{2,3}\\]", "[音频]");
                    }
                    String userName = "客服";
                    AgentInfo agent = MessageHelper.getAgentInfo(message);
                    if(agent != null && !StringUtil.isEmpty(agent.getNickname())) {
                        userName = agent.getNickname();
                    }
                    return userName + ":" + ticker;
                }

                @Override
                public String getLatestText(Message message, int fromUsersNum, int messageNum) {
                    Log.e(TAG,"getDisplayedText");
                    // Same text building as `getDisplayedText`; `fromUsersNum` and `messageNum`
                    // are not used.
                    String ticker = CommonUtils.getMessageDigest(message, context);
                    // be used on notification bar, different text according the message type.
                    if (message.getType() == Message.Type.TXT) {
                        ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                    } else if (message.getType() == Message.Type.VOICE) {
                        Log.e(TAG,"getLatestText 音频");
                        ticker = ticker.replaceAll("\\[.{2,3}\\]", "[音频]");
                    }
                    String userName = "客服";
                    AgentInfo agent = MessageHelper.getAgentInfo(message);
                    if(agent != null && !StringUtil.isEmpty(agent.getNickname())) {
                        userName = agent.getNickname();
                    }
                    return userName + ":" + ticker;
                }

                @Override
                public Intent getLaunchIntent(Message message) {
                    Log.e(TAG,"Receive message:"+message.toString());
                    // Tapping a chat notification always opens MainActivity. Because the context
                    // is not an Activity, launching it relies on the notifier's own intent
                    // handling.
                    Intent intent = new Intent(context, MainActivity.class);
                    return intent;
                }
            };
            // Listener registration happens only after the notifier is configured, so
            // notifications raised by the listener use this provider.
            instance.getNotifier().setNotificationInfoProvider(notificationInfoProvider);
            //统一监听消息
            registerEventListener(context);

        }
    }

    /**
     * @param applicationContext
     * 设置全局监听，可以在application的onCreate函数里统一注册，随时随地监听
     */
    protected static void registerEventListener(final Context applicationContext) {
        // Registered once per successful chat init; calling it again would add a second listener
        // and duplicate notifications.
        ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {

            // 消息接收
            @Override
            public void onMessage(List<Message> messages) {
                for (Message message : messages) {
                    com.hyphenate.helpdesk.util.Log.d(TAG, "onMessageReceived id : " + message.getMsgId());
                    // 应用在后台，不需要刷新UI,通知栏提示新消息
                    if (!UIProvider.getInstance().hasForegroundActivies()) {
                        UIProvider.getInstance().getNotifier().viberateAndPlayTone(message);
                        // Messages from this sender also broadcast "showMallDotAction" so app-side
                        // receivers can show an indicator.
                        if(message.getFrom().equals("naildaka_platformservice")) {
                            Intent intent = new Intent();
                            intent.setAction("showMallDotAction");
                            applicationContext.sendBroadcast(intent);
                        }

                        /*
                        *消息属性添加客服昵称和头像
                        */
                        AgentInfo agent = MessageHelper.getAgentInfo(message);
                        if (agent != null) {
                            // Agent avatar and nickname are copied into message attributes, then
                            // persisted by `updateMessageBody` so later reads of the stored
                            // message see them.
                            message.setAttribute("kefuAvatar", agent.getAvatar());
                            message.setAttribute("kefuNickname", agent.getNickname());
                        }

                        /*
                        * 保存更新后的消息
                        */
                        ChatClient.getInstance().getChat().updateMessageBody(message);
                    }

                }
            }

            @Override
            public void onCmdMessage(List<Message> cmdMessages) {
                for (Message message : cmdMessages) {
                    com.hyphenate.helpdesk.util.Log.d(TAG, "收到透传消息");
                    //获取消息body
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    String action = cmdMsgBody.action();//获取自定义action
                    com.hyphenate.helpdesk.util.Log.d(TAG, String.format("透传消息: action:%s,message:%s",action,message.toString()));

                }
            }

            @Override
            public void onMessageSent() {
            }

            @Override
            public void onMessageStatusUpdate() {
            }

        };

        // Attaches to the chat manager of the chat client singleton.
        ChatClient.getInstance().getChat().addMessageListener(messageListener);
    }

}
