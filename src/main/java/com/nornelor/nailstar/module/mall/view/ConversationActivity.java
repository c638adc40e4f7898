/*
 * Shows a conversation screen whose title comes from the "title" query parameter of the launching
 * intent's data URI. It has no presenter and sets up no views or events beyond its layout.
 */
package com.nornelor.nailstar.module.mall.view;

import android.content.Intent;
import android.os.Bundle;

import com.veldavio.common.base.presenter.BasePresenter;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.view.BaseActivity;

/*会话界面*/
public class ConversationActivity extends BaseActivity{

    private static final String TAG = ConversationActivity.class.getSimpleName();
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        Intent intent = getIntent();
        if (intent != null) {
            // Without a data URI, title stays null and the title bar is never configured.
            if(intent.getData()==null){
                return;
            }
            title  = intent.getData().getQueryParameter("title");//加载会话页面时的标题
            intiTitleBar();
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    private void intiTitleBar() {
        setStatusBarColor(R.color.white);
        showBack(true);
        setBackImageResouce(R.drawable.nav_back);
        showBottomLine(true);

        showHeadTitle(true);
        // A missing title parameter gives an empty heading rather than null.
        setHeadTitle(title == null ? "" : title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            intent.getData();
        }

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
