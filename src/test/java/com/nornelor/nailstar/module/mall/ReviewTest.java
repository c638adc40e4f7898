/*
 * Reviews a received order from its detail screen. A blank review is refused with a toast and the
 * screen stays open. A real one finishes the screen and then appears in the commodity's comments
 * with its author and rating label.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.view.CommodityCommentActivity;
import com.nornelor.nailstar.module.mall.view.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReviewTest extends BuyJobTest {

    @Test
    public void reviewAReceivedOrderAnEmptyReviewIsRefused() throws Exception {
        login(SEEDED_PHONE);
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", "N1004"));
        waitFor(() -> shows(detail, "评价"));
        click(detail, "评价");
        Activity review = next(detail);

        ((RatingBar) review.findViewById(R.id.rbStar)).setRating(2);
        ((EditText) review.findViewById(R.id.etContent)).setText("   ");
        click(review, review.getString(R.string.comment_commit));
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) review.findViewById(R.id.etContent)).setText("颜色很显白，不掉色");
        click(review, review.getString(R.string.comment_commit));
        // The screen must finish first; the success toast is read only after that.
        waitFor(review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        Activity comments = open(CommodityCommentActivity.class,
                new Intent().putExtra(CommodityCommentActivity.COMMODITY_ID, "1"));
        waitFor(() -> shows(comments, "颜色很显白，不掉色"));
        assertTrue(shows(comments, "小美"));
        assertTrue(texts(row(comments, "颜色很显白，不掉色")).contains("中评")); // two stars
    }
}
