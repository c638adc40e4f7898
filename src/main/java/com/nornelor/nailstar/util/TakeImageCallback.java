/*
 * Callback interface that hands a single image Uri to its implementer.
 */
package com.nornelor.nailstar.util;

import android.net.Uri;

public interface TakeImageCallback {
    void callback(Uri uri);
}
