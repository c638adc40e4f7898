/*
 * The callback a category screen implements to receive the list of videos loaded for it.
 */
package com.nornelor.nailstar.module.video.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.util.List;

public interface IVideoCategoryView extends IView {

    void afterLoadVideoList(List<Video> videoList);
}
