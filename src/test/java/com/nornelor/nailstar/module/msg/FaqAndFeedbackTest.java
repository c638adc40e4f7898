/*
 * Works from the message tab. A common question opens a screen whose web view is loaded with the
 * answer's HTML. A feedback with text and one picture is submitted and closes its screen. Blank
 * feedback is refused with a toast and keeps the screen open.
 */
package com.nornelor.nailstar.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.msg.view.PublishAdviseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FaqAndFeedbackTest extends JobTest {

    @Test
    public void aQuestionOpensItsAnswerAndFeedbackWithAPictureIsSent() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = open(MainActivity.class);
        // Clicks the label inside the tab bar, so a matching text elsewhere on the screen is not
        // clicked.
        click(main.findViewById(R.id.tabMain), "消息");
        click(main, "常见问题");
        Activity faq = next(main);
        waitFor(() -> shows(faq, "订单多久发货？"));
        click(faq, "订单多久发货？");
        Activity answer = next(faq);
        assertTrue(shows(answer, "订单多久发货？"));
        // The answer is shown in a web view that is the first child of the content layout.
        WebView page = (WebView) ((LinearLayout) answer.findViewById(R.id.llViewContent)).getChildAt(0);
        // Robolectric records the data of the last loadDataWithBaseURL call, so the answer text is
        // checked in the HTML that was passed in.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("付款后 48 小时内发货"));

        // The feedback entry is clicked on the main screen, which stays open behind the answer
        // screens.
        click(main, "投诉与建议");
        Activity advise = next(main);
        ((EditText) advise.findViewById(R.id.etContent)).setText("物流页面能显示预计送达时间吗");
        // Grants camera and storage permissions before the picture cell is clicked; the click
        // starts a selector for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = advise.findViewById(R.id.rvPicture);
        pictures.getChildAt(0).findViewById(R.id.ivPhoto).performClick();
        // Peeking leaves the started request queued, so the next line can take its intent.
        waitFor(() -> shadowOf(advise).peekNextStartedActivityForResult() != null);
        Intent selector = shadowOf(advise).getNextStartedActivityForResult().intent;
        File picture = new File(advise.getCacheDir(), "feedback.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        // Answers as if one picture had been chosen: RESULT_OK with an outputList holding the
        // file's absolute path.
        shadowOf(advise).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        click(advise, "提交");
        waitFor(advise::isFinishing);
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        login(SEEDED_PHONE);
        PublishAdviseActivity advise = open(PublishAdviseActivity.class);
        ((EditText) advise.findViewById(R.id.etContent)).setText("   ");
        click(advise, "提交");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(advise.isFinishing());
    }
}
