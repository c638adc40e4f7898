/*
 * Callbacks for the main screen: the queried hxId, whether the token upload succeeded, and version
 * info.
 */
package com.nornelor.nailstar.module.index.view.inter;

import com.veldavio.common.base.view.IView;
import com.veldavio.common.entity.AppVersionInfo;

public interface IMainView extends IView {
    void afterQueryHxId(String hxId);
    void afterUploadToken(boolean success);
    void afterCheckVersion(AppVersionInfo appVersionInfo);
}
