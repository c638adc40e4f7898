/*
 * Callbacks for the index screen: a room-full check, photo and photo-theme collect results, and
 * the first and later data loads.
 */
package com.nornelor.nailstar.module.index.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.index.model.entity.IndexModel;
import com.nornelor.nailstar.module.index.model.entity.MixedData;

public interface IIndexView extends IView {
    void afterCheckRoomIfFull(boolean full);
    /**
     * id and position come back unchanged with the result, so the view can update the matching
     * item.
     */
    void afterCollectPhotoTheme(boolean success, String message, int id, int position);
    void afterCollectPhoto(boolean success, String message, int id, int position);
    /**
     * reload tells the view whether this load is a reload.
     */
    void afterLoadIndexData(IndexModel indexModel, boolean reload);
    void afterLoadMoreIndexData(MixedData mixedData);
    void onLoginIMSuccess();
    void onLoginIMFailed(String message);
}
