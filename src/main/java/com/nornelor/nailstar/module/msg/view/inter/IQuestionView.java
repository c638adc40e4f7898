/*
 * Declares a single callback that delivers the loaded list of Question entries to a view.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.msg.model.entity.Question;

import java.util.List;

public interface IQuestionView extends IView {
    void afterLoadQuestionList(List<Question> questionList);
}
