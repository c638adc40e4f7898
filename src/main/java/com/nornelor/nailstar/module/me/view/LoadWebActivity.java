/*
 * Shows one of two fixed web pages inside a WebView. start puts a type string in the Intent, and
 * initViews reads it back to choose both the header title and the URL. The WebView is created in
 * code, added to a LinearLayout from the layout, and torn down in onDestroy. The remaining
 * lifecycle overrides only wrap their super calls with tracing hooks.
 */
package com.nornelor.nailstar.module.me.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;

/**
 * 用户协议、隐私政策页面
 */
public class LoadWebActivity extends BaseActivity {

    /**
     * Intent extra key shared by start and initViews; both must use this same name for the type to
     * arrive.
     */
    private static final String TYPE = "type";
    private static final String PROTOCOL_URL = "http://h5-share.app-server.example/daka/normal/protocol.html";
    private static final String PRIVACY_POLICY_URL = "http://h5-share.app-server.example/daka/normal/privacy.html";

    private WebView webViewContent;

    /**
     * @param type "PROTOCOL" for the user agreement, "PRIVACY_POLICY" for the privacy policy
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, LoadWebActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create span ends after setContentView, so
        // the timed span includes layout inflation.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_web);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, because the page only loads static web content.
        return null;
    }

    @Override
    protected void initViews() {
        // Only the exact string PRIVACY_POLICY selects the privacy page. A null value, a missing
        // extra or any other string falls through to the user agreement, for both the title and
        // the URL.
        boolean isPrivacy = "PRIVACY_POLICY".equals(getIntent().getStringExtra(TYPE));
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showHeadTitle(true);
        setHeadTitle(getString(isPrivacy ? R.string.title_privacy_policy : R.string.title_user_protocol));
        showBottomLine(true);

        // Built with the application context instead of the activity, so the WebView itself keeps
        // no reference to this activity.
        webViewContent = new WebView(getApplicationContext());
        LinearLayout llViewContent = (LinearLayout) findViewById(R.id.llViewContent);
        llViewContent.addView(webViewContent);
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.getSettings().setDomStorageEnabled(true);
        webViewContent.setWebChromeClient(new WebChromeClient());
        // Loading the URL and returning true keeps each link tapped in the page inside this
        // WebView rather than handing it to another app.
        webViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webViewContent.loadUrl(isPrivacy ? PRIVACY_POLICY_URL : PROTOCOL_URL);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent first, then stopped, emptied and destroyed.
        // Clearing the field lets this null check skip the block if onDestroy runs again.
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
