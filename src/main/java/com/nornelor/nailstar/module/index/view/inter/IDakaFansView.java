/*
 * Callbacks through which a presenter gives a comment list to its view and reports delete or
 * submit results with a message.
 */
package com.nornelor.nailstar.module.index.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.index.model.entity.PhotoComment;

import java.util.List;

public interface IDakaFansView extends IView {
    void loadComment(List<PhotoComment> list);

    void afterDeleteComment(boolean isSuccess, String msg);
    void afterCommitComment(boolean isSuccess, String msg);
}
