/*
 * Runs a ZBar camera scanner and returns the first non-empty scanned code to the calling activity
 * as the "expressNumber" extra with RESULT_OK, then closes. The scanner view is bound in
 * initViews, started in onStart, stopped in onStop and released in onDestroy, so onStart needs
 * initViews to have run already. No presenter is used.
 */
package com.nornelor.nailstar.module.mall.view.refund;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;

/**
 * The scan results come back through the QRCodeView.Delegate callbacks.
 */
public class ScanExpressNumberActivity extends BaseActivity implements QRCodeView.Delegate{
    private static final String TAG = "ScanExpressNumberActivity";

    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    private Dialog joinDialog;
    private QRCodeView mQRCodeView;
    private int shopId;
    private String[] teamStr;

    private TextView tvTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_express);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        // The camera, the scan frame and recognition are restarted on every start, because onStop
        // releases the camera.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
        AppInstrumentation.onActivityStartEnd();
    }


    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop so it is released each time the screen stops.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // The activity registers itself as the delegate so that results reach onScanQRCodeSuccess.
        mQRCodeView = (ZBarView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);

        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);
        setHeadTitle("扫描快递单号");
    }

    @Override
    protected void initEvents() {

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A non-empty result is handed back to the caller, and the screen then finishes.
        if (!StringUtil.isEmpty(result)) {
            Intent intent = new Intent();
            intent.putExtra("expressNumber", result);
            setResult(RESULT_OK, intent);
            showToast("扫描成功");
            finish();
        } else {
            showToast("扫描二维码失败，请重新扫描");
        }
        // Recognition is restarted, so an empty result leaves the scanner running for another try.
        mQRCodeView.startSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logged; the user sees no message.
        Log.e(TAG, "打开相机出错");
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected void onRestart() {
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
}
