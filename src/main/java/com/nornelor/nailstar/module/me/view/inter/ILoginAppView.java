/*
 * View callbacks for a login flow: success, or failure with a message; an account that needs
 * association or phone binding, passed as LoginData; the queried hxId; association results; and
 * validation-code requests.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.me.model.entity.LoginData;

public interface ILoginAppView extends IView {
    void loginSuccess();

    void loginFailed(String errorMessage);

    /**
     * 需要关联账号
     */
    void needAssociate(LoginData loginData);

    /**
     * 查询 hxId 之后
     */
    void afterQueryHxId(String hxId);

    void associateAccount(Boolean success);

    void getValidateCodeSuccess();

    void getValidateCodeFailed(String errorMessage);

    void bindingPhone(LoginData loginData);

    /**
     * 关联状态已经更改
     */
    void associateStatus();
}
