/*
 * Shows a list of frequently asked questions. initData shows a loading indicator and asks the
 * presenter for the list, and afterLoadQuestionList hides it and fills the adapter. Tapping a row
 * opens AdvertisementActivity with that question's title, H5 URL and rich content as extras. Page
 * analytics start in onResume and end in onPause.
 */
package com.nornelor.nailstar.module.msg.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.base.view.BaseActivity;
import com.veldavio.common.utils.CollectionUtil;
import com.umeng.analytics.MobclickAgent;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.AdvertisementActivity;
import com.nornelor.nailstar.module.msg.model.entity.Question;
import com.nornelor.nailstar.module.msg.presenter.QuestionPresenter;
import com.nornelor.nailstar.module.msg.view.inter.IQuestionView;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */

public class QuestionActivity extends BaseActivity<QuestionPresenter> implements IQuestionView {

    private RecyclerView rvQuestion;

    /**
     * Bound to an empty list at creation; afterLoadQuestionList swaps in the loaded questions.
     */
    private RecyclerViewCommonAdapter<Question> adapter;

    @Override
    protected QuestionPresenter createPresenter() {
        return new QuestionPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void initViews() {
        this.setStatusBarColor(R.color.white);
        this.showBack(true);
        this.setBackImageResouce(R.drawable.nav_back);
        this.showHeadTitle(true);
        this.setHeadTitle("常见问题");
        this.showBottomLine(true);
        rvQuestion = (RecyclerView) this.findViewById(R.id.rvQuestion);
        rvQuestion.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        // Paired with onPageEnd in onPause so each visit is recorded as one page view.
        MobclickAgent.onPageStart("常见问题");
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("常见问题");
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading indicator is hidden in afterLoadQuestionList.
        showLoading("");
        presenter.loadQuestionList();
    }

    private void initAdapter() {
        // Rows show only the title; the other fields travel in the intent when the row is tapped.
        adapter = new RecyclerViewCommonAdapter<Question>(this, R.layout.rv_item_question, new ArrayList<Question>()) {
            @Override
            protected void convert(RecycleViewHolder holder, final Question question, int position) {
                holder.setText(R.id.tvQuestion, question.getTitle());
                // The listener sits on the whole row and captures the question bound at that
                // moment.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(QuestionActivity.this, AdvertisementActivity.class);
                        intent.putExtra("title", question.getTitle());
                        intent.putExtra("adH5", question.getH5Url());
                        intent.putExtra("rich_content", question.getRichContent());
                        startActivity(intent);
                    }
                });
            }
        };
        rvQuestion.setAdapter(adapter);
    }

    @Override
    public void afterLoadQuestionList(List<Question> data) {
        hideLoading();
        // A null or empty result leaves the current list as it is, but the loading indicator is
        // hidden either way.
        if (!CollectionUtil.isEmpty(data)) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Performance-trace hooks wrap the superclass calls, the same as in onCreate and onResume.
     */
    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
