/*
 * Shows a coin balance taken from the launching Intent and, below it, a web page for the logged-in
 * user, loaded into a WebView that is built in code and added to a layout container. Each
 * lifecycle callback wraps its super call in begin and end performance-trace calls. onDestroy
 * detaches and destroys the WebView so its native resources go with the activity.
 */
package com.nornelor.nailstar.module.me.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.SystemBarHelper;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;
import com.nornelor.nailstar.util.LoginHelper;

public class KaCoinsActivity extends BaseActivity {


    private TextView tvCoinsAmounts;
    private WebView webViewContent;

    private int kaCoinsAmounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(this.getClass().getName());
        setChangeStatusBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ka_coins);
        SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.kaCoinsColor));
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        showBack(true);
        setBackImageResouce(R.drawable.icon_back_white);
        setBackTitleColor(getResources().getColor(R.color.white));

        showHeadTitle(true);
        setHeadTitle("我的咖币");
        setHeadBackgroudColor(R.color.kaCoinsColor);
        setHeadTitleColor(Color.WHITE);

        // Falls back to 0 when the launching Intent carries no "KA_COINS" extra, so the balance
        // then reads "0".
        kaCoinsAmounts = getIntent().getIntExtra("KA_COINS", 0);
        Log.e("kaCoinsAmounts","kaCoinsAmounts"+kaCoinsAmounts);

        //初始化WebView
        webViewContent=new WebView(getApplicationContext());
        LinearLayout contentView=(LinearLayout) findViewById(R.id.llViewContent);
        //显示WebView
        contentView.addView(webViewContent);
        // JavaScript is on for the page, and with LOAD_NO_CACHE every opening fetches the page
        // again instead of reusing a stored copy.
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A default WebChromeClient lets the WebView handle browser-chrome events such as
        // JavaScript dialogs from the page.
        webViewContent.setWebChromeClient(new WebChromeClient());


        tvCoinsAmounts = (TextView) findViewById(R.id.tvCoinsAmounts);
        // Concatenating with "" turns the int into text; passing the int alone to setText would
        // make Android read it as a string resource id.
        tvCoinsAmounts.setText(""+kaCoinsAmounts);

        //加载资源地址
        String url = String.format("http://share.example/daka/normal/dakacoin.html?id=%s", LoginHelper.getInstance().getLoginUserId());
        // The user id fills the %s slot, so an id of 42 gives a query of id=42, and a null id
        // would be written as the text "null".
        webViewContent.loadUrl(url);

    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the WebView from its parent before stopLoading and destroy detaches it from the
        // window first. Resetting the field to null makes any later run of this block a no-op.
        if(webViewContent!=null){
            ((LinearLayout)webViewContent.getParent()).removeView(webViewContent);
            webViewContent.stopLoading();
            webViewContent.removeAllViews();
            webViewContent.destroy();
            webViewContent=null;
        }
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(this.getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();    }
}
