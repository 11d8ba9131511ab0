package com.prilara.lib.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.prilara.lib.toolbox.utils.ReflectUtil;
import com.prilara.lib.toolbox.utils.VersionUtil;
import com.umeng.socialize.utils.SocializePreferences;
import com.velvavio.babylisten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

    /**
     * The app's name and version as the manifest gives them; the speaker warning built from the
     * app's name, with the built-in texts where R holds no message strings.
     */
    @Test
    public void versionUtilGivesNameVersionAndWarning() {
        Application app = RuntimeEnvironment.getApplication();
        VersionUtil v = VersionUtil.getInstance(app);
        // Both expected values come from the test manifest.
        assertEquals("1.0.0", v.getAppVersionName());
        assertEquals("com.velvavio.babylisten", v.getPackageName());
        assertEquals("宝贝听听", v.getApplicationName());
        assertEquals("宝贝听听", VersionUtil.getAPPInfoName(app));
        // The expected text follows isZh(), so the test passes under either locale.
        assertEquals(v.isZh() ? "当前使用的 宝贝听听 应用与您所连接的设备不匹配！"
                : "Current 宝贝听听 application does not match with the connected device!",
                VersionUtil.getVerificateString(app));
    }

    /** Resource ids by name in the app's R; a missing name or class gives 0. */
    @Test
    public void reflectUtilLooksUpResourceIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> strings = ReflectUtil.findClassInR("com.velvavio.babylisten", "string");
        assertEquals(R.string.app_name, ReflectUtil.getIntInClassR(app, strings, "app_name"));
        // No message_head in R gives 0. This is the case where the built-in texts are used.
        assertEquals(0, ReflectUtil.getIntInClassR(app, strings, "message_head"));
        // An unknown package gives no class.
        assertNull(ReflectUtil.findClassInR("com.velvavio.nothing", "string"));
        // A null class gives 0 rather than throwing.
        assertEquals(0, ReflectUtil.getIntInClassR(app, null, "app_name"));
    }

    /** The share SDK's uid is kept; an empty one is stored as "". */
    @Test
    public void socializePreferencesKeepUid() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test starts with no uid stored.
        assertNull(SocializePreferences.getUid(app));
        SocializePreferences.setUid(app, "u-1001");
        assertEquals("u-1001", SocializePreferences.getUid(app));
        // Setting null stores "", so the next read gives "" rather than null.
        SocializePreferences.setUid(app, null);
        assertEquals("", SocializePreferences.getUid(app));
        // A null context gives null.
        assertNull(SocializePreferences.getUid(null));
    }
}
