/*
 * View callback that receives a list of FashionShow entities for display.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;

import java.util.List;

public interface ICollectedShowView extends IView {
    void loadCollectedShowList(List<FashionShow> fashionShowList);
}
