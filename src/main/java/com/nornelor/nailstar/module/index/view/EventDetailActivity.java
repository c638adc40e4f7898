/*
 * Shows an event's H5 page in a WebView built in code, taking the title from the "title" extra and
 * the URL from the "adH5" extra. The page runs with JavaScript and DOM storage on and without
 * cache, and it can call JsInterface to read the login user id or open the commodity detail,
 * all-commodity and category screens. The WebViewClient keeps links on h5Url's host inside the
 * view, hands every other link to an external app, and shows a loading indicator from page start
 * to page finish. onDestroy detaches and destroys the WebView. The lifecycle overrides wrap their
 * super calls in the Huawei APMS trace begin and end calls.
 */
package com.nornelor.nailstar.module.index.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.AllMallCommodityActivity;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.mall.view.MallCategoryActivity;
import com.nornelor.nailstar.util.LoginHelper;

/**
 * 功能说明：活动详情页，使用WebView加载H5页面
 */
public class EventDetailActivity extends BaseActivity {
    private static final String TAG = EventDetailActivity.class.getSimpleName();
    private ImageView ivBack;
    private WebView webViewContent;
    /**
     * Besides being loaded at startup, this URL's host is the reference that
     * shouldOverrideUrlLoading compares each link against.
     */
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
        // The page needs no presenter, so none is created.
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

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    @Override
    protected void initViews() {

        this.setStatusBarColor(R.color.white);
        this.showBack(true);
        this.setBackImageResouce(R.drawable.nav_back);
        this.showBottomLine(true);

        this.showHeadTitle(true);
        String title = getIntent().getStringExtra("title");
        h5Url = getIntent().getStringExtra("adH5");
        this.setHeadTitle(title);

        // The WebView is built with the application context, so it holds no reference to this
        // activity, and it is placed into llViewContent by hand rather than from the layout.
        webViewContent = new WebView(getApplicationContext());
        ((LinearLayout)findViewById(R.id.llViewContent)).addView(webViewContent);

        WebSettings settings = webViewContent.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webViewContent.setVerticalScrollBarEnabled(false);
        webViewContent.setHorizontalScrollBarEnabled(false);
        // LOAD_NO_CACHE makes every page load come from the network.
        webViewContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach the annotated JsInterface methods through the global name
        // "jsInterface".
        webViewContent.addJavascriptInterface(new JsInterface(), "jsInterface");
        webViewContent.setWebChromeClient(new WebChromeClient());
        webViewContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The indicator is shown for each page start, including links followed inside the
                // view, and is hidden again in onPageFinished.
                showLoading("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the event's own site is loaded here, where jsInterface is open to it; a link
                // to any other site goes to the browser.
                Uri uri = Uri.parse(url);
                // A link with no host, such as a tel: link, fails this check and goes to the
                // external branch.
                if (uri.getHost() != null && uri.getHost().equals(Uri.parse(h5Url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no app opens " + url);
                    }
                }
                // Returning true tells the WebView not to load the URL itself, because each branch
                // above has already handled it.
                return true;
            }
        });

        // When the adH5 extra is missing or empty, the view stays blank.
        if (!StringUtil.isEmpty(h5Url)) {
            webViewContent.loadUrl(h5Url);
        }
    }

    @Override
    protected void initEvents() {

        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webViewContent != null){

            ((LinearLayout)webViewContent.getParent()).removeView(webViewContent);
            webViewContent.stopLoading();
            webViewContent.removeAllViews();
            webViewContent.destroy();
            webViewContent = null;
        }
    }

    /**
     * H5交互
     */
    public class JsInterface{

        /**
         * JavascriptInterface methods are called on a WebView thread rather than the main thread,
         * so they start activities but do not touch views.
         */
        @JavascriptInterface
        public String getUserId(){

            // Returns the login user id to the page script.
            return LoginHelper.getInstance().getLoginUserId();
        }

        @JavascriptInterface
        public void onClickCommodity(String commodityId){

            Log.e(TAG,"commodityId---" + commodityId);
            // The commodity id from the page is forwarded unchanged under the "commodityId" extra.
            Intent intent = new Intent(EventDetailActivity.this, CommodityDetailActivity.class);
            intent.putExtra("commodityId",commodityId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void gotoAllCommodityActivity(){
            //跳转到商城全部商品页
            Intent intent = new Intent(EventDetailActivity.this, AllMallCommodityActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void gotoMallCategoryActivity(String categoryName,String categoryId){
            // Builds a category from the two strings sent by the page and passes it under
            // MallCategoryActivity.COMMODITY_CATEGORY.
            MallIndexDetail.Category category = new MallIndexDetail.Category();
            category.setCategoryName(categoryName);
            category.setCategoryId(categoryId);
            Intent intent = new Intent(EventDetailActivity.this, MallCategoryActivity.class);
            intent.putExtra(MallCategoryActivity.COMMODITY_CATEGORY, category);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
