package com.veldavio.common.constant;

import android.os.Environment;

/**
 * Folders of the app on the device's shared storage. Each ends with a separator, so a file name
 * can be appended directly.
 */
public class Constant {

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nailstar/";

    /** Saved and downloaded pictures. */
    public static final String NORNELOR_NAILSTAR_PICTURE_PATH = ROOT_PATH + "picture/";
    /** Downloaded videos and their database. */
    public static final String NORNELOR_NAILSTAR_VIDEOS_PATH = ROOT_PATH + "videos/";
    /** The cached open-screen advertisement. */
    public static final String NORNELOR_NAILSTAR_AD_PATH = ROOT_PATH + "ad/";
    /** Pictures of a tutorial's steps saved to the album. */
    public static final String PHOTO_PATH = ROOT_PATH + "photo/";
}
