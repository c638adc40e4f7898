/*
 * Single callback through which a presenter delivers a loaded list of Video items.
 */
package com.nornelor.nailstar.module.index.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.util.List;

public interface IDakaVideoView extends IView {
    void afterLoadVideoList(List<Video> list);
}
