/*
 * Article jobs started from the home tab: liking, collecting and commenting with a picture, the
 * share reward, and refusing an empty comment. The article helper walks home, 文章, the first
 * category, then one article. Publishing a comment is relayed across two screens by hand: the
 * article's started-for-result intent is opened as PublishCommentActivity, and the publisher's
 * result intent is fed back to the article.
 */
package com.nornelor.nailstar.module.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.article.view.PublishCommentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ReadArticleTest extends HomeJobTest {

    @Test
    public void likeCollectAndCommentWithAPicture() throws Exception {
        // Camera and storage permissions are granted first, so the photo button does not stop at a
        // runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login(SEEDED_PHONE);
        Activity article = article(home());
        toggle(article, "喜欢 ");
        toggle(article, "收藏 ");

        article.findViewById(R.id.etContent).performClick();
        // The tap only records a start for result; the test opens the publisher itself with that
        // same intent, so the result can go back under it.
        Intent toPublish = shadowOf(article).getNextStartedActivityForResult().intent;
        Activity publish = open(PublishCommentActivity.class, toPublish);
        publish.findViewById(R.id.ivPhoto).performClick();
        ArrayList<String> pictures = new ArrayList<>();
        // The picker never runs: its started-for-result intent gets RESULT_OK with "outputList"
        // holding one 8x8 PNG path.
        pictures.add(picture(publish));
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("outputList", pictures));
        ((EditText) publish.findViewById(R.id.etContent)).setText("配色好温柔");
        click(publish, "提交");
        // The publisher finishes only after the backend accepts the comment; only then is its
        // result handed to the article.
        waitFor(publish::isFinishing);
        shadowOf(article).receiveResult(toPublish, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        waitFor(() -> shows(article, "配色好温柔"));
    }

    @Test
    public void sharingAnArticleEarnsTenKaCoins() throws Exception {
        login("13755180012");
        Activity article = article(home()); // the home tab reports today's first open: 5 咖币
        article.findViewById(R.id.llShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivWeixin).performClick();
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The reward appears as a popup whose text has two spaces between 分享技巧 and 咖币.
            return popup != null && texts(popup.getContentView()).contains("分享技巧  咖币");
        });
        MainActivity main = open(MainActivity.class);
        main.setTabSelection(MainActivity.ME_FRAGMENT);
        TextView coins = main.findViewById(R.id.tvCoinNum);
        // Five coins for the day's first open plus ten for the share give 15.
        waitFor(() -> "15".equals(coins.getText().toString()));
    }

    @Test
    public void emptyCommentIsRefused() {
        // Article id 3 with whitespace-only content: the blank text counts as empty, so a toast
        // appears and the screen stays open.
        Intent intent = new Intent().putExtra(PublishCommentActivity.DETAILID, 3);
        Activity publish = open(PublishCommentActivity.class, intent);
        ((EditText) publish.findViewById(R.id.etContent)).setText("   ");
        click(publish, "提交");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    /** 首页 › 文章 › the first category › 法式美甲的新玩法, once its counts show. */
    private static Activity article(MainActivity main) {
        Activity index = tap(main, "文章", "最新技巧");
        // The category grid fills in after a backend call, so it must have a child before the
        // first is tapped.
        waitFor(() -> ((ViewGroup) index.findViewById(R.id.gvCategory)).getChildCount() > 0);
        ((ViewGroup) index.findViewById(R.id.gvCategory)).getChildAt(0).performClick();
        Activity category = next(index);
        waitFor(() -> shows(category, "秋冬流行色盘点"));
        Activity article = tap(category, "法式美甲的新玩法", "评论");
        waitFor(() -> shows(article, "喜欢 "));
        return article;
    }

    private static String picture(Activity screen) throws Exception {
        File file = new File(screen.getCacheDir(), "comment.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap written as PNG gives the picker result a real image file in the
            // cache dir.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
