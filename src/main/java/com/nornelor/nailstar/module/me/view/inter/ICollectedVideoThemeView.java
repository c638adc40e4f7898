/*
 * View callback that receives the list of VideoTheme entities for display.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;

import java.util.List;

public interface ICollectedVideoThemeView extends IView {
    void loadCollectedVideoThemeList(List<VideoTheme> videoThemes);
}
