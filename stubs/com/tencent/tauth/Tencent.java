// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): only the privacy-consent switch.
package com.tencent.tauth;

public class Tencent {

    private static boolean permissionGranted;

    /** Records that the user agreed to the privacy terms (nothing else happens here). */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
