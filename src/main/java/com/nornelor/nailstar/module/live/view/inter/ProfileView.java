/*
 * Callbacks that deliver IM user profiles: a list tagged with id_status, or a single profile.
 */
package com.nornelor.nailstar.module.live.view.inter;

import com.tencent.TIMUserProfile;
import com.veldavio.common.base.view.IView;

import java.util.List;

public interface ProfileView extends IView {

    void updateUserInfo(int id_status, List<TIMUserProfile> profiles);
    void updateProfileInfo(TIMUserProfile profile);
}
