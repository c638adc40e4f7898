/*
 * View callback that receives a list of Photo entities for display.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.photo.model.entity.Photo;

import java.util.List;

public interface IMyPhotoView extends IView {
    void loadMyPhotoList(List<Photo> photos);
}
