/*
 * Login gate: check asks the LoginHelper singleton whether a user is logged in, and doValid opens
 * the login screen for a result.
 */
package com.nornelor.nailstar.module.me.model;

import android.app.Activity;
import android.content.Intent;

import com.toptechs.libaction.action.Valid;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;
import com.nornelor.nailstar.util.LoginHelper;

public class LoginValid implements Valid {

    private Activity context;

    public LoginValid(Activity context) {
        this.context = context;
    }

    @Override
    public boolean check() {
        return LoginHelper.getInstance().isLogin();
    }

    @Override
    public void doValid() {
        Intent intent = new Intent(context, LoginAppActivity.class);
        // The result, tagged with request code 1, comes back to the held activity's
        // onActivityResult.
        context.startActivityForResult(intent, 1);
    }
}
