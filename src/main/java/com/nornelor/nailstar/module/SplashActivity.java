/*
 * Runs the launch screen. On first launch everything waits behind a user-agreement dialog; after
 * that the views are bound, the bundled address file is parsed in the background, and any stored
 * session is logged out once. When the parse finishes, either a countdown on the skip button or a
 * fixed delay leads to nextStep, which opens the guide on first run or the main screen otherwise,
 * then finishes this activity. An ad image cached on disk by an earlier launch is shown, while
 * DownloadThread asks the server for the current ad and replaces or deletes the cached file and
 * its stored links for later launches. timeHandler is shared by every exit path (ad tap, nextStep,
 * onDestroy), and each one clears it so the countdown cannot fire after the screen has moved on.
 */
package com.nornelor.nailstar.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.lxj.xpopup.XPopup;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.utils.CommonUtil;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.me.model.entity.City;
import com.nornelor.nailstar.module.me.model.entity.District;
import com.nornelor.nailstar.module.me.model.entity.Province;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.BitmapHelper;
import com.nornelor.nailstar.util.ImageUtil;
import com.nornelor.nailstar.util.LibraryHelp;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;
import com.nornelor.nailstar.util.SettingUtil;
import com.nornelor.nailstar.widget.CommonCenterTipsDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Number of seconds counted down when an ad is present; it is also the first message code sent
     * to timeHandler.
     */
    private final  int SPLASH_DISPLAY_LENGHT = 3;
    /**
     * Total splash time in seconds when there is no ad, measured from loadTime rather than from
     * when the delay is posted.
     */
    private final  int SPLASH_DISPLAY_LENGHT_WITHOUT_AD = 2;
    private ImageView ivAdvertisement;
    private TextView tvSkip;
    private View llSkip;
    /**
     * Ad target type and its id, written by DownloadThread on a background thread and read by the
     * ad click listener when the user taps.
     */
    private String type;
    private String entityId;
    /**
     * Extra key set to true on every page opened from the ad, so those pages can tell they were
     * launched from here.
     */
    public static final String IS_FROM_SPLASH = "isFromSplash";
    /**
     * Start time taken in onCreate; the no-ad delay subtracts the time elapsed since then.
     */
    private long loadTime=0;
    /**
     * Chooses, in loadIndex's UI task, between the skip-button countdown and the fixed delay.
     */
    private boolean hasAd=true;
    /**
     * The message code is the number of seconds left. For example, a start at 3 shows "3s跳过", then
     * 2 and 1 at one-second steps, and code 0 calls nextStep, about three seconds later.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                tvSkip.setText(msg.what + "s跳过");
                // The pre-decrement lowers msg.what before it is read, so the next message carries
                // one second less.
                timeHandler.sendEmptyMessageDelayed(--msg.what, 1000);
            } else {
                nextStep();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the performance trace for this screen; the matching end call is the last step of
        // onCreate.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
        loadTime=System.currentTimeMillis();

        // 首次加载时，显示用户协议弹框
        boolean isFirst = MMKV.defaultMMKV().getBoolean("isShow", true);   //默认值为true
        // The flag stays true until the user agrees, so the dialog returns on every launch until
        // then.
        if (isFirst) {   // false：只显示一次
            CommonCenterTipsDialog dialog = new CommonCenterTipsDialog(this);
            dialog.setTitle("用户协议及隐私政策");
            dialog.setCancel("不同意");
            dialog.setConfirm("同意并继续");
            dialog.setOnClickListener(new CommonCenterTipsDialog.OnClickListener() {
                @Override
                public void clickConfirm() {
                    // 在同意后才加载部分sdk
                    MMKV.defaultMMKV().putBoolean("isShow", false);  // 关闭首次开启标记
                    // Metrics and third-party libraries are set up only after consent, which is
                    // why this work lives in the confirm callback and not in the common path.
                    NailStarApplication.getApplication().setMetric();

                    // 判断网络状态
                    NetUtil.getNetWorkType(getApplication());
                    // 获取当前进程名
                    String processName = CommonUtil.getProcessName();
                    // 主进程时初始化第三方库
                    if (StringUtil.isEmpty(processName) || "com.nornelor.nailstar".equals(processName)) {
                        // An empty process name is treated as the main process, so the libraries
                        // are still initialised when the name cannot be read.
                        LibraryHelp.init(getApplication(), false);
                    }

                    // initView must run before checkPermission, because the countdown that
                    // loadIndex starts writes into tvSkip.
                    initView();       //  初始化view
                    checkPermission();
                }

                @Override
                public void clickCancel() {
                    MMKV.defaultMMKV().putBoolean("isShow", true);  // 下一次启动继续弹框
                    // Leaves isShow true and kills the process, so nothing initialised past this
                    // point runs without consent.
                    android.os.Process.killProcess(android.os.Process.myPid());  // 退出应用
                    System.exit(0);
                }
            });
            // Touching outside cannot dismiss the dialog, so the user must pick one of the two
            // buttons to continue.
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false) //点击外面不让消失
                    .asCustom(dialog)
                    .show();
        } else {
            // 非首次开启时直接初始化
            initView();
            checkPermission();
        }

        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     *  加载数据、创建目录，并在需要时退出登录
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0
            loadIndex();
        } else {
            loadIndex();
        }

        // Creates the picture and video folders on every start; doNext calls this again when
        // permissions are granted.
        createDir();// 初始化目录信息

        Log.e(TAG,"onCreate");
        SharedPreferences preferences = NailStarApplication.getApplication().getSharedPreferences("appStatus", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // The default is true, so a user logged in at this start is logged out once. The flag is
        // then stored as false and later starts skip this block.
        boolean needLoginOut = preferences.getBoolean("needLoginOut", true);

        // The logout runs only when a session exists and the one-time flag is still at its
        // default.
        if(LoginHelper.getInstance().isLogin() && needLoginOut){
            LoginHelper.getInstance().logout(this);
            NailStarApplication.getApplication().setTxLiveInited(false);

            // Logout errors are ignored; only a successful logout stops the audio/video context.
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {
                    // 登出成功后停止音视频上下文
                    QavsdkControl.getInstance().stopContext();
                }
            });
            LoginHelper.getInstance().setTxLiveSig(null);
        }
        editor.putBoolean("needLoginOut", false);
        // commit writes the flag synchronously, so it is already stored when this method returns.
        editor.commit();
    }

    private void initView() {
        ivAdvertisement = (ImageView) findViewById(R.id.ivAdvertisement);
        tvSkip = (TextView) findViewById(R.id.tvSkip);
        llSkip = findViewById(R.id.llSkip);
        llSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        // Loads the ad image cached by an earlier launch, scaled to the given size. When this
        // returns null, no image or click listener is set up and only the download below runs.
        Bitmap drawable = BitmapHelper.compressBitMap(Constant.NORNELOR_NAILSTAR_AD_PATH + "advertisement.png", 720, 1080);
        if (null != drawable) {
            ivAdvertisement.setImageBitmap(drawable);
            SharedPreferences spf = NailStarApplication.getApplication().getSharedPreferences("advertisement", MODE_PRIVATE);   // 获取广告的网络地址
            // The H5 link saved with the cached image, read once here and kept for the click
            // listener.
            final String oldURL = spf.getString("adH5", "");
            if (StringUtil.isEmpty(oldURL) && "AD".equals(type)) {
                llSkip.setVisibility(View.GONE);
            }
            ivAdvertisement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page to open depends on the type the server sent; COMMODITY, VIDEO and
                    // ARTICLE each open a detail page with entityId under their own extra key.
                    Intent intent = null;
                    if ("COMMODITY".equals(type)) {   // 跳转至商品详情页
                        intent = new Intent(SplashActivity.this, CommodityDetailActivity.class);
                        intent.putExtra(IS_FROM_SPLASH, true);
                        intent.putExtra("commodityId", entityId);
                    } else if ("VIDEO".equals(type)) {     // 跳转至教程详情页
                        intent = new Intent(SplashActivity.this, VideoDetailActivity.class);
                        intent.putExtra(IS_FROM_SPLASH, true);
                        intent.putExtra("TOPICID", entityId);
                    } else if ("ARTICLE".equals(type)) {    // 跳转至文章详情页
                        intent = new Intent(SplashActivity.this, ArticleDetailActivity.class);
                        intent.putExtra(IS_FROM_SPLASH, true);
                        // An empty id becomes 0; any other id must parse as an int, otherwise
                        // parseInt throws inside this click handler.
                        intent.putExtra("ARTICLEID", StringUtil.isEmpty(entityId) ? 0 : Integer.parseInt(entityId));
                    } else {
                        // With no stored link or no type yet, the tap does nothing and the
                        // countdown keeps running.
                        if (StringUtil.isEmpty(oldURL) || StringUtil.isEmpty(type)) {
                            return;
                        }
                        // 跳转到WebView页面
                        intent = new Intent(SplashActivity.this, AdvertisementActivity.class);
                        intent.putExtra(IS_FROM_SPLASH, true);
                        intent.putExtra("adH5", oldURL);
                    }

                    // timeHandler 可能已被置空
                    if (null != timeHandler) {
                        // Stops the countdown so it cannot call nextStep after the ad page has
                        // opened.
                        timeHandler.removeCallbacksAndMessages(null);  // 停止handler的runnable
                        timeHandler = null;
                    }
                    startActivity(intent);
                    SplashActivity.this.finish();
                    // The fade transition is applied right after finish, so it covers the switch
                    // to the ad page.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }
        // 异步下载（下载和替换）
        downADPicture();
    }

    /**
     * 异步下载广告图片
     */
    public void downADPicture() {
        // Runs the network request off the UI thread; the result only changes the cache, so a new
        // ad shows on a later launch.
        new DownloadThread().start();
    }

    /**
     * Fetches the current ad description and keeps the cached image file in step with it.
     */
    public class DownloadThread extends Thread {
        public void run() {
            super.run();
            String result = "";
            try {
                String adUrl = "https://api.example/vapi/v4/home/openad";
                result = HttpClient.getJson(adUrl);
                Log.e(TAG, result);
                String picURL = "";
                String titleStr = "";
                String urlStr = "";
                // "result" is read as text first; a value of two characters or fewer, such as {}
                // or [], counts as no ad and leaves picURL empty.
                if (new JSONObject(result).getString("result").length() > 2) {
                    JSONObject obj1 = new JSONObject(result).getJSONObject("result");
                    picURL = obj1.getString("thumbUrl");// 图片地址
                    titleStr = obj1.getString("title");
                    urlStr = obj1.getString("h5Url");
                    // These assignments reach the activity fields, so a tap after this point uses
                    // the fresh type and id.
                    type = obj1.getString("type");
                    entityId = obj1.getString("entityId");
                }

                Log.e(TAG, picURL);
                File file = new File(Constant.NORNELOR_NAILSTAR_AD_PATH + "advertisement.png");
                // Cache rules: with no file, download if a URL exists. With a file but no URL,
                // delete it. With a file whose stored URL differs from picURL, delete and download
                // again. A matching URL keeps the file.
                if (!file.exists()) {   // 本地无图片
                    if (!StringUtil.isEmpty(picURL)) {
                        saveBitmap2File(SplashActivity.this, picURL, titleStr, urlStr);
                    }
                } else {
                    if (StringUtil.isEmpty(picURL)) {
                        file.delete();
                        return;
                    }

                    SharedPreferences spf = NailStarApplication.getApplication().getSharedPreferences("advertisement", MODE_PRIVATE);   // 获取广告的网络地址
                    String oldURL = spf.getString("adPhotoUrl", "");   // 上次保存的图片地址
                    // adPhotoUrl is written only after a successful save, so it names the image
                    // that is on disk now.
                    if (!oldURL.equals(picURL)) {   // 网络图片链接变化
                        FileUtil.delAllFile(file.toString());
                        saveBitmap2File(SplashActivity.this, picURL, titleStr, urlStr);
                    }
                    // 仅图片一致时，才不会覆盖原图片文件
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("JSONException", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the image asynchronously and, once it has been saved, stores its URL, title and H5
     * link together, so initView and the next download check see matching values.
     */
    private void saveBitmap2File(Activity activity, final String url, final String title, final String urlStr) {
        ImageUtil.loadImageASync(activity, url, new ImageUtil.BitmapUse() {   // 加载并保存
            @Override
            public void use(String loadedUrl, Bitmap bitmap) {
                // The preferences are updated only when the save returns a path; a failed save or
                // a failed load leaves the earlier values unchanged.
                String bitmapPath = FileUtil.saveBitMap(bitmap, Constant.NORNELOR_NAILSTAR_AD_PATH, "advertisement.png");
                if (!StringUtil.isEmpty(bitmapPath)) {
                    Log.e("开屏广告保存成功", bitmapPath);

                    SharedPreferences.Editor editor = NailStarApplication.getApplication().getSharedPreferences("advertisement", MODE_PRIVATE).edit();
                    editor.putString("adPhotoUrl", url);   // 网络图片地址
                    editor.putString("title", title);   // 网页标题
                    editor.putString("adH5", urlStr);
                    editor.apply();   // 保存
                }
            }

            @Override
            public void loadFailed() {
            }
        });
    }

    /**
     * 下一步
     */
    private void nextStep() {

        // The first-run flag is cleared before leaving, so only one launch ever opens the guide.
        if (SettingUtil.getFirstFlag()) {
            Intent toGuide = new Intent(SplashActivity.this, GuideActivity.class);
            SettingUtil.setFirstFlag(false);
            startActivity(toGuide);
        } else {
            // Forces the window out of full screen before the main screen opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(mainIntent);

            // 设置切换动画
            overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
        }
        // timeHandler 可能已被置空
        if (null != timeHandler) {
            timeHandler.removeCallbacksAndMessages(null);  // 停止handler的runnable
            timeHandler = null;
        }

        // Splash Activity finish.
        finish();
    }

    /**
     * 加载地区数据
     */
    private void loadIndex() {
        // The background task parses the area file off the UI thread, and the UI task that follows
        // starts the countdown or delay, so leaving the splash waits for the area data.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask<Void>() {
            @Override
            public Void doWork(Void param) {
                initArea();
                return null;
            }
        };

        TaskManager.UITask<Void> uiTask = new TaskManager.UITask<Void>() {
            @Override
            public Void doWork(Void param) {
                // timeHandler may already be null if the user skipped or tapped the ad while the
                // parse was running; then no countdown starts.
                if (hasAd) {
                    if (null != timeHandler) {
                        timeHandler.sendEmptyMessage(SPLASH_DISPLAY_LENGHT);   // 开始倒计时
                    }
                } else {
                    long nowTime=System.currentTimeMillis();
                    Log.e("nowTime :  loadTime", nowTime + "   "+loadTime);
                    // Start the next activity after N seconds
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    nextStep();
                                }
                            },
                            SPLASH_DISPLAY_LENGHT_WITHOUT_AD * 1000-(nowTime-loadTime));    //N * 1000 ms 减去已耗时（当前时间-开始时间）
                }
                return null;
            }

        };

        TaskManager tm = new TaskManager();
        // Builds the chain and starts it with the application context.
        tm.next(bgTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Handles request code 1 only. When both of the first two results are granted, the folders are
     * created; any non-empty result then reloads the area data, while an empty result only shows
     * the toast.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length != 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    createDir();
                } else {
                    Toast.makeText(SplashActivity.this, "无法获取SD卡权限, 部分功能将无法正常使用.", Toast.LENGTH_SHORT).show();
                }
                loadIndex();
            } else {
                Toast.makeText(SplashActivity.this, "无法获取SD卡权限, 部分功能将无法正常使用.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 创建图片和视频存放目录
     */
    private void createDir() {
        // mkdirs creates any missing parent folders; a failure is logged and reported to the crash
        // service without stopping startup.
        try {
            File dir = new File(Constant.NORNELOR_NAILSTAR_PICTURE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File videoDir = new File(Constant.NORNELOR_NAILSTAR_VIDEOS_PATH);
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }

        } catch (Exception e) {
            Log.e(TAG, "Create dir failed. exception:" + e.getMessage(), e);
            CrashReport.postCatchedException(e);
        }
    }

    private void initArea() {
        long start = System.currentTimeMillis();
        Log.i(TAG, "Init area information...");

        try {
            // The whole asset is read into one buffer whose size comes from available(), using a
            // single read, then decoded as UTF-8.
            InputStream is = getAssets().open("address.json");
            // 查询此输入流可在不阻塞的情况下被读取或跳过的估计字节数。
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, "UTF-8");
            JSONObject root = new JSONObject(json);

            Iterator keys = root.keys();
            // Array<Province>
            List<Province> provinceList = new ArrayList<>();
            String key = "";
            Province province;
            City city;
            JSONObject cities;
            JSONArray districts;
            // The province, city and district ids start at 1. j and k are never reset, so city and
            // district ids are unique across the whole file. For example, if the first province
            // has two cities with 3 and 2 districts, the cities get ids 1 and 2, the districts get
            // 1–3 and 4–5, and the next province's first city gets id 3.
            int i, j, k;
            i = j = k = 1;

            while (keys.hasNext()) {
                key = (String) keys.next();
                // Empty keys and the literal "null" are skipped without using an id.
                if (StringUtil.isEmpty(key) || "null".equals(key)) {
                    continue;
                }

                cities = root.getJSONObject(key);
                province = new Province();
                province.setName(procProvince(key.trim()));
                province.setId(i);

                // Map<城市名, 城市信息>
                Map<String, City> cityMap = new HashMap<String, City>();
                Iterator keys2 = cities.keys();
                String key2 = "";

                while (keys2.hasNext()) {
                    key2 = (String) keys2.next();
                    if (StringUtil.isEmpty(key2) || "null".equals(key2)) {
                        continue;
                    }

                    city = new City();
                    city.setName(key2.trim());
                    city.setProvinceId(i);
                    city.setId(j);

                    List<District> areaList = new ArrayList<>();
                    District area;

                    districts = cities.getJSONArray(key2);
                    for (int index = 0; index < districts.length(); index++) {
                        String districtName = districts.getString(index);
                        if (StringUtil.isEmpty(districtName) || "null".equals(districtName)) {
                            continue;
                        }

                        area = new District();
                        area.setId(k);
                        area.setName(districtName.trim());
                        area.setProvinceId(i);
                        area.setCityId(j);

                        areaList.add(area);
                        k++;
                    }

                    city.setDistricts(areaList);

                    // Cities are keyed by name, so a repeated name inside one province replaces
                    // the earlier city, although j still moves on.
                    cityMap.put(city.getName(), city);
                    j++;
                }

                province.setCityList(cityMap);
                i++;
                provinceList.add(province);
            }
            // The list is published only after the whole file has parsed; any exception leaves the
            // application's list unset and shows a toast.
            NailStarApplication.getApplication().setProvinceList(provinceList);

        } catch (Exception e) {
            Log.e(TAG, "Init area information failed. Exception: " + e.toString());
            // The toast is posted to the UI thread because this method runs in the background
            // task.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.showToast(SplashActivity.this, "初始化地址信息失败");
                }
            });
        }

        Log.i(TAG, "Cost time: " + (System.currentTimeMillis() - start));
    }

    /**
     * 处理区域，直辖市名称补全"市"
     */
    private String procProvince(String provinceName) {
        // Only the four municipalities get "市" appended; for example, "北京" becomes "北京市", while
        // every other name comes back unchanged.
        switch (provinceName) {
            case "北京":
                return "北京市";
            case "上海":
                return "上海市";
            case "天津":
                return "天津市";
            case "重庆":
                return "重庆市";
        }

        return provinceName;
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown messages so they cannot run after the activity is gone.
        if (null != timeHandler) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        //解决安卓InputMethodManager导致的内存泄漏
        fixInputMethodManagerLeak(SplashActivity.this);
        super.onDestroy();
    }

    /**
     * 解决InputMethodManager导致的内存泄漏
     */
    private void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)destContext.getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Reads these private InputMethodManager fields by reflection. A field holding a View of
        // this activity is set to null, a View from another context stops the loop, and null or
        // non-View values are skipped.
        String [] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i ++) {
            String param = arr[i];
            try{

                f = imm.getClass().getDeclaredField(param);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }

                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {

                        f.set(imm, null);
                    } else {

                        break;
                    }
                }
            } catch(Throwable t){
                t.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps the super call with begin and end markers for the
        // performance tracing started in onCreate.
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
