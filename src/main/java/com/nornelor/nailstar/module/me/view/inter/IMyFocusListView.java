/*
 * View callback that receives a list of FocusTeacher entities for display.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.me.model.entity.FocusTeacher;

import java.util.List;

public interface IMyFocusListView extends IView {
    void loadMyFocusList(List<FocusTeacher> photos);
}
