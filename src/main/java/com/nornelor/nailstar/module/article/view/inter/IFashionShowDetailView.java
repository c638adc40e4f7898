package com.nornelor.nailstar.module.article.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.article.model.entity.Comment;
import com.nornelor.nailstar.module.article.model.entity.FashionShowDetail;

import java.util.List;

/**
 * View callbacks for the fashion show detail page: the detail itself, pages of comments with a
 * last-page flag, and the outcome of deleting or posting a comment.
 */
public interface IFashionShowDetailView extends IView {
    /**
     * 加载时尚秀详情
     * @param fashionShowDetail
     */
    void loadFashionShowDetail(FashionShowDetail fashionShowDetail);

    /**
     * 删除评论回调
     * @param success
     * @param msg
     */
    void afterDeleteComment(boolean success, String msg);

    /**
     * 加载评论
     * @param commentList
     * @param isLastPage
     */
    void loadComment(List<Comment> commentList, boolean isLastPage);

    /**
     * 评论帖子完成回调函数
     * @param success
     * @param comment
     */
    void afterCommitComment(boolean success, String comment);
}
