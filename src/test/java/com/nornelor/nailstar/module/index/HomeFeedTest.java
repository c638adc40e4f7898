/*
 * Checks the home tab's feed: its sections, loading the next page by a pull up, a pull down that
 * scrolls or reloads depending on position, and the banner's automatic and swiped turns. The
 * helpers build touch events by hand and step the paused main looper in 100 ms frames, drawing the
 * window each frame so the banner's paging animation advances. Every test starts from home(),
 * which waits for the first feed page.
 */
package com.nornelor.nailstar.module.index;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.index.view.IndexFragment;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;

import org.junit.Test;

import java.time.Duration;

public class HomeFeedTest extends HomeJobTest {

    @Test
    public void homeTabShowsTheFeedLoadsMoreAndOpensAnItem() {
        MainActivity main = home();
        assertTrue(shows(main, "美图") && shows(main, "教程") && shows(main, "今日推荐")
                && shows(main, "Lily") && shows(main, "三分钟学会渐变甲") && shows(main, "Fashion Show"));
        RecyclerView feed = tab(main, IndexFragment.class).getView().findViewById(R.id.rvCommon);
        int firstPage = feed.getAdapter().getItemCount();
        // A distance of 100000 overshoots any content, leaving the list at its end before the
        // pull.
        feed.scrollBy(0, 100000);
        drag((View) feed.getParent(), 300, 250, 0, 0); // a pull up at the end of the list
        // Only a larger item count shows that the second page was appended.
        waitFor(() -> feed.getAdapter().getItemCount() > firstPage);
        // The second page holds the pictures of 主播小鹿.
        click(main, "主播小鹿");
        Activity detail = next(main);
        assertTrue(detail instanceof PhotoDetailActivity && shows(detail, "豆沙色短甲"));
    }

    @Test
    public void aPullDownAtTheTopReloadsTheFeedAndFurtherDownScrollsIt() throws Exception {
        MainActivity main = home();
        RecyclerView feed = tab(main, IndexFragment.class).getView().findViewById(R.id.rvCommon);
        View layout = (View) feed.getParent();
        feed.scrollBy(0, 1500);
        int offset = feed.computeVerticalScrollOffset();
        drag(layout, 100, 150, 200, 300, 300);
        // Away from the top, the downward drag scrolls the list back instead of refreshing, so the
        // offset drops.
        assertTrue(feed.computeVerticalScrollOffset() < offset);
        feed.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // Back at the top, the same kind of drag must reload, seen as a request to the home feed
        // path.
        backendLog("/api/v5/home?", () -> drag(layout, 100, 150, 200, 300, 400, 400));
    }

    @Test
    public void eachBannerPageShowsAndOpensItsTargetAsTheBannerTurns() {
        MainActivity main = home();
        View banner = tab(main, IndexFragment.class).getView().findViewById(R.id.posterBanner);
        // The seeded banner: the tutorial 三分钟学会渐变甲, then the article 秋冬流行色盘点.
        Class<?>[] targets = {VideoDetailActivity.class, ArticleDetailActivity.class};
        // Index turn % 2 gives tutorial, article, tutorial; 35 frames move the clock 3.5 s, enough
        // for one banner turn between taps.
        for (int turn = 0; turn < 3; turn++) {
            assertEquals(targets[turn % 2].getName(), tapOpens(main, banner));
            frames(main, 35);
        }
        // On the article again, the user swipes back to the tutorial.
        touch(banner, 40, 120, 200, 280);
        frames(main, 10);
        assertEquals(VideoDetailActivity.class.getName(), tapOpens(main, banner));
    }

    /** The screen a tap on the middle of the view opens, if any. */
    private static String tapOpens(Activity screen, View view) {
        // Down and up at the same x, so the banner sees a tap rather than a swipe.
        touch(view, view.getWidth() / 2f, view.getWidth() / 2f);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call reports only starts since the
        // last one.
        return opened == null ? null : opened.getComponent().getClassName();
    }

    /** The screen drawn every 100 ms, so the banner's pages scroll as they turn. */
    private static void frames(Activity screen, int count) {
        // Drawing into a 320x470 bitmap runs the views' draw passes that move the banner's scroll.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    /** A finger down at the first x, moving through the others, up at the last, mid-height. */
    private static void touch(View view, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart at mid-height: four xs give down at t, moves at t+20 and
            // t+40, up at t+60.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], view.getHeight() / 2f, 0));
        }
        // Idling lets the clicks and scrolls posted by the touch run before the caller checks.
        shadowOf(getMainLooper()).idle();
    }
}
