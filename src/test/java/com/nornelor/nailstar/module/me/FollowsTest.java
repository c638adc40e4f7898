/*
 * Makes an account follow a teacher by calling the service directly. It then checks that the me
 * tab's follow list shows her and that clicking her name opens a screen showing the same name.
 */
package com.nornelor.nailstar.module.me;

import android.app.Activity;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.index.model.DakaHomePageService;
import com.nornelor.nailstar.util.LoginHelper;

import org.junit.Test;

public class FollowsTest extends MeTabTest {

    @Test
    public void theFollowedTeacherIsListedAndOpensHerPage() throws Exception {
        login("13900000031");
        new DakaHomePageService().collectTeacher(LoginHelper.getInstance().getLoginUserId(), "20001");
        Activity follows = next(click(meTab(), R.id.llFocus));
        waitFor(() -> shows(follows, "Lily"));
        click(follows, "Lily");
        Activity teacher = next(follows);
        waitFor(() -> shows(teacher, "Lily"));
    }
}
