/*
 * View callback whose single method receives a list of Video entities.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.util.List;

public interface ICollectedTopicView extends IView {
    void loadCollectedVideoList(List<Video> videos);
}
