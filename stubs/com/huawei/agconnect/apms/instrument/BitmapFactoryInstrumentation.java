// Stand-in for Huawei APMS performance monitoring (com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation): passes straight
// through to BitmapFactory.
package com.huawei.agconnect.apms.instrument;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryInstrumentation {

    public static Bitmap decodeFile(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }
}
