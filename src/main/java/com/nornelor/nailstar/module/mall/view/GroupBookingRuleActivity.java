/*
 * Shows the group-buying rules page in a WebView that is built in code and added to llViewContent,
 * under the base activity's title bar. Page start and finish toggle the loading indicator, every
 * link opens in the same WebView, and onDestroy detaches and destroys the view. No presenter is
 * used.
 */
package com.nornelor.nailstar.module.mall.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;

/**
 * 拼团规则页面
 */
public class GroupBookingRuleActivity extends BaseActivity {
    private ImageView ivBack;
    private WebView webViewContent;
    private String h5Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null; nothing in this class calls a presenter.
        return null;
    }

    @Override
    protected void initViews() {
        // 修改状态栏颜色
        setStatusBarColor(R.color.white);
        // 是否显示后退箭头
        showBack(true);
        // 后退箭头图标
        setBackImageResouce(R.drawable.nav_back);
        // 显示分割线
        showBottomLine(true);
        // 显示标题区域
        showHeadTitle(true);
        setHeadTitle("拼团规则");

        // Built with the application context and added to llViewContent by hand, so onDestroy has
        // to remove it from that parent itself.
        webViewContent = new WebView(getApplicationContext());
        LinearLayout llViewContent = (LinearLayout) findViewById(R.id.llViewContent);
        llViewContent.addView(webViewContent);

        // Script and DOM storage are on for the page; wide viewport with overview mode fits it to
        // the screen width, and zoom is off.
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.setVerticalScrollBarEnabled(false); //垂直不显示
        webViewContent.setHorizontalScrollBarEnabled(false); //水平不显示
        webViewContent.getSettings().setDomStorageEnabled(true);
        webViewContent.getSettings().setUseWideViewPort(true);
        webViewContent.getSettings().setLoadWithOverviewMode(true);
        webViewContent.getSettings().setSupportZoom(false);

        // 使用默认的WebChromeClient
        webViewContent.setWebChromeClient(new WebChromeClient());

        webViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each navigation shows the indicator, and onPageFinished hides it again.
                showLoading("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView; returning true tells the platform the load was
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });
        h5Url = "http://groupshare.example/normal/grouprule.html";
        if (!StringUtil.isEmpty(h5Url)) {
            webViewContent.loadUrl(h5Url);
        }
    }

    @Override
    protected void initEvents() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewContent != null) {
            ((LinearLayout) webViewContent.getParent()).removeView(webViewContent);
            webViewContent.stopLoading();
            webViewContent.removeAllViews();
            webViewContent.destroy();
            webViewContent = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * These lifecycle overrides only wrap the superclass call in begin/end instrumentation hooks.
     */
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
