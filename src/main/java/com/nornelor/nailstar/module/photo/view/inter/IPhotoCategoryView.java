/*
 * Callback contract a photo category screen implements to receive a loaded photo list and the
 * outcome of collecting a single photo.
 */
package com.nornelor.nailstar.module.photo.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.photo.model.entity.Photo;

import java.util.List;

public interface IPhotoCategoryView extends IView {
    void afterLoadPhotoList(List<Photo> photoList);
    void afterCollectPhoto(boolean result, String message, Photo photo);
}
