package com.veldavio.common.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ViewPager of banner pages made by a ViewCreator from items of type T. With loop on (the
 * default) it runs on endlessly in both directions; play() turns the page every three seconds
 * until stop().
 */
public class Banner<T> extends ViewPager {
    private static final long INTERVAL_MILLIS = 3000;
    /** Pages on each side in loop mode, so the user can swipe practically without end. */
    private static final int LOOP_PAGES = 1000;

    private ViewCreator<T> viewCreator;
    private List<View> views = new ArrayList<>();
    /** The number of pages the ViewCreator made; in loop mode views may hold two sets of them. */
    private int realCount;
    private boolean loop = true;
    private boolean playing;
    private boolean paused;
    /** Whether a finger is on the banner. */
    private boolean held;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (playing && !paused && !held && getRealCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            if (playing) {
                postDelayed(this, INTERVAL_MILLIS);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCreator(ViewCreator<T> viewCreator) {
        this.viewCreator = viewCreator;
    }

    /** Set before refreshView. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Asks the ViewCreator for the pages again and shows the first. */
    public void refreshView() {
        List<View> created = viewCreator == null ? null : viewCreator.createViews();
        views = created == null ? new ArrayList<View>() : created;
        realCount = views.size();
        // The pages on both sides of the current one are in the pager at once: with two pages,
        // a second set keeps one view from being asked for at two of those positions.
        if (isLooping() && realCount == 2) {
            views.addAll(viewCreator.createViews());
        }
        setAdapter(new BannerAdapter());
        setCurrentItem(isLooping() ? LOOP_PAGES * views.size() : 0, false);
    }

    /** Starts turning the pages every three seconds. */
    public void play() {
        playing = true;
        paused = false;
        removeCallbacks(turnPage);
        postDelayed(turnPage, INTERVAL_MILLIS);
    }

    /** Stops turning the pages. */
    public void stop() {
        playing = false;
        removeCallbacks(turnPage);
    }

    /** Holds the pages still while playing, e.g. while the banner is out of sight. */
    public void pause() {
        paused = true;
    }

    /** Turns the pages again after pause, if play was called. */
    public void resume() {
        paused = false;
    }

    /** The number of pages the ViewCreator made. */
    int getRealCount() {
        return realCount;
    }

    /** The index among the ViewCreator's pages of the page at this pager position. */
    int getRealPosition(int position) {
        return views.isEmpty() ? 0 : position % realCount;
    }

    private boolean isLooping() {
        return loop && views.size() > 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Holding the banner keeps the page from turning under the finger.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            held = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            held = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A list re-adding the banner (e.g. on new data) detached it: it goes on turning.
        if (playing) {
            removeCallbacks(turnPage);
            postDelayed(turnPage, INTERVAL_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        /** The position each page was last added at. */
        private final Map<Object, Integer> positions = new HashMap<>();

        @Override
        public int getCount() {
            return isLooping() ? views.size() * LOOP_PAGES * 2 : views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position % views.size());
            // Until refreshView's jump to the loop's middle is done, one page can be asked for at
            // two positions; it moves to the newer.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            positions.put(view, position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // A page that moved to a newer position stays there.
            if (positions.get(object) == position) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * Makes the banner's pages, e.g. one picture view for each item of a list of T.
     */
    public interface ViewCreator<T> {
        /** The pages; null or empty for none. */
        List<View> createViews();
    }
}
