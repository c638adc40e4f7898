package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.mall.view.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Browses the mall tab in four tests. The first goes from a category to a commodity page, then to
 * its reviews and to the add-to-cart dialog, with a sold-out colour and a counter. The second
 * checks what a commodity page's buttons do and that a count above stock is refused. The third
 * runs a keyword search sorted by price both ways and checks the result grid's spans. The fourth
 * opens an event banner whose web page loads links to its own site in place and sends other links
 * to the browser. Every test starts from mallTab, which clears the cached mall page so that fresh
 * content is shown.
 */
public class BrowseMallTest extends MallJobTest {

    @Test
    public void categoryCommodityPageColourAndCount() throws Exception {
        MainActivity main = mallTab();
        assertTrue(shows(main, "新手必备") && shows(main, "限时特惠")); // a collection, the sale
        click(main, "甲油胶");
        Activity category = next(main);
        await(category, "樱花粉甲油胶 10ml");
        click(category, "樱花粉甲油胶 10ml");
        Activity page = next(category);
        await(page, "¥29.00");
        await(page, "持久度不错");
        click(page, "查看全部评价");
        // 查看全部评价 opens a screen listing every review of the commodity.
        await(next(page), "颜色很正，上手显白");
        // Browsing so far works without an account; the login is needed only from adding to the
        // cart on.
        login(SEEDED_PHONE);
        click(page, "加入购物车");
        Dialog buy = ShadowDialog.getLatestDialog();
        // view matches the whole text exactly, so this finds the sold-out colour option, which is
        // disabled.
        assertFalse(view(buy.getWindow().getDecorView(), "奶茶色").isEnabled()); // sold out
        click(buy, "樱花粉");
        // After one tap of the plus button the count reads 2, so the dialog starts the count at 1.
        buy.findViewById(R.id.ivAdd).performClick();
        assertEquals("2", ((TextView) buy.findViewById(R.id.tvBuyCount)).getText().toString());
        assertTrue(texts(buy.getWindow().getDecorView()).contains("¥29.00"));
    }

    @Test
    public void eachButtonSaysWhatItDoesAndACountAboveStockIsRefused() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = mallTab();
        click(main, "48W 速干光疗灯");
        Activity page = next(main);
        await(page, "¥159.00");
        assertFalse(shows(page, "立即购买")); // the page's buttons add to the cart and open it
        click(page, "购物车");
        // The page's 购物车 button starts ShoppingCartActivity.
        assertEquals(ShoppingCartActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        click(page, "加入购物车");
        Dialog buy = ShadowDialog.getLatestDialog();
        // The plus button is tapped twenty times to push the count past the stock. The refusal
        // shows up only as a toast after 确定.
        for (int i = 0; i < 20; i++) {
            buy.findViewById(R.id.ivAdd).performClick();
        }
        click(buy, "确定");
        waitFor(() -> "加入购物车失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchSortsByPriceBothWays() {
        MainActivity main = mallTab();
        main.findViewById(R.id.llSearch).performClick();
        Activity search = next(main);
        EditText keyword = search.findViewById(R.id.etKeyword);
        keyword.setText("胶");
        // Fires the keyboard's search action, which runs the search as the search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(search, "星空猫眼胶套装");
        click(search, "价格"); // low to high
        // Waits for the dialog shown by the first sort to close before tapping the sort again.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(search, "价格"); // high to low
        // After the second tap the order is descending, so 星空猫眼胶套装 appears ahead of 樱花粉甲油胶 10ml in
        // the screen's text.
        waitFor(() -> texts(search).indexOf("星空猫眼胶套装") < texts(search).indexOf("樱花粉甲油胶 10ml"));

        search.findViewById(R.id.ivChange).performClick(); // one to a row
        search.findViewById(R.id.ivChange).performClick(); // back to two to a row, under a full-width header
        GridLayoutManager grid = (GridLayoutManager) ((RecyclerView) search.findViewById(R.id.rvResult)).getLayoutManager();
        // In two-column mode, position 1 takes both columns and position 2 takes one.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
    }

    @Test
    public void theEventBannerOpensTheEvent() {
        MainActivity main = mallTab();
        ViewPager banner = main.findViewById(R.id.adBanner);
        banner.setCurrentItem(banner.getCurrentItem() + 2); // swiped on to the third banner
        ((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();
        Activity event = next(main);
        assertTrue(shows(event, "春日美甲节"));
        // The event screen puts its WebView as the first child of llViewContent and loads the
        // banner's event page into it.
        WebView page = (WebView) ((ViewGroup) event.findViewById(R.id.llViewContent)).getChildAt(0);
        assertEquals("http://share.example/daka/event/spring.html", shadowOf(page).getLastLoadedUrl());

        // A link on the event's own site opens in place; one to another site, where the page
        // bridge would be open to it, goes to the browser.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "http://share.example/daka/event/rules.html");
        assertEquals("http://share.example/daka/event/rules.html", shadowOf(page).getLastLoadedUrl());
        // The link to the other site is not loaded into the WebView. The last loaded URL stays the
        // rules page, and an ACTION_VIEW intent for the link is started instead.
        client.shouldOverrideUrlLoading(page, "http://other.example/win.html");
        assertEquals("http://share.example/daka/event/rules.html", shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/win.html", browser.getDataString());
    }
}
