package com.velvavio.babylisten.ui.user;

import static com.velvavio.babylisten.fragment.MineTabTest.call;
import static com.velvavio.babylisten.fragment.MineTabTest.form;
import static com.velvavio.babylisten.ui.user.LoginTest.open;
import static com.velvavio.babylisten.ui.user.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.fragment.MineTabTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PointsTest extends AppTestBase {
    private MainActivity main;
    private String token;

    private void logIn() throws Exception {
        main = MineTabTest.openMineTab().get();
        String name = "points" + System.nanoTime() % 100000;
        token = MineTabTest.register(name);
        MineTabTest.logIn(main, name);
    }

    /** The account's coins and points as the stand-in holds them, e.g. "5/1". */
    private String balance() throws Exception {
        // The regex requires points to come before integral in the reply and swaps them to
        // integral first. With points 1 and integral 5, the result is "5/1".
        return call("/baby/api/t1/user/getUS", form("token", token))
                .replaceAll(".*\"points\":(\\d+).*\"integral\":(\\d+).*", "$2/$1");
    }

    private String header() {
        // Same order as balance(): energy, then beans.
        return ((TextView) main.findViewById(R.id.tv_energy_mine)).getText() + "/"
                + ((TextView) main.findViewById(R.id.tv_bean_mine)).getText();
    }

    /**
     * The Mine tab's sign-in adds the day's coins and points once, on the account and in the
     * header, with the day's dialog; a second sign-in that day is refused and adds nothing.
     */
    @Test
    public void signInOncePerDay() throws Exception {
        logIn();
        tap(main, R.id.ib_sign_in_mine);
        assertEquals("5/1", balance());
        // The first day's sign-in gives 5 and 1, and the header shows both behind their labels.
        assertEquals(main.getString(R.string.mine_energy) + 5 + "/" + main.getString(R.string.mine_bean) + 1, header());
        assertEquals(main.getString(R.string.mine_sign_day1) + 1 + main.getString(R.string.mine_sign_day2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_days)).getText().toString());

        // A second sign-in the same day must change neither the account nor the header.
        assertEquals(main.getString(R.string.mine_sign_already), tap(main, R.id.ib_sign_in_mine));
        assertEquals("5/1", balance());
        assertEquals(main.getString(R.string.mine_energy) + 5 + "/" + main.getString(R.string.mine_bean) + 1, header());
    }

    /** The gift mall loads the mall address the server gives; sharing the app earns the share's points. */
    @Test
    public void giftMallAndShareApp() throws Exception {
        logIn();
        Activity mall = open(main, R.id.ib_gift_exchange_mine);
        assertEquals(server.base + "/baby/resources/mall/index.html",
                shadowOf((WebView) mall.findViewById(R.id.webView)).getLastLoadedUrl());

        // Nothing is earned before the share.
        assertEquals("0/0", balance());
        main.findViewById(R.id.ib_invite_friend_mine).performClick();
        // Sharing to WeChat adds 2 to points only.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_weixin).performClick();
        settle();
        assertEquals("0/2", balance());
    }
}
