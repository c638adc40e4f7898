/*
 * Clicking the me tab's invite entry must show a share dialog. Choosing its WeChat icon must raise
 * the shared toast and close the dialog.
 */
package com.nornelor.nailstar.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.nornelor.nailstar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends MeTabTest {

    @Test
    public void invitingByWeChatIsReportedShared() throws Exception {
        login("13900000034");
        click(meTab(), R.id.llInvite);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.ivWeixin).performClick();
        // The share result comes after the click, so this waits for any toast before checking its
        // text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
    }
}
