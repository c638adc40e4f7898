package com.nornelor.nailstar.module.article.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.article.model.entity.ArticleDetail;
import com.nornelor.nailstar.module.article.model.entity.Comment;

import java.util.List;

/**
 * 文章详情视图接口
 */

public interface IArticleDetailView extends IView {
    /**
     * 加载页面数据
     * @param articleDetail
     */
    void loadArticleDetail(ArticleDetail articleDetail);

    /**
     * 删除评论回调
     * @param success
     * @param msg
     */
    void afterDeleteComment(boolean success, String msg);

    /**
     * 加载帖子评论
     * @param commentList
     * @param isLastPage
     */
    void loadComment(List<Comment> commentList, boolean isLastPage);

    /**
     * 评论帖子完成回调函数
     * @param success
     * @param commentId
     */
    void afterCommitComment(boolean success, String commentId);
}
