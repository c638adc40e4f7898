/*
 * Callback contract that hands the photo publishing screen the list of photo styles to choose
 * from.
 */
package com.nornelor.nailstar.module.photo.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;

import java.util.List;

public interface IPublishPhotoView extends IView {

    void loadStyleList( List<PhotoStyle> data);
}
