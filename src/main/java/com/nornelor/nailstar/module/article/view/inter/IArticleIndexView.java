package com.nornelor.nailstar.module.article.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.article.model.entity.ArticleIndexModel;
import com.nornelor.nailstar.module.index.model.entity.Article;

import java.util.List;

/**
 * 文章首页视图接口
 */

public interface IArticleIndexView extends IView {
    /**
     * 加载数据完成
     * @param articleIndexModel
     */
    void afterLoadArticleIndexData(ArticleIndexModel articleIndexModel);

    /**
     * 加载更多完成
     * @param articleList
     */
    void afterLoadMoreArticle(List<Article> articleList);
}
