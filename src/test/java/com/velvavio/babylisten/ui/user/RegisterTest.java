/*
 * Robolectric tests of the two registration forms reached from Login's register button, one by
 * phone and one by mail. Each step types into fields with LoginTest's type and reads the resulting
 * prompt with tap. It then asks the server through loginRet whether the credentials log in, so
 * each refusal is checked both on screen and on the account. Here a ret of "0" means no login and
 * "1" means success. Codes are read from server.sentCodes, keyed by phone number or address.
 */
package com.velvavio.babylisten.ui.user;

import static com.velvavio.babylisten.ui.user.LoginTest.loginRet;
import static com.velvavio.babylisten.ui.user.LoginTest.open;
import static com.velvavio.babylisten.ui.user.LoginTest.tap;
import static com.velvavio.babylisten.ui.user.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.MainActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.fragment.MineTabTest;

import org.junit.Test;

public class RegisterTest extends AppTestBase {

    /** A mobile number that no account has yet. */
    static String newPhone() {
        // "138" plus eight zero-padded digits makes an 11-digit number; e.g. a nanoTime ending in
        // 00042017 gives 13800042017.
        return "138" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /**
     * Fields keep their old text, so each attempt sets the code and both passwords again.
     */
    private static void fill(Activity reg, String code, String pwd, String ensure) {
        type(reg, R.id.et_vericode_phone_register, code);
        type(reg, R.id.et_pwd_phone_register, pwd);
        type(reg, R.id.et_pwd_ensure_phone_register, ensure);
    }

    /**
     * Register by phone (Login → free registration): a malformed number gets no code, a wrong
     * code and mismatched passwords are refused, and the code the stand-in sent registers the
     * phone and logs in.
     */
    @Test
    public void registerByPhone() throws Exception {
        MainActivity main = MineTabTest.openMineTab().get();
        // This goes from the Mine header to Login and on to the phone registration screen.
        Activity reg = open(open(main, R.id.ll_unlogin), R.id.ib_register_login);
        String phone = newPhone();
        // The number has 11 digits but the app treats it as malformed.
        type(reg, R.id.et_phone_phone_register, "12345678901");
        assertEquals(reg.getString(R.string.phone_format_error), tap(reg, R.id.tv_getvericode_phone_register));
        // No code was recorded for the malformed number, so the refusal came before any request.
        assertFalse(server.sentCodes.containsKey("12345678901"));
        type(reg, R.id.et_phone_phone_register, phone);
        tap(reg, R.id.tv_getvericode_phone_register);
        String code = server.sentCodes.get(phone);
        // The wrong code is chosen to differ from the real one: 111111 if the sent code is 000000,
        // else 000000.
        fill(reg, code.equals("000000") ? "111111" : "000000", "secret1", "secret1");
        assertEquals(reg.getString(R.string.verity_code_error), tap(reg, R.id.tv_register_phone_register));
        fill(reg, code, "secret1", "secret2");
        assertEquals(reg.getString(R.string.twice_pwd_disagree), tap(reg, R.id.tv_register_phone_register));
        // After both refusals the phone still cannot log in.
        assertEquals("0", loginRet(phone, "secret1"));

        fill(reg, code, "secret1", "secret1");
        tap(reg, R.id.tv_register_phone_register);
        assertTrue(reg.isFinishing());
        assertTrue(MyApp.getInstance().isLoggedIn());
        // The same credentials now log in, so the account exists on the server.
        assertEquals("1", loginRet(phone, "secret1"));
    }

    /**
     * Register by mail: a name already taken is reported when the field is left and refused at
     * registration, a malformed address is refused, and a free name with a good address
     * registers and logs in.
     */
    @Test
    public void registerByMail() throws Exception {
        MainActivity main = MineTabTest.openMineTab().get();
        // A third open switches from the phone form to the mail form.
        Activity reg = open(open(open(main, R.id.ll_unlogin), R.id.ib_register_login), R.id.tv_use_email_phone_register);
        String taken = "taken" + System.nanoTime() % 100000, name = "mail" + System.nanoTime() % 100000;
        // The taken name is registered before the form uses it.
        MineTabTest.register(taken);
        View user = reg.findViewById(R.id.et_username_email_register), mail = reg.findViewById(R.id.et_email_email_register);
        type(reg, R.id.et_username_email_register, taken);
        type(reg, R.id.et_email_email_register, name + "@example.com");
        type(reg, R.id.et_pwd_email_register, "secret1");
        type(reg, R.id.et_pwd_ensure_email_register, "secret1");
        user.requestFocus();
        // Moving focus from the username field to the mail field makes the username field lose
        // focus, which is when the name is checked.
        mail.requestFocus();
        // This lets the check's reply arrive before the prompt is read.
        settle();
        assertEquals(reg.getString(R.string.username_exist), MineTabTest.prompt());
        assertEquals(reg.getString(R.string.username_exist), tap(reg, R.id.tv_register_email_register));
        // The refused registration created no account under the address.
        assertEquals("0", loginRet(name + "@example.com", "secret1"));

        type(reg, R.id.et_username_email_register, name);
        user.requestFocus();
        // Focus is moved again so the new name is checked on leaving the field.
        mail.requestFocus();
        // The address has no @ and is refused before the account is created.
        type(reg, R.id.et_email_email_register, "mail.example.com");
        assertEquals(reg.getString(R.string.email_format_error), tap(reg, R.id.tv_register_email_register));
        assertEquals("0", loginRet(name, "secret1"));

        // All fields are typed again before the last, valid attempt.
        type(reg, R.id.et_email_email_register, name + "@example.com");
        type(reg, R.id.et_pwd_email_register, "secret1");
        type(reg, R.id.et_pwd_ensure_email_register, "secret1");
        tap(reg, R.id.tv_register_email_register);
        assertTrue(reg.isFinishing());
        assertTrue(MyApp.getInstance().isLoggedIn());
        assertEquals("1", loginRet(name + "@example.com", "secret1"));
    }
}
