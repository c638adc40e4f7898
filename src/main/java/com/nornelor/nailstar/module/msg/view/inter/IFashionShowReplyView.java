/*
 * Declares callbacks for a fashion-show reply view: the loaded FashionShowReply list, and a finish
 * flag with result text after a comment is committed.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.msg.model.entity.FashionShowReply;

import java.util.List;

public interface IFashionShowReplyView extends IView {
    void afterLoadFashionShowReply(List<com.nornelor.nailstar.module.msg.model.entity.FashionShowReply> fashionShowReplyList);

    void afterCommitComment(boolean isSpeedFinished, String commitResult);
}
