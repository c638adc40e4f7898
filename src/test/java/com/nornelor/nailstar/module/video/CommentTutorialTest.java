/*
 * Tests comments on a tutorial video: posting a comment and a reply, and handing in homework
 * through the gallery and the work screen, whose result is delivered back to the video page. It
 * also checks that blank comments and blank homework are refused, and that logging in from the
 * comment box reloads the comments without listing any twice. send opens the comment dialog from a
 * given view and sends its text, and photo writes a small PNG into the cache directory.
 */
package com.nornelor.nailstar.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.article.HomeJobTest;
import com.nornelor.nailstar.module.video.view.CommitWorkActivity;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommentTutorialTest extends HomeJobTest {

    /**
     * The number that the login test types in; codeSent reads the code sent to it.
     */
    private static final String PHONE = "13755180013";

    @Test
    public void commentReplyAndHomeworkShowInTheList() throws Exception {
        login(SEEDED_PHONE);
        Activity index = tap(home(), "教程", "三分钟学会渐变甲");
        index.findViewById(R.id.ivTodayVideo).performClick();
        Activity video = next(index);
        // The comments may come before the detail ("N图片 N评论"), which a comment needs.
        waitFor(() -> shows(video, "跟着做成功了") && shows(video, "图片 "));
        // The comment box starts a new comment, while the comment icon below starts a reply, which
        // is listed as 'name : text'.
        send(video, R.id.etContent, "颜色真好看");
        waitFor(() -> shows(video, "颜色真好看"));
        send(video, R.id.ivCommentIcon, "谢谢老师");
        waitFor(() -> shows(video, "小美 : 谢谢老师"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(video, "交作业");
        // The gallery intent is answered with one PNG, which opens the work screen.
        Intent picker = shadowOf(video).getNextStartedActivity();
        shadowOf(video).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(photo(video)));
        Activity work = next(video);
        ((EditText) work.findViewById(R.id.etContent)).setText("我的渐变作业");
        click(work, "提交");
        waitFor(work::isFinishing);
        // Submitting finishes the work screen. Robolectric does not pass its result on, so the
        // test hands the result intent back to the video page itself.
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(work).getResultIntent());
        waitFor(() -> shows(video, "我的渐变作业"));
        // photo_url must be an http address, meaning the picture was uploaded and not passed back
        // as a local path.
        assertTrue(shadowOf(work).getResultIntent().getStringExtra("photo_url").startsWith("http"));
    }

    @Test
    public void emptyCommentAndEmptyHomeworkAreRefused() throws Exception {
        login(SEEDED_PHONE);
        Intent intent = new Intent().putExtra("TOPICID", "1");
        Activity video = open(VideoDetailActivity.class, intent);
        waitFor(() -> shows(video, "跟着做成功了"));
        List<String> before = texts(video);
        // Two spaces count as empty: the prompt toast appears and the screen's texts stay exactly
        // as before, so nothing was posted.
        send(video, R.id.etContent, "  ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, texts(video));

        // The work screen is opened directly with a picture path, so the only thing missing is the
        // text.
        intent = new Intent().putExtra("TOPICID", "1").putExtra("photo", photo(video).get(0).getCompressPath());
        Activity work = open(CommitWorkActivity.class, intent);
        click(work, "提交");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(work.isFinishing());
    }

    @Test
    public void loggingInFromTheCommentBoxListsEachCommentOnce() throws Exception {
        Activity video = open(VideoDetailActivity.class, new Intent().putExtra("TOPICID", "1"));
        waitFor(() -> shows(video, "跟着做成功了"));
        // When not logged in, the comment box opens the login screen.
        video.findViewById(R.id.etContent).performClick();
        Activity login = next(video);
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(PHONE);
        login.findViewById(R.id.cb).performClick();
        // codeSent runs the click and returns the code sent to PHONE.
        String code = codeSent(PHONE, () -> login.findViewById(R.id.tvNextStep).performClick());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity validate = next(login);
        ((EditText) validate.findViewById(R.id.etValidateCode)).setText(code);
        backendLog("/topics/comments", () -> validate.findViewById(R.id.tvEnterApp).performClick());
        waitFor(validate::isFinishing);
        Thread.sleep(500); // the reloaded page reaches the list
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 1 shows that the reload replaced the list rather than adding to it, which
        // would list the seeded comment twice.
        assertEquals(1, texts(video).stream().filter(text -> text.contains("跟着做成功了")).count());
    }

    /** Opens the comment input from the view and sends the text. */
    private static void send(Activity video, int from, String text) {
        // The latest dialog is assumed to be the one this click opened; there is no wait, so it
        // must appear at once.
        video.findViewById(from).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_message)).setText(text);
        dialog.findViewById(R.id.confrim_btn).performClick();
    }

    /** A picture as the picker hands it back. */
    private static List<LocalMedia> photo(Activity screen) throws Exception {
        // Always the same file in the screen's cache directory, overwritten on each call; 8x8
        // pixels keeps it small.
        File file = new File(screen.getCacheDir(), "work.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(file.getPath());
        List<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return list;
    }
}
