/*
 * The callback a screen implements to learn how committing a work ended: a success flag with url
 * and data strings, or a lost network.
 */
package com.nornelor.nailstar.module.video.view.inter;

import com.veldavio.common.base.view.IView;

public interface ICommitWorkView extends IView {

    void afterCommitWork(boolean flag, String url, String data);

    void networkDisconnect();
}
