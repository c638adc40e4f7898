/*
 * Takes one account's address manager through adding, editing, picking and deleting an address.
 * fill enters the recipient, phone and street, confirms the region dialog, and saves. An empty
 * recipient or phone is refused with a toast and the form stays open, so the same screen is filled
 * again. After each save, the manager's onResume is called directly, as a return to it would, so
 * that it reloads its list.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.view.AddressMgrActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends BuyJobTest {

    private static void fill(Activity detail, String name, String phone) {
        ((TextView) detail.findViewById(R.id.tvReceiver)).setText(name);
        ((TextView) detail.findViewById(R.id.tvReceiverTel)).setText(phone);
        ((TextView) detail.findViewById(R.id.tvReceiverAddr)).setText("中山路 1 号");
        // Opens the region picker and confirms it as it comes up, so every save carries a region.
        detail.findViewById(R.id.tvChooseAddr).performClick();
        clickInDialog("确定");
        click(detail, "保存");
    }

    @Test
    public void addEditPickAndDeleteAddresses() throws Exception {
        login("13726000001");
        AddressMgrActivity mgr = open(AddressMgrActivity.class);

        click(mgr, mgr.getString(R.string.address_add));
        Activity add = next(mgr);
        fill(add, "", "13726000001");
        assertEquals("未填写收件人", ShadowToast.getTextOfLatestToast());
        fill(add, "王小丫", "");
        assertEquals("未填写联系电话", ShadowToast.getTextOfLatestToast());
        fill(add, "王小丫", "13726000001");
        waitFor(add::isFinishing);
        // The test never navigates back to the manager, so onResume is called by reflection to
        // make it reload the saved address.
        ReflectionHelpers.callInstanceMethod(mgr, "onResume");
        waitFor(() -> shows(mgr, "王小丫"));

        click(mgr, mgr.getString(R.string.address_edit));
        Activity edit = next(mgr);
        fill(edit, "王大丫", "13726000002");
        waitFor(edit::isFinishing);
        ReflectionHelpers.callInstanceMethod(mgr, "onResume");
        waitFor(() -> shows(mgr, "王大丫") && !shows(mgr, "王小丫"));

        // With MODE set to true, the manager acts as a picker: tapping an address finishes it with
        // RESULT_OK.
        Intent choose = new Intent().putExtra(AddressMgrActivity.MODE, true);
        AddressMgrActivity picker = open(AddressMgrActivity.class, choose);
        waitFor(() -> shows(picker, "王大丫"));
        click(picker, "王大丫");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        click(mgr, mgr.getString(R.string.address_delete));
        clickInDialog("确定");
        // Deleting the account's one address empties the list, and neither the edited name nor the
        // old one remains.
        waitFor(() -> !shows(mgr, "王大丫"));
        assertFalse(shows(mgr, "王小丫"));
    }
}
