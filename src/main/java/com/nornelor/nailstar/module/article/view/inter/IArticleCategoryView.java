package com.nornelor.nailstar.module.article.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.index.model.entity.Article;

import java.util.List;

/**
 * 文章类目视图接口
 */

public interface IArticleCategoryView extends IView {
    /**
     * 加载完成文章列表
     * @param articleList
     */
    void afterLoadArticleList(List<Article> articleList);
}
