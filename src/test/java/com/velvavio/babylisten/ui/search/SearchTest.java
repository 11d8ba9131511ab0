package com.velvavio.babylisten.ui.search;

import static com.velvavio.babylisten.fragment.ClassifyTabTest.start;
import static com.velvavio.babylisten.fragment.MineTabTest.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.fragment.TodayTabTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchTest extends AppTestBase {

    /** The search screen as the Recommend tab's header opens it. */
    private static SearchActivity openSearch() throws Exception {
        MainActivity main = TodayTabTest.start();
        main.findViewById(R.id.tv_tab_recommend).performClick();
        ((HeaderView) main.findViewById(R.id.headerview_recommend)).getImageRight().performClick();
        return (SearchActivity) start(shadowOf(main).getNextStartedActivity());
    }

    /** Starts the results screen the search screen opened, and checks it searches for keyword. */
    private static SearchDetailActivity results(SearchActivity search, String keyword) throws Exception {
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(keyword, next.getStringExtra(SearchDetailActivity.KEYWORD));
        return (SearchDetailActivity) start(next);
    }

    /** The rows in the album (type 1), song (2) and video (3) tabs. */
    private static List<String> tab(SearchDetailActivity detail, int type) {
        List<String> names = new ArrayList<>();
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt(SearchDetailFragment.TYPE) == type) {
                ListView list = (ListView) f.getView().findViewById(R.id.lv_search_detail);
                // Headers and footers are skipped. Only the rows between them are MusicDetail
                // items.
                for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                    names.add(((MusicDetail) list.getItemAtPosition(i)).name);
                }
            }
        }
        return names;
    }

    /**
     * A hot word from the server and a typed keyword each open the results with their album, song
     * and video tabs filled from the server's search; an empty keyword only prompts.
     */
    @Test
    public void hotWordAndKeywordGiveResultTabs() throws Exception {
        SearchActivity search = openSearch();
        // the catalogue's hot words and the words searched with hits, the most searched first
        assertTrue(search.gvHotLabel.getAdapter().getCount() >= 6);
        String hot = ((TextView) search.gvHotLabel.getChildAt(0).findViewById(R.id.tv_lable)).getText().toString();
        // The first hot word is searched with its label text, which results() checks against the
        // keyword extra.
        search.gvHotLabel.performItemClick(search.gvHotLabel.getChildAt(0), 0, 0);
        SearchDetailActivity detail = results(search, hot);
        // For a hot word any hit in any tab is enough. The exact lists are checked for the typed
        // keyword.
        assertTrue(tab(detail, 1).size() + tab(detail, 2).size()
                + tab(detail, 3).size() > 0);

        // Clears the dialogs recorded so far, so an earlier dialog cannot pass for the
        // empty-keyword prompt.
        ShadowDialog.reset();
        search.flSearch.performClick();
        search.ibSearch.performClick();
        assertEquals(search.getString(R.string.search_empty_remind), prompt());
        // An empty keyword only prompts and starts no screen.
        assertNull(shadowOf(search).getNextStartedActivity());
        search.etSearch.setText("儿歌");
        search.ibSearch.performClick();
        detail = results(search, "儿歌");
        // The expected lists are in the order the server returns them, per tab.
        assertEquals(Arrays.asList("宝宝儿歌精选", "数字儿歌"), tab(detail, 1));
        assertEquals(Arrays.asList("小星星", "两只老虎", "小燕子", "数字歌", "一二三四五"), tab(detail, 2));
        assertEquals(Arrays.asList("小星星动画", "两只老虎动画", "拔萝卜动画"), tab(detail, 3));
        assertEquals(View.GONE, detail.emptyView.getVisibility());
    }

    /**
     * A keyword that finds nothing shows the empty results with the feedback button; the feedback
     * screen refuses an empty text and sends a typed one to the server.
     */
    @Test
    public void noHitsSendFeedback() throws Exception {
        SearchActivity search = openSearch();
        search.flSearch.performClick();
        search.etSearch.setText("恐龙");
        search.ibSearch.performClick();
        SearchDetailActivity detail = results(search, "恐龙");
        assertEquals(View.VISIBLE, detail.emptyView.getVisibility());
        // With no hits, the data layout is hidden and the empty view with the feedback button
        // shows.
        assertEquals(View.GONE, detail.llHasData.getVisibility());

        detail.ibTellMe.performClick();
        SearchCallbackActivity feedback = (SearchCallbackActivity) start(shadowOf(detail).getNextStartedActivity());
        // The count taken first proves that blank text sends nothing.
        int sent = server.feedback.size();
        ShadowDialog.reset();
        // Whitespace-only text counts as empty.
        feedback.etContent.setText("  ");
        feedback.ibSend.performClick();
        settle();
        assertEquals(feedback.getString(R.string.search_empty_remind), prompt());
        assertEquals(sent, server.feedback.size());

        feedback.etContent.setText("想听恐龙的故事");
        feedback.ibSend.performClick();
        settle();
        // The most recent entry is the one this send produced.
        Map<String, String> got = server.feedback.get(server.feedback.size() - 1);
        assertEquals("searchFeedback", got.get("kind"));
        assertEquals("想听恐龙的故事", got.get("content"));
        TextView tips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips);
        assertEquals(feedback.getString(R.string.commit_success), tips.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_iknow).performClick();
        // Tapping the confirm button in the success dialog closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }
}
