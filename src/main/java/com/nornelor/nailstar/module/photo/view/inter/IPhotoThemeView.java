/*
 * Callback contract through which a photo theme screen receives its loaded list of themes.
 */
package com.nornelor.nailstar.module.photo.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.photo.model.entity.PhotoTheme;

import java.util.List;

public interface IPhotoThemeView extends IView {

    void afterLoadPhotoTheme(List<PhotoTheme> list);

}
