/*
 * Shows one page in a WebView that is built in code and placed into llViewContent. It loads the
 * adH5 address when one is given, otherwise the rich_content HTML, and stays blank when both are
 * empty. The title comes from the "title" extra or, for a splash start, from the "advertisement"
 * preferences. A loading indicator covers each page load, and links open inside the same WebView.
 * Back first steps through the WebView history and only then leaves the screen. Lifecycle
 * callbacks are wrapped in AppInstrumentation begin and end calls for tracing.
 */
package com.nornelor.nailstar.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;

/**
 * Web page of the splash ad (extra "adH5") and of the FAQ answers (extras "title", "adH5" and
 * "rich_content": the H5 address, or else the rich content). Opened from the splash, going back
 * leads to MainActivity.
 */
public class AdvertisementActivity extends BaseActivity {

    private WebView webViewContent;
    private boolean isFromSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so that the base class's set-up is timed too;
        // onActivityCreateEnd closes the trace once the layout is set.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);
        showHeadTitle(true);

        Intent intent = getIntent();
        // Kept in a field because onBackPressed reads it again to decide whether MainActivity must
        // be started.
        isFromSplash = intent.getBooleanExtra(SplashActivity.IS_FROM_SPLASH, false);
        String title = intent.getStringExtra("title");
        if (StringUtil.isEmpty(title) && isFromSplash) {
            // The splash ad's title is stored with its picture.
            title = getSharedPreferences("advertisement", Context.MODE_PRIVATE).getString("title", "");
        }
        setHeadTitle(title);

        // Created with the application context and added by code rather than from the layout, so
        // this class owns it and must detach and destroy it in onDestroy.
        webViewContent = new WebView(getApplicationContext());
        LinearLayout llViewContent = (LinearLayout) findViewById(R.id.llViewContent);
        llViewContent.addView(webViewContent);

        // Script and DOM storage are on for the H5 pages; wide view port together with overview
        // mode fits a wide page to the screen width.
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.getSettings().setDomStorageEnabled(true);
        webViewContent.getSettings().setUseWideViewPort(true);
        webViewContent.getSettings().setLoadWithOverviewMode(true);
        webViewContent.setWebChromeClient(new WebChromeClient());
        webViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page, including ones reached by a link, shows the indicator again until
                // onPageFinished hides it.
                showLoading("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address here and returning true keeps the link in this WebView,
                // which builds the history that onBackPressed walks.
                view.loadUrl(url);
                return true;
            }
        });

        String adH5 = intent.getStringExtra("adH5");
        String richContent = intent.getStringExtra("rich_content");
        // adH5 wins when both extras are present; rich content is used only when the address is
        // empty.
        if (!StringUtil.isEmpty(adH5)) {
            webViewContent.loadUrl(adH5);
        } else if (!StringUtil.isEmpty(richContent)) {
            // The style rule is put before the content so that no image grows wider than the page.
            webViewContent.loadDataWithBaseURL(null, "<style type=\"text/css\">img {max-width: 100%;}</style>"
                    + richContent, "text/html", "UTF-8", null);
        }

        // The header's back button goes through onBackPressed, so it steps through page history
        // the same way the system key does.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onBackPressed() {
        // Each press goes back one page; the screen is left only when no history remains.
        if (webViewContent != null && webViewContent.canGoBack()) {
            webViewContent.goBack();
            return;
        }
        // The splash finished itself when the ad was tapped, so the app goes on to the main page.
        if (isFromSplash) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // MainActivity is started before super finishes this screen, so the app goes on instead of
        // closing with the ad.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached from its parent first, then stopped, emptied and destroyed; the field is set to
        // null so later calls skip it.
        if (webViewContent != null) {
            ((LinearLayout) webViewContent.getParent()).removeView(webViewContent);
            webViewContent.stopLoading();
            webViewContent.removeAllViews();
            webViewContent.destroy();
            webViewContent = null;
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle step is wrapped in begin and end calls around super, so tracing measures
        // the base class's work.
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
