/*
 * Callbacks for the video detail screen. They deliver the loaded detail model and the comment list
 * with a load-error flag. They also report a success flag and a message after committing or
 * deleting a comment, downloading a comment image, or adding a commodity.
 */
package com.nornelor.nailstar.module.video.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.video.model.entity.VideoComment;
import com.nornelor.nailstar.module.video.model.entity.VideoDetailModel;

import java.util.List;

public interface IVideoDetailView extends IView {

    void loadVideoDetail(VideoDetailModel videoDetailModel);

    void loadComment(List<VideoComment> videoCommentList, boolean isLoadError);

    void afterCommitComment(boolean isSuccess, String message);

    void setDownloadCommentImageStatus(boolean isSuccess, String errorMsg);

    void afterDeleteComment(boolean isSuccess, String message);

    void afterAddCommodity(boolean isSuccess, String message);
}
