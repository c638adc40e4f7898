/*
 * Runs the login screen's flows: phone login with a validation code, and third-party login through
 * WeChat, Weibo and QQ. Each flow is a TaskManager chain whose background steps call
 * LoginAppService and whose last UI step reports to the attached view. The login steps carry their
 * outcome in a CommonResult, and each later step checks isError to either pass the message along
 * or go on with the result. Third-party login hands off through several chains: the social login
 * callback starts loginDaka, which checks the binding state and either asks the view to bind a
 * phone or calls directLogin. directLogin and thirdLogin then start queryInfo or ask the view to
 * associate accounts, and login flows that succeed end by saving the login status through
 * LoginHelper.
 */
package com.nornelor.nailstar.module.me.presenter;

import android.app.Activity;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.CommonException;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.me.model.LoginAppService;
import com.nornelor.nailstar.module.me.model.entity.LoginData;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.module.me.model.entity.ThirdLogin;
import com.nornelor.nailstar.module.me.view.inter.ILoginAppView;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;
import com.nornelor.nailstar.util.SocialLoginUtil;

import java.io.IOException;

import org.json.JSONException;

/**
 * 登录
 */
public class LoginAppPresenter extends BasePresenter<ILoginAppView> {

    /**
     * Service singleton used by every background step and by the social login selectors; it is
     * fetched in the constructor, so it is set before any flow can start.
     */
    private LoginAppService loginAppService;

    public LoginAppPresenter(ILoginAppView view) {
        // attach registers the view that the UI steps read through the view field; each UI step
        // still checks view for null before calling it.
        loginAppService = LoginAppService.getInstance();
        attach(view);
    }

    /**
     * 手机号登录
     */
    public void login(final String userName, final String validateCode) {

        // Step 1 checks connectivity first, so an offline device gets the fixed no-network message
        // without calling the service. Otherwise the string returned by phoneLogin becomes the
        // result handed on to step 2.
        TaskManager.BackgroundTask<CommonResult> backgroundTask
                = new TaskManager.BackgroundTask<CommonResult>() {
            @Override
            public Object doWork(CommonResult input) {
                CommonResult commonResult = new CommonResult();
                try {
                    boolean isNetAvailable = NetUtil.isNetworkAvailable();
                    if (!isNetAvailable) {
                        commonResult.setError(true);
                        commonResult.setErrorMsg("网络不给力哦，请检查网络设置！");
                    } else {
                        String result = loginAppService.phoneLogin(userName, validateCode);
                        commonResult.setResult(result);
                    }

                } catch (CommonException ce) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ce.getMessage());
                }

                return commonResult;
            }
        };

        // Step 2 receives step 1's returned CommonResult as its input. Only when step 1 succeeded
        // is its result passed to queryPersonInfo as the id; an error from step 1 is copied
        // through unchanged, so the UI step shows the same message.
        TaskManager.BackgroundTask<CommonResult<String>> backgroundTask1
                = new TaskManager.BackgroundTask<CommonResult<String>>() {
            @Override
            public Object doWork(CommonResult<String> input) throws IOException, NoNetworkException {
                CommonResult commonResult = new CommonResult();

                if (!input.isError()) {
                    try {
                        commonResult.setResult(loginAppService.queryPersonInfo(input.getResult()));
                    } catch (NoNetworkException ne) {
                        hideLoading();
                        commonResult.setError(true);
                        commonResult.setErrorMsg(ne.getMessage());
                        // The exception is rethrown to the TaskManager instead of being returned,
                        // so the loading indicator is hidden here first; this CommonResult does
                        // not reach the UI step.
                        throw ne;
                    }catch (CommonException ce) {
                        commonResult.setError(true);
                        commonResult.setErrorMsg(ce.getMessage());
                        ce.printStackTrace();
                    }
                } else {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(input.getErrorMsg());
                }

                return commonResult;
            }
        };

        // Step 3 saves the login under the phone number, with PHONE as the source and the fetched
        // PersonInfo, and then tells the view. On an error from either earlier step only
        // loginFailed is called and nothing is saved.
        TaskManager.UITask<CommonResult<PersonInfo>> uiTask
                = new TaskManager.UITask<CommonResult<PersonInfo>>() {
            @Override
            public Object doWork(CommonResult<PersonInfo> input) {
                if (input.isError()) {
                    if (view != null) {
                        view.loginFailed(input.getErrorMsg());
                    }
                } else {
                    LoginHelper.getInstance().saveLoginStatus(
                            userName, LoginHelper.LoginFromType.PHONE, input.getResult());

                    if (view != null) {
                        view.loginSuccess();
                    }
                }
                return null;
            }
        };

        // Steps run in the order they are added. Failures travel as the error flag inside
        // CommonResult rather than as exceptions, which is what lets a failure in step 1 skip the
        // service call in step 2.
        new TaskManager()
                .next(backgroundTask)
                .next(backgroundTask1)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * 获取验证码
     */
    public void getValidateCode(final String userName) {
        // Only success or failure matters here, so the result stays unset and the view learns the
        // outcome from isError alone.
        TaskManager.BackgroundTask<CommonResult> backgroundTask
                = new TaskManager.BackgroundTask<CommonResult>() {
            @Override
            public Object doWork(CommonResult input) {
                CommonResult commonResult = new CommonResult();
                try {
                    boolean isNetAvailable = NetUtil.isNetworkAvailable();
                    if (!isNetAvailable) {
                        commonResult.setError(true);
                        commonResult.setErrorMsg("网络不给力哦，请检查网络设置！");
                    } else {
                        loginAppService.sendValidateCode(userName);
                    }
                } catch (CommonException ce) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ce.getMessage());
                }

                return commonResult;
            }
        };

        TaskManager.UITask<CommonResult> uiTask
                = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult input) {
                if (input.isError()) {
                    if (view != null) {
                        view.getValidateCodeFailed(input.getErrorMsg());
                    }
                } else {
                    if (view != null) {
                        view.getValidateCodeSuccess();
                    }
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * 1.第三方登录
     */
    public void thirdLogin(final LoginData loginData) {

        // Raw BackgroundTask because this first step ignores its input. Both exception types
        // become an error result instead of being thrown, so a network failure here still reaches
        // the UI step as loginFailed.
        TaskManager.BackgroundTask backgroundTask
                = new TaskManager.BackgroundTask() {
            // Held as a field of the task object; a new task, and so a new result, is built on
            // each call of thirdLogin.
            CommonResult<ThirdLogin> commonResult = new CommonResult<>();

            @Override
            public Object doWork(Object input) {
                try {
                    ThirdLogin result = loginAppService.thirdLogin(loginData);
                    commonResult.setResult(result);
                } catch (CommonException ce) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ce.getMessage());
                    ce.printStackTrace();
                } catch (NoNetworkException ne) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ne.getMessage());
                    ne.printStackTrace();
                }

                return commonResult;
            }
        };

        // An associateStatus of 1 makes the view run account association. Any other value goes on
        // to queryInfo with the returned userId, which starts a new chain. Example: status 2 leads
        // to queryInfo here, while directLogin treats the same 2 as needing association.
        TaskManager.UITask<CommonResult<ThirdLogin>> uiTask
                = new TaskManager.UITask<CommonResult<ThirdLogin>>() {
            @Override
            public Object doWork(CommonResult<ThirdLogin> input) {

                //登录失败
                if (input.isError()) {
                    if (view != null) {
                        view.loginFailed(input.getErrorMsg());
                    }
                } else {
                    //未匹配，关联帐号
                    if (input.getResult().getAssociateStatus() == 1) {
                        if (view != null) {
                            view.associateStatus();
                        }
                    } else {
                        queryInfo(loginData, input.getResult().getUserId());
                    }
                }

                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());

    }

    /**
     * 2.查询用户信息
     */
    public void queryInfo(final LoginData loginData, final String uid) {
        // Reached from thirdLogin and directLogin with the user id they got back.
        // loginData.getType() must be non-null, since equals is called on it; on the social login
        // path loginDaka sets it before directLogin runs.
        TaskManager.BackgroundTask backgroundTask
                = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                CommonResult commonResult = new CommonResult();
                try {
                    PersonInfo result = loginAppService.queryPersonInfo(uid);

                    String type = loginData.getType();
                    //微信登录时记录openId
                    if (type.equals("WX")) {
                        // The openId is set on the fetched PersonInfo here, so the UI step's
                        // saveLoginStatus stores it along with the profile.
                        result.setOpenId(loginData.getOpenId());
                    }

                    commonResult.setResult(result);
                } catch (NoNetworkException ne) {
                    // As in the phone login chain, the loading indicator is hidden before the
                    // rethrow because this result does not reach the UI step.
                    hideLoading();
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ne.getMessage());
                    throw ne;
                } catch (CommonException ce) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ce.getMessage());
                    ce.printStackTrace();
                }
                return commonResult;
            }
        };

        // Errors from the profile load end as loginFailed here, and nothing is saved in that case.
        TaskManager.UITask<CommonResult<PersonInfo>> uiTask
                = new TaskManager.UITask<CommonResult<PersonInfo>>() {
            @Override
            public Object doWork(CommonResult<PersonInfo> input) {
                if (input.isError()) {
                    if (view != null) {
                        view.loginFailed(input.getErrorMsg());
                    }
                } else {

                    //保存登录状态
                    String type = loginData.getType();
                    // Maps the type string back to a source: "WX" gives WEI_XIN, "WEIBO" gives
                    // SINA_WEI_BO, and every other value, "QQ" included, gives QQ. This is the
                    // reverse of the mapping loginDaka uses to set the type, so a new provider
                    // needs a branch in both places.
                    LoginHelper.LoginFromType tempType = type.equals("WX")
                            ? LoginHelper.LoginFromType.WEI_XIN
                            : (type.equals("WEIBO")
                            ? LoginHelper.LoginFromType.SINA_WEI_BO
                            : LoginHelper.LoginFromType.QQ);

                    // Saved under loginData.getUsername(), with the source chosen above and the
                    // PersonInfo from the background step.
                    LoginHelper.getInstance().saveLoginStatus(
                            loginData.getUsername(), tempType, input.getResult());


                    if (view != null) {
                        view.loginSuccess();
                    }

                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());

    }

    /**
     * 3.直接登录
     */
    public void directLogin(final LoginData loginData) {

        // Called by loginDaka when the binding check does not ask for a phone. Unlike thirdLogin,
        // a NoNetworkException here is rethrown to the TaskManager after hiding the loading
        // indicator, while a CommonException becomes an error result.
        TaskManager.BackgroundTask backgroundTask
                = new TaskManager.BackgroundTask() {
            CommonResult<ThirdLogin> commonResult = new CommonResult<>();

            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {

                try {
                    ThirdLogin result = loginAppService.directLogin(loginData);
                    commonResult.setResult(result);
                } catch (NoNetworkException ne) {
                    hideLoading();
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ne.getMessage());
                    throw ne;
                } catch (CommonException ce) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ce.getMessage());
                }

                return commonResult;
            }
        };

        // Only associateStatus 0 goes on to queryInfo. Every other value hands loginData to the
        // view for association, and by then loginData carries the type set by loginDaka.
        TaskManager.UITask<CommonResult<ThirdLogin>> uiTask
                = new TaskManager.UITask<CommonResult<ThirdLogin>>() {
            @Override
            public Object doWork(CommonResult<ThirdLogin> input) {

                //登录失败
                if (input.isError()) {
                    if (view != null) {
                        view.loginFailed(input.getErrorMsg());
                    }
                } else {
                    //无需关联，查询用户信息
                    if (input.getResult().getAssociateStatus() == 0) {
                        queryInfo(loginData, input.getResult().getUserId());
                    }
                    //需要关联帐号
                    else {
                        if (view != null) {
                            view.needAssociate(loginData);
                        }
                    }
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());

    }

    /**
     * 4.关联已有帐号
     */
    public void associateAccount(final LoginData loginData) {

        // A three-step chain like phone login: the string returned by associateAccount is used as
        // the id for queryPersonInfo in step 2. A NoNetworkException in this step becomes the
        // fixed no-network message rather than the exception's own text.
        TaskManager.BackgroundTask backgroundTask
                = new TaskManager.BackgroundTask() {
            CommonResult<String> commonResult = new CommonResult<String>();

            @Override
            public Object doWork(Object input) {
                try {
                    String result = loginAppService.associateAccount(loginData);
                    commonResult.setResult(result);
                } catch (CommonException ce) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ce.getMessage());
                    ce.printStackTrace();
                } catch (NoNetworkException ne) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg("网络不给力哦，请检查网络设置！");
                    ne.printStackTrace();
                }
                return commonResult;
            }
        };

        // Forwards an error from step 1 unchanged. Otherwise it loads the profile, and a
        // NoNetworkException is rethrown after hiding the loading indicator.
        TaskManager.BackgroundTask<CommonResult<String>> backgroundTask1
                = new TaskManager.BackgroundTask<CommonResult<String>>() {
            @Override
            public Object doWork(CommonResult<String> input) throws IOException, NoNetworkException {
                CommonResult commonResult = new CommonResult();
                try {
                    if (input.isError()) {
                        commonResult.setError(true);
                        commonResult.setErrorMsg(input.getErrorMsg());
                    } else {
                        commonResult.setResult(loginAppService.queryPersonInfo(input.getResult()));
                    }
                }  catch (NoNetworkException ne) {
                    hideLoading();
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ne.getMessage());
                    throw ne;
                }catch (CommonException ce) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(ce.getMessage());
                    ce.printStackTrace();
                }
                return commonResult;
            }
        };

        TaskManager.UITask<CommonResult<PersonInfo>> uiTask
                = new TaskManager.UITask<CommonResult<PersonInfo>>() {
            @Override
            public Object doWork(CommonResult<PersonInfo> input) {
                if (input.isError()) {
                    if (view != null) {
                        view.loginFailed(input.getErrorMsg());
                    }
                } else {
                    //保存登录状态
                    String type = loginData.getType();
                    // Uses the same type mapping as queryInfo, so anything other than "WX" or
                    // "WEIBO" is saved as QQ.
                    LoginHelper.LoginFromType tempType = type.equals("WX")
                            ? LoginHelper.LoginFromType.WEI_XIN
                            : (type.equals("WEIBO")
                            ? LoginHelper.LoginFromType.SINA_WEI_BO
                            : LoginHelper.LoginFromType.QQ);

                    LoginHelper.getInstance().saveLoginStatus(
                            loginData.getUsername(), tempType, input.getResult());

                    if (view != null) {
                        view.loginSuccess();
                    }
                }

                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(backgroundTask1)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * 微信登录
     */
    public void weixinLogin() {
        // The view is cast to Activity, so this and the other two social logins need the attached
        // view to be an Activity, or a ClassCastException is thrown. beginLoadData is empty, so
        // nothing is shown at that point.
        SocialLoginUtil.getInstance().weixinLogin(
                (Activity) view,
                new SocialLoginUtil.SocialLoginResultListener<LoginData>() {
                    @Override
                    public void beginLoadData() {
                    }

                    @Override
                    public void loginSuccess(LoginData obj) {
                        // userName is passed as null; the selector below ignores it and checks the
                        // account by the third-party user id.
                        loginDaka(null, obj, new LoginServiceSelector<LoginData>() {
                            @Override
                            public int getBindingState(String userName, LoginData loginData) throws CommonException, NoNetworkException {

                                // -1 stays the result if accountCheck fails with an IOException or
                                // JSONException. Since -1 is not 1, loginDaka then goes on to
                                // directLogin. A NoNetworkException is not caught here and
                                // propagates out of loginDaka's background step.
                                int status = -1;

                                try {

                                    status = loginAppService.accountCheck(loginData.getThirdUserId(), LoginHelper.LoginFromType.WEI_XIN);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return status;
                            }

                            @Override
                            public LoginHelper.LoginFromType getLoginFromType() {
                                return LoginHelper.LoginFromType.WEI_XIN;
                            }

                            @Override
                            public void afterLogin() {

                            }
                        });
                    }

                    @Override
                    public void loginFail(String message) {
                        if (view != null) {
                            view.loginFailed(message);
                        }
                    }
                });
    }

    /**
     * 微博登录
     */
    public void weiboLogin() {
        // Same flow as weixinLogin, with SINA_WEI_BO as the source.
        SocialLoginUtil.getInstance().weiboLogin(
                (Activity) view,
                new SocialLoginUtil.SocialLoginResultListener<LoginData>() {
                    @Override
                    public void beginLoadData() {
                    }

                    @Override
                    public void loginSuccess(LoginData obj) {
                        loginDaka(null, obj, new LoginServiceSelector<LoginData>() {
                            @Override
                            public int getBindingState(String userName, LoginData loginData) throws CommonException {
                                // Unlike the WeChat and QQ selectors, this one also catches
                                // NoNetworkException, so being offline yields -1 instead of an
                                // exception.
                                int status = -1;

                                try {

                                    status = loginAppService.accountCheck(loginData.getThirdUserId(), LoginHelper.LoginFromType.SINA_WEI_BO);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NoNetworkException e) {
                                    e.printStackTrace();
                                }

                                return status;
                            }

                            @Override
                            public LoginHelper.LoginFromType getLoginFromType() {
                                return LoginHelper.LoginFromType.SINA_WEI_BO;
                            }

                            @Override
                            public void afterLogin() {

                            }
                        });

                    }

                    @Override
                    public void loginFail(String message) {
                        if (view != null) {
                            view.loginFailed(message);
                        }
                    }
                });
    }

    /**
     * QQ登录
     */
    public void qqLogin() {
        // Same flow as weixinLogin with QQ as the source; its selector lets NoNetworkException
        // propagate like the WeChat one.
        SocialLoginUtil.getInstance().qqLogin((Activity) view, new SocialLoginUtil.SocialLoginResultListener<LoginData>() {
            @Override
            public void beginLoadData() {
            }

            @Override
            public void loginSuccess(LoginData obj) {
                loginDaka(null, obj, new LoginServiceSelector<LoginData>() {
                    @Override
                    public int getBindingState(String userName, LoginData loginData) throws CommonException, NoNetworkException {
                        int status = -1;

                        try {

                            status = loginAppService.accountCheck(loginData.getThirdUserId(), LoginHelper.LoginFromType.QQ);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return status;
                    }

                    @Override
                    public LoginHelper.LoginFromType getLoginFromType() {
                        return LoginHelper.LoginFromType.QQ;
                    }

                    @Override
                    public void afterLogin() {
                    }
                });
            }

            @Override
            public void loginFail(String message) {
                if (view != null) {
                    view.loginFailed(message);
                }
            }
        });
    }

    /**
     * Shared second stage of all three social logins. The selector supplies the binding check and
     * the provider, and this method tags loginData with the matching type string and then
     * branches. Within this class it holds the only setType call, and queryInfo and
     * associateAccount later read that type.
     */
    private void loginDaka(final String userName, final LoginData loginData,
                           final LoginServiceSelector loginServiceSelector) {

        TaskManager.BackgroundTask backgroundTask
                = new TaskManager.BackgroundTask() {
            // A raw CommonResult, so the int from getBindingState can be stored. It is autoboxed
            // to Integer here and unboxed again by the UI step's comparison with 1.
            CommonResult commonResult = new CommonResult<>();

            @Override
            public Object doWork(Object input) throws NoNetworkException, IOException {
                try {
                    // A CommonException becomes an error result; a NoNetworkException from the
                    // selector is not caught and leaves doWork to the TaskManager.
                    int result = loginServiceSelector.getBindingState(userName, loginData);
                    commonResult.setResult(result);
                } catch (CommonException e) {
                    commonResult.setError(true);
                    commonResult.setErrorMsg(e.getMessage());
                    e.printStackTrace();
                }

                return commonResult;
            }
        };

        TaskManager.UITask<CommonResult<Integer>> uiTask
                = new TaskManager.UITask<CommonResult<Integer>>() {
            @Override
            public Object doWork(CommonResult<Integer> input) throws NoNetworkException, IOException {
                if (input.isError()) {
                    if (view != null) {
                        view.loginFailed(input.getErrorMsg());
                    }

                } else {
                    //验证登陆成功
                    String type = loginServiceSelector.getLoginFromType() == LoginHelper.LoginFromType.WEI_XIN
                            ? "WX"
                            : (loginServiceSelector.getLoginFromType() == LoginHelper.LoginFromType.QQ
                            ? "QQ"
                            : "WEIBO");

                    // The type string comes from the selector's source: WEI_XIN gives "WX", QQ
                    // gives "QQ", and anything else gives "WEIBO". Example: a Weibo login gets
                    // "WEIBO", which queryInfo later maps back to SINA_WEI_BO.
                    loginData.setType(type);

                    // 未绑定手机号
                    if (input.getResult() == 1) {
                        // Status 1 means no phone is bound, so the view gets loginData to bind
                        // one. Every other status, the -1 fallback included, goes to directLogin.
                        if (view != null) {
                            view.bindingPhone(loginData);
                        }
                    }
                    //已经绑定过手机的，直接走登录流程
                    else {
                        directLogin(loginData);
                    }
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Per-provider strategy passed to loginDaka. getBindingState is called from the background
     * step and returns the account status, and getLoginFromType names the provider for the UI
     * step's type string.
     */
    private interface LoginServiceSelector<T> {
        int getBindingState(String userName, T loginData) throws CommonException, NoNetworkException;

        LoginHelper.LoginFromType getLoginFromType();

        void afterLogin();
    }

    /**
     * 获取环信Id
     */
    public void getHxId(String uid) {
        // Any exception, checked or not, hides the loading indicator and returns null, so
        // afterQueryHxId receives null instead of an error.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws NoNetworkException, IOException {
                try {
                    return loginAppService.getHxId(uid);
                } catch (Exception e) {
                    hideLoading();
                    return null;
                }
            }
        };

        TaskManager.UITask<String> uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String input) {

                if (view != null) {
                    view.afterQueryHxId(input);
                }

                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }
}
