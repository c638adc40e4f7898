/*
 * The callback that reports whether downloading a post image succeeded, together with a path
 * string.
 */
package com.nornelor.nailstar.module.video.view.inter;

import com.veldavio.common.base.view.IView;

public interface IPhotoArticleView extends IView {

    void setDownloadPostImageStatus(boolean flag, String path);
}
