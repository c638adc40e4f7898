/*
 * Drives the refund flow through the order screens. On one order it applies for a refund, checks
 * the reason and picture steps, then cancels the refund. On a second order, whose return was
 * agreed, it submits a return express number. Each screen is taken from the one that started it
 * with next(...), and the test waits on visible text, so the clicks must follow the order of the
 * screens.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.view.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

public class RefundTest extends BuyJobTest {

    @Test
    public void chooseCommoditiesApplySeeTheStateCancelAndFillTheReturnExpress() throws Exception {
        login(SEEDED_PHONE);
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", "N1006"));
        waitFor(() -> shows(detail, "申请退款"));
        click(detail, "申请退款");
        Activity select = next(detail);
        click(select, "全选");
        click(select, select.getString(R.string.mall_next_step));
        // The next-step click starts the apply screen later, so this waits for a started activity
        // to be queued before next(select) takes it.
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Activity apply = next(select);
        assertTrue(shows(apply, "¥78.00"));
        click(apply, apply.getString(R.string.refund_commit));
        // Committing before a reason is chosen must only raise a toast.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.llRefundReason).performClick();
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks position 1 of the reason list; the state screen later shows 商品质量问题 as the chosen
        // reason.
        reasons.performItemClick(null, 1, 1);
        // Grants camera and storage permissions ahead of the picture click, which then starts an
        // activity for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = apply.findViewById(R.id.rvPicture);
        grid.getChildAt(0).findViewById(R.id.ivPhoto).performClick();
        // Writes a real 8×8 PNG so the path handed back below names an existing image file.
        File voucher = new File(apply.getCacheDir(), "voucher.png");
        try (FileOutputStream out = new FileOutputStream(voucher)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the selector started by the click with RESULT_OK and an outputList extra holding
        // the one voucher path.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(voucher.getPath()))));
        assertEquals(2, grid.getAdapter().getItemCount()); // the voucher and the add cell
        click(apply, apply.getString(R.string.refund_commit));
        waitFor(() -> { // the presenter polls the upload every 500 ms
            // Advancing the looper one poll interval per check lets the next poll run; the wait
            // ends once the apply screen finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return apply.isFinishing();
        });

        resume(detail);
        waitFor(() -> shows(detail, "退款中"));
        click(detail, "退款中");
        Activity state = next(detail);
        waitFor(() -> shows(state, "商品质量问题"));
        // Cancelling finishes the state screen; once resumed, the detail screen must offer 申请退款
        // again and no longer show 退款中.
        click(state, state.getString(R.string.refund_cancel));
        waitFor(state::isFinishing);
        resume(detail);
        waitFor(() -> shows(detail, "申请退款") && !shows(detail, "退款中"));

        // A return the shop agreed to (seeded): fill the return express number.
        OrderDetailActivity returning = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", "N1007"));
        waitFor(() -> shows(returning, "退款中"));
        click(returning, "退款中");
        Activity seekBack = next(returning);
        waitFor(() -> shows(seekBack, "商品与描述不符"));
        click(seekBack, seekBack.getString(R.string.refund_fill_express));
        Activity fill = next(seekBack);
        // The express company is picked in a dialog and confirmed with 确定 before the number is
        // typed.
        fill.findViewById(R.id.llSelect).performClick();
        clickInDialog("确定");
        ((EditText) fill.findViewById(R.id.etExpressNumber)).setText("SF9000000001");
        click(fill, fill.getString(R.string.refund_submit));
        waitFor(fill::isFinishing);
        // Submitting starts a further screen, which must show the number typed above.
        Activity after = next(fill);
        waitFor(() -> shows(after, "SF9000000001"));
    }
}
