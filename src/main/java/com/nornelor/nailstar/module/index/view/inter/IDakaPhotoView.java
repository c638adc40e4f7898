/*
 * Single callback through which a presenter delivers a loaded list of Photo items.
 */
package com.nornelor.nailstar.module.index.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.photo.model.entity.Photo;

import java.util.List;

public interface IDakaPhotoView extends IView {
    void afterLoadPhotoList(List<Photo> list);
}
