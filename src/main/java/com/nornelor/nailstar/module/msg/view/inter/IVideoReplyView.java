/*
 * Declares callbacks for a video-reply view: the loaded VideoReply list, and a finish flag with
 * result text after a comment is committed.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.msg.model.entity.VideoReply;

import java.util.List;

public interface IVideoReplyView extends IView {
    void afterLoadVideoReply(List<com.nornelor.nailstar.module.msg.model.entity.VideoReply> videoReplyList);

    void afterCommitComment(boolean isSpeedFinished, String commitResult);
}
