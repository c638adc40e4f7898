/*
 * Callback contract for a photo detail screen: it receives loaded detail data and whether a
 * comment image download succeeded, with its path.
 */
package com.nornelor.nailstar.module.photo.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.photo.model.entity.PhotoDetail;

public interface IPhotoDetailView extends IView {
    void loadPhotoDetail(PhotoDetail photoDetail);
    void setDownloadCommentImageStatus(boolean result, String imagePath);
}
