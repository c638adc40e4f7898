/*
 * Shows the about page as a remote HTML page in a WebView that is created in code and placed in a
 * layout container, with the app's version code in the query string. initViews sets up the header
 * and the WebView: JavaScript on, no caching. It also intercepts tel: links to place a call
 * directly when CALL_PHONE is granted, and shows a toast otherwise. onDestroy detaches and
 * destroys the WebView. The lifecycle overrides wrap each super call with APM begin and end
 * markers. The screen runs without a presenter.
 */
package com.nornelor.nailstar.module.me.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    private TextView titleView;
    private TextView tvVersion;
    private TextView tvKefuPhone;
    private TextView tvKefuPhoneTwo;
    /**
     * Created in initViews and released in onDestroy. It is set to null afterwards, and the null
     * check in onDestroy relies on that.
     */
    private WebView webViewContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and is closed after setContentView, so the
        // measured span covers both.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must contain the llViewContent container that initViews looks up.
        setContentView(R.layout.activity_advertisement);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this screen runs without a presenter.
        return null;
    }

    @Override
    protected void initViews() {

        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle("关于美甲大咖");
        showBottomLine(true);
        // It is built with the application context rather than the activity and added in code, so
        // onDestroy must remove and destroy it explicitly.
        webViewContent = new WebView(getApplicationContext());
        LinearLayout linearLayout = findViewById(R.id.llViewContent);
        linearLayout.addView(webViewContent);
        webViewContent.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches the page from the network each time, so it reflects the server's
        // current content.
        webViewContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewContent.setWebChromeClient(new WebChromeClient());
        webViewContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The number is rebuilt from the text after the last colon, so tel:12345 becomes
                // tel:12345 again.
                if (url.startsWith("tel:")) {
                    Uri uri = null;
                    try {
                        uri = Uri.parse("tel:" + url.substring(url.lastIndexOf(":") + 1));
                        Intent intent = new Intent(
                                Intent.ACTION_CALL, uri);
                        // ACTION_CALL dials without confirmation and needs CALL_PHONE at runtime.
                        // When it is missing, the link is still consumed by returning true and
                        // only a toast appears; no permission is requested.
                        if (ActivityCompat.checkSelfPermission(AboutUsActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            showToast("请先获取打电话权限");
                            return true;
                        }
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                }
                // Non-tel URLs, and tel URLs whose call attempt threw, get WebViewClient's default
                // handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The app's version code is formatted into the version query parameter of the page
        // address.
        webViewContent.loadUrl(String.format("http://nail-share.shop-site.example/daka/normal/version.html?version=%s", NailStarApplication.getApplication().getVersionCode()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewContent != null) {
            // The WebView is removed from its parent before stopLoading and destroy, so the view
            // tree holds no destroyed WebView. The cast assumes the parent is still the
            // LinearLayout from initViews.
            LinearLayout parent = (LinearLayout) webViewContent.getParent();
            parent.removeView(webViewContent);
            webViewContent.stopLoading();
            webViewContent.removeAllViews();
            webViewContent.destroy();
            webViewContent = null;
        }

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call with APM begin and end markers, so the
        // time spent in that callback is recorded.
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
