/*
 * Drives the message screens end to end: one account posts a reply through the service layer, then
 * the seeded account logs in, finds that reply in its reply list and answers it through the input
 * dialog. A second test checks that sending an empty answer shows a prompt toast and keeps the
 * dialog open. The logged-in user lives in the LoginHelper singleton, so the first test logs out
 * before it switches accounts.
 */
package com.nornelor.nailstar.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.msg.model.ArticleReplyService;
import com.nornelor.nailstar.module.msg.view.ArticleReplyActivity;
import com.nornelor.nailstar.util.LoginHelper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RepliesTest extends JobTest {

    @Test
    public void aReplyToMyCommentShowsInItsListAndIsAnswered() throws Exception {
        // Another user answers the seeded account's comment on article 1.
        login("13800000002");
        CommentRequest reply = new CommentRequest();
        // The fields mirror what the reply screen sends: replyTo and lastReplyTo both point at
        // comment 70001, the one being answered, and the reply is addressed to account 10001.
        reply.setType(2);
        reply.setArticleId(1);
        reply.setAccountId(LoginHelper.getInstance().getLoginUserId());
        reply.setAtAccountId("10001");
        reply.setReplyTo(70001);
        reply.setLastReplyTo(70001);
        reply.setContent("同款色号是多少？");
        assertTrue(new ArticleReplyService().commitComment(reply).isSuccess());
        // Logging out before the second login lets the seeded account's session replace the
        // replier's.
        LoginHelper.getInstance().logout(RuntimeEnvironment.getApplication());

        login(SEEDED_PHONE);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.tabMain), "消息");
        View count = main.findViewById(R.id.tvArticleNum);
        // The unread count badge appears once the reply has reached the message tab, so the reply
        // list is opened only after that.
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        click(main, "技巧回复");
        Activity list = next(main);
        waitFor(() -> shows(list, "同款色号是多少？"));
        RecyclerView rows = list.findViewById(R.id.rvMsg);
        // Only the row that holds the new reply has its 回复 button clicked, so the latest dialog
        // belongs to that reply.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("同款色号是多少？")) {
                click(rows.getChildAt(i), "回复");
            }
        }
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_message)).setText("12 号酒红");
        click(input, "发送");
        // Success is reported in a popup window rather than a toast, so the test waits for the
        // application's latest popup and reads its text.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("回复成功  咖币"));
    }

    @Test
    public void anEmptyAnswerIsRefused() throws Exception {
        login(SEEDED_PHONE);
        ArticleReplyActivity list = open(ArticleReplyActivity.class);
        waitFor(() -> texts(list).contains("回复"));
        click(list, "回复");
        Dialog input = ShadowDialog.getLatestDialog();
        // Nothing has been typed, so the send must be refused with the prompt toast while the
        // dialog stays showing.
        click(input, "发送");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
    }
}
