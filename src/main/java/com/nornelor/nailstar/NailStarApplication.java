package com.nornelor.nailstar;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.tencent.mmkv.MMKV;
import com.nornelor.nailstar.module.me.model.entity.Province;
import com.nornelor.nailstar.util.LibraryHelp;

import java.util.List;

/**
 * The application: screen size, network type, live-IM flags and the area list, shared by every
 * screen through getApplication().
 */
public class NailStarApplication extends Application {

    private static NailStarApplication instance;

    private int screenWidth;
    private int screenHeight;
    /**
     * NetUtil's type: 0 none, 1 Wi-Fi, 2 mobile.
     */
    private int networkType;
    private boolean txLiveInited;
    private boolean loginTxLive;
    private List<Province> provinceList;

    public static NailStarApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        setMetric();
        // SplashActivity stores "isShow" false once the user agreed. Until then the libraries are
        // set up by SplashActivity after the consent, so every later start has them ready here.
        if (!MMKV.defaultMMKV().getBoolean("isShow", true)) {
            LibraryHelp.init(this, isDebug());
        }
    }

    /**
     * Measures the screen.
     */
    public void setMetric() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * A height in proportion to the screen width, e.g. 0.4f of a 1080 px screen gives 432.
     */
    public int getHeightByScreenWidth(float ratio) {
        return (int) (screenWidth * ratio);
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isTxLiveInited() {
        return txLiveInited;
    }

    public void setTxLiveInited(boolean txLiveInited) {
        this.txLiveInited = txLiveInited;
    }

    public void setLoginTxLive(boolean loginTxLive) {
        this.loginTxLive = loginTxLive;
    }

    /**
     * The app's versionCode, as text.
     */
    public String getVersionCode() {
        try {
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public List<Province> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<Province> provinceList) {
        this.provinceList = provinceList;
    }
}
