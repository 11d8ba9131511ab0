package com.velvavio.babylisten.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.user.LoginBean;
import com.velvavio.babylisten.mvpview.activity.ActivityCenterActivity;
import com.velvavio.babylisten.mvpview.story.MyStoryActivity;
import com.velvavio.babylisten.ui.SettingActivity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.ui.download.MyDownloadctivity;
import com.velvavio.babylisten.ui.history.HistoryActivity;
import com.velvavio.babylisten.ui.like.LikeActivity;
import com.velvavio.babylisten.ui.special.MySpecialActivity;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.ui.user.VIPCenterActivity;
import com.velvavio.babylisten.utils.Md5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest extends AppTestBase {
    private static final Class<?>[] ROWS = {MiguReadActivity.class, ActivityCenterActivity.class, MyStoryActivity.class,
            HistoryActivity.class, LikeActivity.class, MySpecialActivity.class, MyDownloadctivity.class};

    public static ActivityController<MainActivity> openMineTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        c.get().findViewById(R.id.tv_tab_mine).performClick();
        settle();
        return c;
    }

    /** A call to the stand-in from outside the app, as from the account's other device. */
    static String call(String path, RequestBody body) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(server.base + path).post(body).build())
                .execute().body().string();
    }

    static RequestBody form(String... kv) {
        FormEncodingBuilder b = new FormEncodingBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        return b.build();
    }

    /** Registers an account (password hashed as the app sends it); returns its token. */
    static String register(String name) throws IOException {
        return new Gson().fromJson(call("/baby/api/t1/user/register", form("username", name,
                "password", Md5Utils.md5("secret1"), "email", name + "@example.com")), LoginBean.class).content.token;
    }

    /** Logs in through the Login screen that the logged-out Mine header opens. */
    static void logIn(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.ll_unlogin).performClick();
        Activity login = ClassifyTabTest.start(shadowOf(main).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.et_username_login)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("secret1");
        login.findViewById(R.id.ib_login_login).performClick();
        settle();
        assertTrue(login.isFinishing());
    }

    /** The text of the last prompt shown since ShadowDialog.reset() (prompts close by themselves), or null. */
    public static String prompt() {
        String text = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = (TextView) d.findViewById(R.id.tv_decs_prompt);
            text = t != null ? t.getText().toString() : text;
        }
        return text;
    }

    private static void clickRow(MainActivity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.lv_list_mine);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Logged out, the header offers the Login screen; rows and buttons that need an account ask
     * for a login and open nothing, the others open their screens.
     */
    @Test
    public void loggedOutAsksForLogin() {
        MainActivity main = openMineTab().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unlogin_mine).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_login_mine).getVisibility());
        main.findViewById(R.id.ll_unlogin).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        for (int row = 0; row < ROWS.length; row++) {
            ShadowDialog.reset();
            clickRow(main, row);
            boolean needsLogin = row >= 3 && row <= 5;
            assertEquals(needsLogin ? null : ROWS[row].getName(), next(main));
            assertEquals(needsLogin ? main.getString(R.string.login_first) : null, prompt());
        }
        for (int button : new int[]{R.id.ib_sign_in_mine, R.id.ib_gift_exchange_mine}) {
            ShadowDialog.reset();
            main.findViewById(button).performClick();
            assertNull(next(main));
            assertEquals(main.getString(R.string.login_first), prompt());
        }
        main.findViewById(R.id.ib_setting_mine).performClick();
        assertEquals(SettingActivity.class.getName(), next(main));
    }

    /**
     * Logged in through the Login screen, the header shows the account's nickname and avatar, and
     * coins and points as getUS answers them (earned after this login); the rows that needed a
     * login open their screens and the header opens the VIP centre.
     */
    @Test
    public void loggedInShowsAccount() throws Exception {
        ActivityController<MainActivity> c = openMineTab();
        MainActivity main = c.get();
        String name = "mine" + System.nanoTime() % 100000;
        byte[] png = new OkHttpClient().newCall(new Request.Builder().url(server.base + "/img/face.png").build())
                .execute().body().bytes();
        String token = register(name);
        call("/baby/api/t1/user/modifyAvatar", new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("token", token)
                .addFormDataPart("pic", "face.png", RequestBody.create(MediaType.parse("image/png"), png)).build());
        logIn(main, name);
        call("/baby/api/t1/user/sign", form("token", token));
        c.pause().resume(); // back on the Mine tab
        settle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login_mine).getVisibility());
        assertEquals(name + main.getString(R.string.mine_username_suffix),
                ((TextView) main.findViewById(R.id.tv_name_mine)).getText().toString());
        assertEquals(main.getString(R.string.mine_energy) + 5, ((TextView) main.findViewById(R.id.tv_energy_mine)).getText().toString());
        assertEquals(main.getString(R.string.mine_bean) + 1, ((TextView) main.findViewById(R.id.tv_bean_mine)).getText().toString());
        View avatar = main.findViewById(R.id.iv_avatar_mine);
        Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(shown)); // starts Glide's cross-fade from the placeholder
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        avatar.draw(new Canvas(shown));
        int want = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1);
        int got = shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) { // Glide decodes to RGB 565
            assertEquals(want >> shift & 255, got >> shift & 255, 8);
        }
        for (int row = 3; row <= 5; row++) {
            clickRow(main, row);
            assertEquals(ROWS[row].getName(), next(main));
        }
        main.findViewById(R.id.ll_unlogin).performClick();
        assertEquals(VIPCenterActivity.class.getName(), next(main));
    }
}
