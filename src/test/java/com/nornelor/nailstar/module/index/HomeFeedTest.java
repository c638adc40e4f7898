package com.nornelor.nailstar.module.index;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.view.IndexFragment;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;

import org.junit.Test;

public class HomeFeedTest extends HomeJobTest {

    @Test
    public void homeTabShowsTheFeedLoadsMoreAndOpensAnItem() {
        MainActivity main = home();
        assertTrue(shows(main, "美图") && shows(main, "教程") && shows(main, "今日推荐")
                && shows(main, "Lily") && shows(main, "三分钟学会渐变甲") && shows(main, "Fashion Show"));
        RecyclerView feed = tab(main, IndexFragment.class).getView().findViewById(R.id.rvCommon);
        int firstPage = feed.getAdapter().getItemCount();
        feed.scrollBy(0, 100000);
        pullUp((View) feed.getParent());
        waitFor(() -> feed.getAdapter().getItemCount() > firstPage);
        // The second page holds the pictures of 主播小鹿.
        click(main, "主播小鹿");
        Activity detail = next(main);
        assertTrue(detail instanceof PhotoDetailActivity && shows(detail, "豆沙色短甲"));
    }

    /** The user's pull up at the end of the list. */
    private static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {300, 250, 0, 0};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }
}
