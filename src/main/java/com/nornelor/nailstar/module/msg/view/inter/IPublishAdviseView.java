/*
 * Declares callbacks for the publish result, as a finish flag and text, and for the upload state.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;

public interface IPublishAdviseView extends IView {
    void afterPublishAdvise(boolean isSpeedFinished, String commitResult);

    void uploadState(boolean isUploadSpeedFinished);
}
