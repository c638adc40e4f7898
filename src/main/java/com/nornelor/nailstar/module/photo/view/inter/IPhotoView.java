/*
 * Callback contract for the main photo screen. It receives a page of photo data with a first-load
 * flag, further mixed pages, the full style list, and the results of collecting a photo or a
 * theme, each identified by its list position.
 */
package com.nornelor.nailstar.module.photo.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.photo.model.entity.PhotoMixedData;
import com.nornelor.nailstar.module.photo.model.entity.PhotoModel;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;

import java.util.List;

public interface IPhotoView extends IView {

    void afterLoadPhotoData(PhotoModel data, boolean first);

    void afterLoadMorePhotoData(PhotoMixedData data);

    void afterLoadALlStyleData(List<PhotoStyle> photoStyleList);

    void afterCollectPhoto(boolean result, String message, int position);

    void afterCollectPhotoTheme(boolean result, String message, int position);
}
