package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.mall.view.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommodityButtonsTest extends MallJobTest {

    @Test
    public void eachButtonOfTheCommodityPageSaysWhatItDoes() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = mallTab();
        click(main, "48W 速干光疗灯");
        Activity page = next(main);
        await(page, "¥159.00");
        assertFalse(shows(page, "立即购买"));

        click(page, "购物车");
        assertEquals(ShoppingCartActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        click(page, "加入购物车");
        Dialog buy = ShadowDialog.getLatestDialog();
        click(buy, "确定");
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
