package com.velvavio.babylisten.ui.user;

import static com.velvavio.babylisten.fragment.MineTabTest.call;
import static com.velvavio.babylisten.fragment.MineTabTest.form;
import static com.velvavio.babylisten.fragment.MineTabTest.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.fragment.ClassifyTabTest;
import com.velvavio.babylisten.fragment.MineTabTest;
import com.velvavio.babylisten.utils.Md5Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    /** Starts the screen that a tap on the view with this id opened. */
    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        settle();
        return ClassifyTabTest.start(shadowOf(from).getNextStartedActivity());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the prompt it led to, once the stand-in has answered. */
    static String tap(Activity a, int id) {
        // Without the reset, a dialog left by an earlier tap could be returned as this tap's
        // prompt.
        ShadowDialog.reset();
        a.findViewById(id).performClick();
        settle();
        return prompt();
    }

    /** The text of the tips dialog shown last. */
    static String tips() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString();
    }

    /** The ret code the stand-in answers to a login with this password. */
    static String loginRet(String name, String pwd) throws Exception {
        // The password goes over as its MD5, as the app sends it. The regex keeps only the ret
        // digits. If a reply has no ret field, replaceAll returns it whole and the comparison
        // fails.
        return call("/baby/api/t1/user/login", form("username", name, "password", Md5Utils.md5(pwd)))
                .replaceAll(".*\"ret\":\"(\\d+)\".*", "$1");
    }

    /**
     * The Login screen refuses empty fields and a wrong password and stays; WeChat sign-in ends
     * cancelled and leaves the user logged out; the right password logs in. Logging out in the
     * member centre ends the session: the stand-in refuses the old token and Mine is logged out.
     */
    @Test
    public void loginWeChatAndLogout() throws Exception {
        ActivityController<MainActivity> c = MineTabTest.openMineTab();
        MainActivity main = c.get();
        String name = "login" + System.nanoTime() % 100000;
        MineTabTest.register(name);
        // While logged out, this header opens Login. Once logged in, the same view opens the
        // member centre.
        Activity login = open(main, R.id.ll_unlogin);
        assertEquals(login.getString(R.string.username_empty), tap(login, R.id.ib_login_login));
        type(login, R.id.et_username_login, name);
        assertEquals(login.getString(R.string.login_input_pwd), tap(login, R.id.ib_login_login));
        type(login, R.id.et_pwd_login, "secret2");
        // This message is the server's own text, not a string resource.
        assertEquals("用户名或密码错误", tap(login, R.id.ib_login_login));
        // WeChat sign-in ends cancelled here, so Login must stay and nobody is logged in.
        tap(login, R.id.ib_weixin_login);
        assertFalse(login.isFinishing());
        assertFalse(MyApp.getInstance().isLoggedIn());

        type(login, R.id.et_pwd_login, "secret1");
        tap(login, R.id.ib_login_login);
        assertTrue(login.isFinishing());
        String token = MyApp.getInstance().getUserPrefs().getToken();
        // ret 1 means the server accepts the token.
        assertTrue(call("/baby/api/t1/user/getUserInfo", form("token", token)).contains("\"ret\":\"1\""));

        Activity vip = open(main, R.id.ll_unlogin);
        tap(vip, R.id.ib_logout);
        assertTrue(vip.isFinishing());
        assertFalse(MyApp.getInstance().isLoggedIn());
        // After logout the server answers ret 3 to the same token.
        assertTrue(call("/baby/api/t1/user/getUserInfo", form("token", token)).contains("\"ret\":\"3\""));
        // The Mine tab redraws its login state only on resume.
        c.pause().resume();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unlogin_mine).getVisibility());
    }

    /**
     * Forgotten password by mail: an unknown address is refused, a known one gets the mail tip
     * and a code is mailed. By phone: the code sent to the phone opens the reset screen, and the
     * new password logs in while the old one is refused.
     */
    @Test
    public void findPasswordByMailAndPhone() throws Exception {
        MainActivity main = MineTabTest.openMineTab().get();
        String name = "forgot" + System.nanoTime() % 100000, phone = RegisterTest.newPhone();
        MineTabTest.register(name);
        // The phone account is made through the API with the code the server recorded, not through
        // the screens.
        call("/baby/api/t1/user/getCode", form("mobile", phone, "type", "1"));
        call("/baby/api/t1/user/m_register", form("mobile", phone, "code", server.sentCodes.get(phone),
                "password", Md5Utils.md5("secret1")));
        Activity login = open(main, R.id.ll_unlogin);
        Activity find = open(login, R.id.tv_forget_pwd_login);

        Activity mail = open(find, R.id.tv_use_email_find_find_pwd);
        type(mail, R.id.et_email_find_pwd, "nobody@example.com");
        assertEquals(mail.getString(R.string.email_not_exist), tap(mail, R.id.tv_verify_find_pwd));
        // register(name) gives the account this address, so it is the known one.
        type(mail, R.id.et_email_find_pwd, name + "@example.com");
        tap(mail, R.id.tv_verify_find_pwd);
        assertEquals(mail.getString(R.string.email_modify_pwd), tips());
        assertTrue(server.sentCodes.containsKey(name + "@example.com"));

        type(find, R.id.et_phone_find_pwd, phone);
        tap(find, R.id.tv_getvericode_find_pwd);
        type(find, R.id.et_vericode_find_pwd, server.sentCodes.get(phone));
        Activity reset = open(find, R.id.tv_verify_find_pwd);
        // Opening the reset screen finishes the find screen.
        assertTrue(find.isFinishing());
        type(reset, R.id.et_pwd_reset_pwd, "newpass1");
        type(reset, R.id.et_pwd_ensure_reset_pwd, "newpass1");
        tap(reset, R.id.tv_commit_reset_pwd);
        assertEquals(reset.getString(R.string.commit_success), tips());
        // The old password no longer logs in.
        assertEquals("0", loginRet(phone, "secret1"));

        // Login is still open beneath and is reused with the new password.
        type(login, R.id.et_username_login, phone);
        type(login, R.id.et_pwd_login, "newpass1");
        tap(login, R.id.ib_login_login);
        assertTrue(MyApp.getInstance().isLoggedIn());
    }
}
