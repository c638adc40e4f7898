// Stand-in for the Tencent AV SDK (com.tencent.av): the camera. There is no camera here: the calls
// report success and no picture is taken.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVVideoCtrl {

    public interface CameraPreviewChangeCallback {
        void onCameraPreviewChangeCallback(int cameraId);
    }

    public static class EnableCameraCompleteCallback {
        protected void onComplete(boolean isEnable, int result) {
        }
    }

    public static class SwitchCameraCompleteCallback {
        protected void onComplete(int cameraId, int result) {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPreviewChangeCallback previewChangeCallback;

    /** @return true: the request was taken; the callback follows on the main thread */
    public boolean enableCamera(final int camera, final boolean isEnable, final EnableCameraCompleteCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(isEnable, 0);
                }
                if (isEnable && previewChangeCallback != null) {
                    previewChangeCallback.onCameraPreviewChangeCallback(camera);
                }
            }
        });
        return true;
    }

    /** @return 0: the request was taken; the callback follows on the main thread */
    public int switchCamera(final int cameraId, final SwitchCameraCompleteCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(cameraId, 0);
                }
                if (previewChangeCallback != null) {
                    previewChangeCallback.onCameraPreviewChangeCallback(cameraId);
                }
            }
        });
        return 0;
    }

    /** @return null: no camera is open */
    public Object getCamera() {
        return null;
    }

    /** @return null: no camera is open */
    public Object getCameraHandler() {
        return null;
    }

    public void setCameraPreviewChangeCallback(CameraPreviewChangeCallback callback) {
        this.previewChangeCallback = callback;
    }
}
