/*
 * Callbacks for the theme screen: the loaded theme list, and a success flag with a message after
 * collecting a theme.
 */
package com.nornelor.nailstar.module.video.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;

import java.util.List;

public interface IVideoThemeView extends IView {

    void afterLoadVideoTheme(List<VideoTheme> response);

    void afterCollectTheme(boolean success, String msg);
}
