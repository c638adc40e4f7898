/*
 * View callback that receives the list of collected Article entities to display.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.index.model.entity.Article;

import java.util.List;

public interface ICollectedArticleView extends IView {
    void loadCollectedArticleList(List<Article> articles);
}
