/*
 * Declares the callbacks an article-reply view receives: the loaded list of ArticleReply entries,
 * and a finish flag with result text after a comment is committed.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.msg.model.entity.ArticleReply;

import java.util.List;

public interface IArticleReplyView extends IView {
    void afterLoadArticleReply(List<com.nornelor.nailstar.module.msg.model.entity.ArticleReply> articleReplyList);

    void afterCommitComment(boolean isSpeedFinished, String commitResult);
}
