/*
 * Drives MainActivity against the shared CloudStubServer while forcing failure states: an expired
 * token through tokenTtlMs, empty lists through the emptied set, and no network through
 * TodayTabTest.offline. Each test changes that state inside try and restores it in finally,
 * because the static server and the connectivity setting carry over to the tests that run later.
 * After each user action, settle() lets replies and main-looper posts finish before anything is
 * asserted.
 */
package com.velvavio.babylisten.fragment;

import static com.velvavio.babylisten.fragment.ClassifyTabTest.grid;
import static com.velvavio.babylisten.fragment.ClassifyTabTest.pull;
import static com.velvavio.babylisten.fragment.MineTabTest.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.ui.user.VIPCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** How the tabs meet an expired login, empty lists and a missing network. */
@Config(qualifiers = "h1500dp")
public class ApiHandlingTest extends AppTestBase {

    /**
     * With the token expired (ret "3"), signing in says the login expired; the VIP centre that the
     * header opens logs out and goes to the Login screen, and the Mine tab asks for a login again.
     */
    @Test
    public void expiredTokenLogsOut() throws Exception {
        // The controller is kept, not just the activity, so the test can pause and resume the Mine
        // tab at the end.
        ActivityController<MainActivity> c = MineTabTest.openMineTab();
        MainActivity main = c.get();
        // The nanoTime suffix gives each run its own user on the shared server, for example
        // expiry4217.
        String name = "expiry" + System.nanoTime() % 100000;
        MineTabTest.register(name);
        MineTabTest.logIn(main, name);
        // The old TTL is saved for the finally block. Setting it to 0 makes the token just issued
        // at login count as expired on the next signed-in request.
        long ttl = server.tokenTtlMs;
        server.tokenTtlMs = 0;
        try {
            // Clears earlier dialogs so that the prompt read below comes from this click.
            ShadowDialog.reset();
            main.findViewById(R.id.ib_sign_in_mine).performClick();
            settle();
            assertEquals(main.getString(R.string.user_expiry), prompt());

            main.findViewById(R.id.ll_unlogin).performClick();
            // The header click only queues an intent; start() builds that screen and lets it load.
            Activity vip = ClassifyTabTest.start(shadowOf(main).getNextStartedActivity());
            assertTrue(vip instanceof VIPCenterActivity);
            assertFalse(MyApp.getInstance().isLoggedIn());
            assertTrue(MyApp.getInstance().getUserPrefs().getToken().isEmpty());
            // Advances the main looper's clock by 2 s so the VIP centre's delayed move to the
            // Login screen runs before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

            // Pausing and resuming runs the Mine tab's resume path again, so it shows the
            // logged-out view.
            c.pause().resume();
            settle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unlogin_mine).getVisibility());
        } finally {
            // Restored even on failure, since a TTL of 0 left on the static server would expire
            // every later test's login.
            server.tokenTtlMs = ttl;
        }
    }

    /**
     * Empty lists from the server: a Classify refresh clears the grids and categories it showed
     * before; a start shows Today's retry view, and Recommend's rows stay blank without a crash.
     */
    @Test
    public void emptyListsShowEmptyTabs() {
        MainActivity main = ClassifyTabTest.openClassifyTab();
        ListView list = (ListView) main.findViewById(R.id.lv_classify);
        // The first grid must have items before the lists are emptied, or the zero counts below
        // would prove nothing about a refresh clearing them.
        assertTrue(grid(list, 0).getAdapter().getCount() > 0);
        // The server returns each named list empty while it is in the set; finally clears the set.
        server.emptied.addAll(Arrays.asList("categories", "ages", "scenes", "earlies", "albums", "tracks", "banners"));
        try {
            pull(list);
            settle();
            // s runs over the three property sections: 0 age, 1 scene, 2 early education.
            for (int s = 0; s < 3; s++) {
                assertEquals(0, grid(list, s).getAdapter().getCount());
            }
            main.findViewById(R.id.iv_tell_story).performClick();
            // With no categories loaded, tapping a category image starts no screen at all.
            assertNull(shadowOf(main).getNextStartedActivity());

            // A second MainActivity checks the start path with empty lists, which differs from a
            // refresh of one already filled.
            MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            settle();
            assertEquals(View.VISIBLE, fresh.findViewById(R.id.loading_fail_view).getVisibility());
            fresh.findViewById(R.id.tv_tab_recommend).performClick();
            settle();
            // The second child of the first Recommend row is its text, left blank when the server
            // sends no items.
            assertEquals("", ((TextView) ((ViewGroup) fresh.findViewById(R.id.iv_row1)).getChildAt(1)).getText().toString());
        } finally {
            server.emptied.clear();
        }
    }

    /**
     * Offline, the Mine tab's sign-in shows the no-network dialog, and pulling Classify prompts to
     * check the network and keeps the grids it has.
     */
    @Test
    public void offlinePromptsToCheckNetwork() throws Exception {
        ActivityController<MainActivity> c = MineTabTest.openMineTab();
        MainActivity main = c.get();
        String name = "offline" + System.nanoTime() % 100000;
        MineTabTest.register(name);
        MineTabTest.logIn(main, name);
        // offline() returns the network info it replaced; finally hands it back to online().
        NetworkInfo network = TodayTabTest.offline();
        try {
            main.findViewById(R.id.ib_sign_in_mine).performClick();
            settle();
            // Only the no-network dialog has the ib_iknow button, which identifies it among the
            // dialogs shown.
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ib_iknow));

            main.findViewById(R.id.tv_tab_classify).performClick();
            ListView list = (ListView) main.findViewById(R.id.lv_classify);
            // Cleared so that prompt() after the pull reads the pull's message.
            ShadowDialog.reset();
            pull(list);
            settle();
            assertEquals(main.getString(R.string.check_internet), prompt());
            // The six age tabs loaded while online are still in the first grid after the failed
            // refresh.
            assertEquals(6, grid(list, 0).getAdapter().getCount());
        } finally {
            TodayTabTest.online(network);
        }
    }
}
