/*
 * Gives fragments the same presenter, header bar and IBaseView callbacks as BaseActivity, and
 * hands dialogs, loading and toasts on to the hosting BaseActivity. A subclass's onCreateView
 * should return the result of the four-argument onCreateView, which inflates the layout, binds the
 * optional lyHeader and runs initViews and then initEvents. Data loading is gated separately.
 * prepareFetchData calls fetchData only once onActivityCreated has marked the view ready and
 * setUserVisibleHint(true) has arrived, and isLazyLoad decides whether later visibility changes
 * fetch again. onDestroyView clears the readiness flags so that a recreated view fetches anew.
 */
package com.veldavio.common.base.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.veldavio.common.R;
import com.veldavio.common.base.presenter.BasePresenter;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements IBaseView, View.OnClickListener {
    private static final String TAG = "BaseFragment";
    /**
     * Set in onCreate by casting getActivity(), so the host must be a BaseActivity or the cast
     * throws; it is null before onCreate, which is why every delegate below checks it.
     */
    protected BaseActivity activity;

    protected T presenter;
    /**
     * Shared by onNoNetwork and onNetworkTimeout, so repeated errors reuse a single toast.
     */
    private Toast singleToast;

    /**
     * When false, every moment at which the fragment is both visible and ready fetches again; when
     * true, data is fetched only once per view.
     */
    protected boolean isLazyLoad = false;
    /**
     * isVisibleToUser starts false and only setUserVisibleHint sets it, so fetchData never runs
     * unless the host calls that method with true.
     */
    protected boolean isDataInitiated, isViewInitiated, isVisibleToUser;


    protected abstract T createPresenter();

    protected abstract void initViews(View view);

    protected abstract void initEvents();

    /**
     * Called only from prepareFetchData, on whatever thread delivered the lifecycle or visibility
     * call that triggered it.
     */
    public abstract void fetchData();

    /** 根view */
    protected View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        presenter = createPresenter();

        // Created once per fragment instance, with the host activity as its context.
        singleToast = Toast.makeText(activity, "", Toast.LENGTH_LONG);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds nothing to Fragment; the inflate-and-init work lives in the four-argument overload,
        // which a subclass's onCreateView has to call itself.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stores the inflated root in contentView and returns it; with attachToRoot set to true,
     * inflate returns the container, so contentView would then be the parent view.
     */
    public View onCreateView(LayoutInflater inflater, int res, ViewGroup container,boolean attachToRoot) {
        contentView = inflater.inflate(res, container, attachToRoot);
        initHeader(contentView);
        initViews(contentView);
        initEvents();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "BaseFragment onActivityCreated..." );
        super.onActivityCreated(savedInstanceState);
        // Marking the view ready and then retrying covers the case where the visibility hint
        // arrived before the view existed: the earlier prepareFetchData returned false, and this
        // call does the fetch.
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone; wait for the recreated view before fetching again.
        isViewInitiated = false;
        // Clearing isDataInitiated lets even a lazy fragment fetch again into the recreated view.
        isDataInitiated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "BaseFragment setUserVisibleHint : " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before prepareFetchData reads it; a false hint never causes a fetch.
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    public boolean prepareFetchData() {
        // Trace: with lazy off, the first visible and ready call fetches, and a later visible call
        // gives !(true && false) = true, so it fetches again. With lazy on, the second call gives
        // !(true && true) = false, so no fetch happens until onDestroyView or
        // setIsDataInitiated(false) clears isDataInitiated.
        if (isVisibleToUser && isViewInitiated && !(isDataInitiated && isLazyLoad) ){
            fetchData();
            // Set only after fetchData returns, so if fetchData throws, the flag stays false.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    protected void setLazyLoad(boolean isLazyLoad) {
        this.isLazyLoad = isLazyLoad;
    }
    @Override
    public void onDestroy() {
        // The presenter is released before super.onDestroy, the reverse of BaseActivity's order;
        // it is null-checked because createPresenter may return null.
        if (presenter != null) {
            presenter.onDestory();
        }
        super.onDestroy();
    }



    /**
     * 判断是否有头
     */
    private boolean hasHead = false;
    private ImageView ivOperatorOne;
    private ImageView ivOperatorTwo;

    private View lyBack;
    private View lyHeader;
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvOperator;
    private View viewBottomLine;


    /**
     * 加载头部
     */
    protected void initHeader(View view) {
        // The search runs inside the fragment's own view, so a header placed in the activity
        // layout is not found here.
        lyHeader = view.findViewById(R.id.lyHeader);

        if (lyHeader==null){
            return;
        }
        // A header layout must contain lyBack, since the listener is attached without a null
        // check.
        lyBack = lyHeader.findViewById(R.id.lyBack);
        // 返回上一页
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action closes the whole hosting activity, not just this
                // fragment; setBackListener replaces it.
                getActivity().finish();
            }
        });
        tvTitle = lyHeader.findViewById(R.id.tvHeaderTitle);
        tvTips = lyHeader.findViewById(R.id.tvTips);
        tvOperator = lyHeader.findViewById(R.id.tvOperator);
        ivOperatorOne = lyHeader.findViewById(R.id.ivOperatorOne);
        ivOperatorTwo = lyHeader.findViewById(R.id.ivOperatorTwo);
        viewBottomLine = lyHeader.findViewById(R.id.viewBottomLine);

        // Until this line runs, whether before onCreateView or on a layout without a header, every
        // header method is a no-op.
        hasHead=true;
    }

    /**
     * 显示底部边框
     * @param isShow
     */
    protected void showBottomLine(boolean isShow){
        if (hasHead){
            viewBottomLine.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
    }

    /**
     * 设置头返回的点击事件
     *
     * @param lstr
     */
    protected void setBackListener(View.OnClickListener lstr) {
        Log.e(TAG,"***** setBackListener hasHead:"+hasHead+"*****");
        if (hasHead)
            lyBack.setOnClickListener(lstr);
    }

    /**
     * 显示返回上一页按钮
     *
     * @param isShown
     */
    protected void showBack(boolean isShown) {
        if (hasHead)
            lyBack.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示头的标题
     *
     * @param isShown
     */
    protected void showHeadTitle(boolean isShown) {
        if (hasHead)
            this.tvTitle.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置头的标题
     *
     * @param title
     */
    protected void setHeadTitle(String title) {
        // An empty title is ignored, and unlike the activity version this method issues no
        // requestLayout.
        if (hasHead && !TextUtils.isEmpty(title))
            this.tvTitle.setText(title);
    }

    /**
     * 设置头标题的颜色
     *
     * @param color
     */
    protected void setHeadTitleColor(int color) {
        if (hasHead)
            this.tvTitle.setTextColor(color);
    }

    /**
     * 设置右侧Tips的内容
     *
     * @param content
     */
    protected void setTipsText(String content) {
        if (hasHead && !TextUtils.isEmpty(content))
            tvTips.setText(content);
    }

    /**
     * 设置右侧Tips的文字颜色
     *
     * @param color
     */
    protected void setTipsTextColor(int color) {
        if (hasHead)
            tvTips.setTextColor(color);
    }

    /**
     * 设置Tips 是否可见
     *
     * @param isShown
     */
    protected void showTips(boolean isShown) {
        if (hasHead)
            tvTips.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置右侧操作按钮上文字
     *
     * @param content
     */
    protected void setOperatorText(String content) {
        if (hasHead && !TextUtils.isEmpty(content))
            tvOperator.setText(content);
    }

    /**
     * 设置文本颜色
     *
     * @param color
     */
    protected void setTvOperatorTextColor(int color) {
        if (hasHead)
            tvOperator.setTextColor(color);
    }

    /**
     * 设置操作按钮是否可见
     *
     * @param isShown
     */
    protected void showOperatorText(boolean isShown) {
        if (hasHead)
            tvOperator.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置操作按钮点击事件
     *
     * @param onClickListener
     */
    protected void setOperatorOnClickListener(View.OnClickListener onClickListener) {
        Log.e(TAG,"setOperatorOnClickListener,  hasHead: "+ hasHead);
        if (hasHead)
            tvOperator.setOnClickListener(onClickListener);
    }

    /**
     * 设置左侧图片
     *
     * @param imgResource
     */
    protected void setOperatorOneImage(int imgResource) {
        if (hasHead)
            ivOperatorOne.setImageResource(imgResource);
    }

    /**
     * 是否显示
     *
     * @param isShown
     */
    protected void showOperatorOneImage(boolean isShown) {
        if (hasHead)
            ivOperatorOne.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左侧图标点击事件
     *
     * @param onClickListener
     */
    protected void setOperatorOneImageOnClickListener(View.OnClickListener onClickListener) {
        if (hasHead)
            ivOperatorOne.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧图片
     *
     * @param imgResource
     */
    protected void setOperatorTwoImage(int imgResource) {
        if (hasHead)
            ivOperatorTwo.setImageResource(imgResource);
    }

    /**
     * 是否显示
     *
     * @param isShown
     */
    protected void showOperatorTwoImage(boolean isShown) {
        if (hasHead)
            ivOperatorTwo.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置右侧图标点击事件
     *
     * @param onClickListener
     */
    protected void setOperatorTwoImageOnClickListener(View.OnClickListener onClickListener) {
        if (hasHead)
            ivOperatorTwo.setOnClickListener(onClickListener);
    }

    /**
     * 设置头部的背景颜色
     *
     * @param color
     */
    protected void setHeadBackgroudColor(int color) {
        // color goes straight to setBackgroundColor, so it must be a resolved color value, not the
        // resource id that BaseActivity's version takes.
        if (hasHead)
            lyHeader.setBackgroundColor(color);
    }

    // **************************接口中的内容******************************************//
    @Override
    public void onClick(View v) {
    }

    @Override
    public void updateLoginState() {
        // This and the IBaseView methods below forward to the host activity and do nothing while
        // activity is null.
        if (activity != null) {
            activity.updateLoginState();
        }
    }

    @Override
    public void showMsgDialog(String title, String message) {
        if (activity != null) {
            activity.showMsgDialog(title, message);
        }
    }

    @Override
    public void showMsgDialog(String title, String message, String positiveBtnStr, DialogInterface.OnClickListener onLickListener) {
        if (activity != null) {
            activity.showMsgDialog(title, message, positiveBtnStr, onLickListener);
        }
    }

    @Override
    public void showMsgDialog(String title, String message, String positiveBtnStr, String negativeBtnStr, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        if (activity != null) {
            activity.showMsgDialog(title, message, positiveBtnStr, negativeBtnStr, onPositiveClickListener, onNegativeClickListener);
        }
    }

    @Override
    public void showMsgDialog(String title, String message, String positiveBtnStr, String negativeBtnStr, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnDismissListener onDismissListener) {
        if (activity != null) {
            activity.showMsgDialog(title, message, positiveBtnStr, negativeBtnStr, onPositiveClickListener, onNegativeClickListener, onDismissListener);
        }
    }

    @Override
    public void showLoading(String message) {
        if (activity != null) {
            activity.showLoading(message);
        }
    }

    @Override
    public void showLoading(String message, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        if (activity != null) {
            activity.showLoading(message, isCancelable, isCanceledOnTouchOutside);
        }
    }

    @Override
    public void hideLoading() {
        if (activity != null) {
            activity.hideLoading();
        }
    }

    @Override
    public void showToast(String message) {
        if (activity != null) {
            activity.showToast(message);
        }
    }

    @Override
    public void showToast(String message, int time) {
        if (activity != null) {
            activity.showToast(message, time);
        }
    }

    @Override
    public void showToast(int res) {
        if (activity != null) {
            activity.showToast(res);
        }
    }

    @Override
    public void showToast(int res, int time) {
        if (activity != null) {
            activity.showToast(res, time);
        }
    }

    @Override
    public void showSnackbar(View viewId, String message) {
        // Not forwarded to the activity; the Snackbar attaches directly to the given view.
        Snackbar.make(viewId, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void networkChanged(int status) {
        if (activity != null) {
            activity.networkChanged(status);
        }
    }

    /**
     * Passing false lets a lazy fragment fetch again the next time it is both visible and ready.
     */
    public void setIsDataInitiated(boolean isDataInitiated){
        this.isDataInitiated = isDataInitiated;
    }

    @Override
    public void onNoNetwork(final String errorMessage){
        if (activity != null){
            // Runs on the activity's UI thread and hides any loading dialog before showing the
            // error text, a step BaseActivity's own network callbacks leave out.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // activity is checked again inside the runnable, since it may have started
                    // finishing by the time the runnable runs.
                    if (singleToast != null && !(activity == null || activity.isFinishing())) {
                        singleToast.setText(errorMessage);
                        singleToast.show();
                    }
                }
            });
        }
    }
    @Override
    public void onNetworkTimeout(final String errorMessage){
        if (activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (singleToast != null && !(activity == null || activity.isFinishing())) {
                        singleToast.setText(errorMessage);
                        singleToast.show();
                    }
                }
            });
        }
    }

    /**
     * Empty hook for subclasses that handle events passed to them as an Intent.
     */
    public void notify(Intent eventIntent) {

    }
}
