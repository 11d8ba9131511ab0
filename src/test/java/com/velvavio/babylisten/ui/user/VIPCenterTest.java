/*
 * Robolectric tests of the member centre. Each logs in a fresh account and opens the centre from
 * the Mine header, then edits one part of the profile through its dialogs or child screens. It
 * checks the result both in the server's getUserInfo content and in the centre's own views. Wheels
 * in the birthday and region dialogs are NumberPickers turned by spin. The avatar test plays the
 * camera and crop results through ShadowActivity and compares the uploaded bytes and colours.
 * openCentre sets the shared fields, so each test calls it first.
 */
package com.velvavio.babylisten.ui.user;

import static com.velvavio.babylisten.fragment.MineTabTest.call;
import static com.velvavio.babylisten.fragment.MineTabTest.form;
import static com.velvavio.babylisten.ui.user.LoginTest.open;
import static com.velvavio.babylisten.ui.user.LoginTest.tap;
import static com.velvavio.babylisten.ui.user.LoginTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.fragment.MineTabTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

/**
 * Native graphics gives bitmaps real pixels, which JPEG compress, decode and getPixel in
 * assertGreen depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VIPCenterTest extends AppTestBase {
    /**
     * The fields mine, main and token are set by openCentre; the avatar test resumes mine later to
     * refresh the Mine tab.
     */
    private ActivityController<MainActivity> mine;
    private MainActivity main;
    private String token;

    /** Logs a new account in and opens the member centre from the Mine tab's header. */
    private ActivityController<VIPCenterActivity> openCentre() throws Exception {
        mine = MineTabTest.openMineTab();
        main = mine.get();
        String name = "vip" + System.nanoTime() % 100000;
        token = MineTabTest.register(name);
        MineTabTest.logIn(main, name);
        GlobalConstants.SharedState.currentAccount = null;
        main.findViewById(R.id.ll_unlogin).performClick();
        // The centre is built from the intent the header tap recorded, set up and made visible so
        // its views are laid out. The controller is returned so tests can pause and resume it.
        ActivityController<VIPCenterActivity> c = Robolectric.buildActivity(VIPCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        settle();
        return c;
    }

    /** The account's field as the stand-in holds it. */
    private String field(String name) throws Exception {
        JsonObject reply = JsonParser.parseString(call("/baby/api/t1/user/getUserInfo", form("token", token))).getAsJsonObject();
        // This reads the named entry of the reply's content object as a string, e.g. "2" for sex.
        return reply.getAsJsonObject("content").get(name).getAsString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns wheel i of the dialog's wheel view to value, as a user's scroll does. */
    private static void spin(int view, int i, int value) {
        // Wheel i is child i of the dialog's wheel view; editProfile uses 0 for the year, 1 for
        // the month and 2 for the day.
        NumberPicker wheel = (NumberPicker) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(view)).getChildAt(i);
        int old = wheel.getValue();
        wheel.setValue(value);
        // setValue does not call the change listener, so the test calls it by hand when the wheel
        // has one.
        if (shadowOf(wheel).getOnValueChangeListener() != null) {
            // The new value is read back from the wheel rather than taken from the argument, so
            // the listener gets what the wheel actually holds.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
        }
    }

    /** The colour at the middle of the image, checked against the cropped picture's. */
    private static void assertGreen(Bitmap b) {
        // The centre pixel is compared with a tolerance of 12 per channel to absorb JPEG rounding;
        // e.g. red 20 accepts 8 to 32.
        int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        assertEquals(20, Color.red(px), 12);
        assertEquals(160, Color.green(px), 12);
        assertEquals(60, Color.blue(px), 12);
    }

    /** A wrong code binds nothing; the code sent to the phone binds it and the member centre shows it. */
    @Test
    public void bindPhone() throws Exception {
        ActivityController<VIPCenterActivity> c = openCentre();
        VIPCenterActivity vip = c.get();
        Activity bind = open(vip, R.id.ll_phone);
        String phone = RegisterTest.newPhone();
        type(bind, R.id.et_phone_find_pwd, phone);
        tap(bind, R.id.tv_getvericode_find_pwd);
        String code = server.sentCodes.get(phone);
        // The wrong code is chosen to differ from the sent one.
        type(bind, R.id.et_vericode_find_pwd, code.equals("000000") ? "111111" : "000000");
        assertEquals(bind.getString(R.string.verity_code_error), tap(bind, R.id.tv_verify_find_pwd));
        // A refused code leaves the phone field empty on the server.
        assertEquals("", field("phone"));

        type(bind, R.id.et_vericode_find_pwd, code);
        tap(bind, R.id.tv_verify_find_pwd);
        assertTrue(bind.isFinishing());
        assertEquals(phone, field("phone"));
        // Pausing and resuming makes the centre read the bound phone again.
        c.pause().resume();
        assertEquals(phone, text(vip, R.id.tv_phone));
    }

    /**
     * A blank nickname sends nothing and a new one is saved; gender is saved; a future birthday
     * is not sent and a past one is; the chosen region is saved; each shows in the member centre.
     */
    @Test
    public void editProfile() throws Exception {
        VIPCenterActivity vip = openCentre().get();
        String name = field("nickname");
        vip.findViewById(R.id.ll_nickname).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name_myspecial)).setText("  ");
        d.findViewById(R.id.tv_save_myspecial).performClick();
        settle();
        // A blank nickname leaves the server's nickname unchanged.
        assertEquals(name, field("nickname"));
        vip.findViewById(R.id.ll_nickname).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name_myspecial)).setText("小星星");
        press(d.findViewById(R.id.tv_save_myspecial));
        assertEquals("小星星", field("nickname"));
        assertEquals("小星星", text(vip, R.id.tv_nickname));

        press(vip.findViewById(R.id.rb_girl));
        assertEquals("2", field("sex"));

        vip.findViewById(R.id.ll_birth).performClick();
        // Only month and day are turned, so the year stays at the wheel's initial value.
        spin(R.id.birthview, 1, 12);
        spin(R.id.birthview, 2, 31);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete_birthday));
        // The year wheel ends at this year, so only on 31 December is the last day not to come.
        boolean future = LocalDate.now().getDayOfYear() < LocalDate.now().lengthOfYear();
        // The server's format is year, then 年, two-digit month, 月, two-digit day and 日.
        assertEquals(future ? "" : LocalDate.now().getYear() + "年12月31日", field("birthday"));
        vip.findViewById(R.id.ll_birth).performClick();
        spin(R.id.birthview, 0, 2015);
        spin(R.id.birthview, 1, 6);
        spin(R.id.birthview, 2, 1);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete_birthday));
        // Month 6 and day 1 are stored zero-padded.
        assertEquals("2015年06月01日", field("birthday"));
        assertEquals("2015年06月01日", text(vip, R.id.tv_birth));

        vip.findViewById(R.id.ll_region).performClick();
        NumberPicker province = (NumberPicker) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.regionview)).getChildAt(0);
        // The province is picked by its displayed name, and the second wheel is set to index 1,
        // which the test expects to be saved as 深圳.
        spin(R.id.regionview, 0, Arrays.asList(province.getDisplayedValues()).indexOf("广东"));
        spin(R.id.regionview, 1, 1);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete_region));
        assertEquals("广东 深圳", field("city"));
        assertEquals("广东 深圳", text(vip, R.id.tv_region));
    }

    /**
     * Change avatar → camera → crop: the stand-in receives the cropped picture's bytes, and the
     * member centre and then the Mine tab show it.
     */
    @Test
    public void avatarUpload() throws Exception {
        ActivityController<VIPCenterActivity> c = openCentre();
        VIPCenterActivity vip = c.get();
        // Mounted storage and granted permissions let the capture path start the camera intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        vip.findViewById(R.id.ll_change_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_capture).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(vip).getNextStartedActivityForResult();
        // No camera runs, so the test writes the photo itself at the path the app passed in
        // EXTRA_OUTPUT.
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The capture is a 200 by 150 JPEG with zeroed pixels, so it is not green.
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A successful capture result makes the centre request a crop of the same file.
        shadowOf(vip).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(vip).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.rgb(20, 160, 60));
        // The crop result carries a 64 by 64 bitmap filled with rgb 20, 160, 60 in its "data"
        // extra.
        shadowOf(vip).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        settle();

        // This downloads whatever the account's avatar field points to.
        byte[] sent = new OkHttpClient().newCall(new Request.Builder().url(field("avatar")).build()).execute().body().bytes();
        // The sent bytes match the photo file's current bytes and decode green, so the cropped
        // picture was written back over the capture.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), sent);
        assertGreen(BitmapFactory.decodeByteArray(sent, 0, sent.length));
        assertGreen(((BitmapDrawable) ((ImageView) vip.findViewById(R.id.iv_avatar)).getDrawable()).getBitmap());
        vip.finish();
        // Resuming the Mine tab after the centre finishes makes it show the new avatar.
        mine.pause().resume();
        settle();
        assertGreen(((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_avatar_mine)).getDrawable()).getBitmap());
    }

    /**
     * Clicks the view, then settles before anything is checked.
     */
    private static void press(android.view.View v) {
        v.performClick();
        settle();
    }
}
