/*
 * Every path is built once, when the class first loads, from the external storage directory at
 * that moment. Each folder is ROOT_PATH plus its name and a slash, e.g. ROOT_PATH + "ad/".
 */
package com.nornelor.nailstar.base.constant;

import android.os.Environment;

/**
 * 应用在设备共享存储上的目录，每个都以分隔符结尾，可直接拼接文件名。
 * The same folders as the library's com.veldavio.common.constant.Constant.
 */
public class Constant {

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nailstar/";

    /** 保存和下载的图片 */
    public static final String NORNELOR_NAILSTAR_PICTURE_PATH = ROOT_PATH + "picture/";
    /** 下载的视频及其数据库 */
    public static final String NORNELOR_NAILSTAR_VIDEOS_PATH = ROOT_PATH + "videos/";
    /** 缓存的开屏广告 */
    public static final String NORNELOR_NAILSTAR_AD_PATH = ROOT_PATH + "ad/";
    /** 教程步骤图片保存到相册的目录 */
    public static final String PHOTO_PATH = ROOT_PATH + "photo/";
}
