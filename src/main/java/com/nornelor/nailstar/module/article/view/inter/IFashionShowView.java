/*
 * Callback contract through which a fashion-show list screen receives the list once the server
 * request returns.
 */
package com.nornelor.nailstar.module.article.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;

import java.util.List;

public interface IFashionShowView extends IView {
    /**
     * 服务器请求时尚秀列表后回调
     * @param fashionShowList
     */
    void afterLoadFashionShowList(List<FashionShow> fashionShowList);
}
