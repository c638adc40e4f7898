/*
 * Search jobs from the home tab's search button: a keyword's grouped results and its full photo
 * list, clearing back to the history, then the goods list's sales sort and price filter. Instant
 * results while typing are separate from a submitted search; the helper waits for both in turn. An
 * empty submission must be refused with a toast.
 */
package com.nornelor.nailstar.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.view.IndexSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SearchTest extends HomeJobTest {

    @Test
    public void keywordGivesGroupedResultsAndTheTypedListSortsAndFilters() {
        MainActivity main = home();
        click(main, "搜索");
        Activity search = next(main);
        waitFor(() -> shows(search, "猫眼"));
        // Tapping 法式, a keyword the search page offers, runs the search straight away.
        click(search, "法式");
        waitFor(() -> shows(search, "查看全部5个“法式”美图"));
        assertTrue(shows(search, "法式边怎么画直") && shows(search, "法式美甲的新玩法"));
        click(search, "查看全部5个“法式”美图");
        Activity more = next(search);
        waitFor(() -> shows(more, "粉色渐变加法式边"));
        // Clearing the keyword brings back the start view, where 法式 now sits in the history.
        search.findViewById(R.id.ivClear).performClick();
        waitFor(() -> shows(search, "清除搜索历史") && shows(search, "法式"));

        click(search, "商品");
        Activity goods = next(search);
        EditText keyword = goods.findViewById(R.id.etKeyword);
        keyword.setText("ml");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(goods, "免洗封层 15ml"));
        click(goods, "销量");
        waitFor(() -> {
            List<String> shown = texts(goods);
            // Sorted by sales, the 15ml item must come before the 10ml one in the screen's text
            // order.
            return shown.indexOf("免洗封层 15ml") < shown.indexOf("樱花粉甲油胶 10ml");
        });
        click(goods, "筛选");
        Activity filter = next(goods);
        ((EditText) filter.findViewById(R.id.etMaxPrice)).setText("45");
        click(filter, "确定");
        // A maximum price of 45 removes the 15ml item while the 10ml one stays.
        waitFor(() -> !shows(goods, "免洗封层 15ml"));
        assertTrue(shows(goods, "樱花粉甲油胶 10ml"));
    }

    @Test
    public void aSecondSearchShowsItsOwnResults() {
        MainActivity main = home();
        click(main, "搜索");
        Activity search = next(main);
        EditText keyword = search.findViewById(R.id.etKeyword);
        keyword.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        search(search, "手绘", "圣诞雪花手绘");
        assertTrue(shows(search, "雪花手绘"));
        search(search, "短甲", "酒红短甲");
        // The second search's results replace the first's rather than adding to them.
        assertTrue(shows(search, "酒红短甲") && !shows(search, "雪花手绘"));
    }

    /** Types the keyword, waits for the instant results to show the text, then searches. */
    private static void search(Activity search, String word, String instant) {
        EditText keyword = search.findViewById(R.id.etKeyword);
        keyword.setText(word);
        // Instant results come while typing; waiting for them keeps them from landing after the
        // submitted search.
        waitFor(() -> shows(search, instant));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 综合 is one of the tabs a submitted search shows, so its presence marks the results as
        // loaded.
        waitFor(() -> shows(search, "综合"));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        IndexSearchActivity search = open(IndexSearchActivity.class);
        ((EditText) search.findViewById(R.id.etKeyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting with nothing typed must show the refusal toast and no results.
        assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());
    }
}
