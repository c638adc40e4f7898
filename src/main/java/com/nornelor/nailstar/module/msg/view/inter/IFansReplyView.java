/*
 * Declares callbacks for a fans-reply view: the loaded FansReply list, and a finish flag with
 * result text after committing a comment.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.msg.model.entity.FansReply;

import java.util.List;

public interface IFansReplyView extends IView {
    void afterLoadFansReply(List<FansReply> fansReplyList);

    void afterCommitComment(boolean isSpeedFinished, String commitResult);
}
