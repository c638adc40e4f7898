/*
 * View callback that receives the list of CollectedPhoto entities for display.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.me.model.entity.CollectedPhoto;

import java.util.List;

public interface ICollectedPhotoView extends IView {
    void loadCollectedPhotoList(List<CollectedPhoto> collectedPhotos);
}
