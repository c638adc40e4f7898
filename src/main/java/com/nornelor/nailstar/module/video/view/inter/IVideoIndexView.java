/*
 * Callbacks for the video index screen: the first VideoModel load, each further batch of videos,
 * and the result of collecting a theme, given as a flag and a message.
 */
package com.nornelor.nailstar.module.video.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.model.entity.VideoModel;

import java.util.List;

public interface IVideoIndexView extends IView {

    void afterLoadVideoIndexData(VideoModel videoModel);

    void afterLoadMoreVideo(List<Video> videos);

    void afterCollectTheme(boolean result, String msg);
}
