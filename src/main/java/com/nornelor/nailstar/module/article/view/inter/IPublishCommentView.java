package com.nornelor.nailstar.module.article.view.inter;

import com.veldavio.common.base.view.IView;

/**
 * Callbacks for the id of a published post and its editing state.
 */
public interface IPublishCommentView extends IView {
    /**
     * 发帖回调函数
     * @param postId 帖子Id
     */
    void afterPublishPost(Integer postId);


    /**
     * 编辑状态
     * @param state
     */
    void uploadState(boolean state);


}
