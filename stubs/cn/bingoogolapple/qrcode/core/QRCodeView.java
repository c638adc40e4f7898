// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView): the scanner view.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A scanner view. This stand-in has no barcode decoder, so it never reads a code: when asked to
 * start the camera it tells its delegate that the camera could not be opened for scanning.
 */
public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView scanRect;
    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanRect = new TextView(context);
        scanRect.setGravity(Gravity.CENTER);
        scanRect.setText("扫描不可用");
        scanRect.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(scanRect, lp);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeOpenCameraError();
                }
            }
        });
    }

    /** No camera is opened, so there is none to close. */
    public void stopCamera() {
    }

    public void showScanRect() {
        scanRect.setVisibility(VISIBLE);
    }

    /** Would start decoding frames; there is no decoder here. */
    public void startSpot() {
    }

    public void onDestroy() {
        stopCamera();
        handler.removeCallbacksAndMessages(null);
        delegate = null;
    }
}
