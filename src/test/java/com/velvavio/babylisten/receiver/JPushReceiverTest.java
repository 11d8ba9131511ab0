/*
 * Drives the app's push-notification receiver under Robolectric and checks which screen each
 * tapped notification opens. tap() broadcasts a notification-received intent and then a
 * notification-opened intent with the same id and a JSON extra holding linktype and link. It then
 * drains the main looper and returns the next activity the application started. item() builds the
 * JSON reply used as the link for song and video types. only() checks the one-song list that the
 * player screens receive and returns that song.
 */
package com.velvavio.babylisten.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velvavio.babylisten.AppTestBase;
import com.velvavio.babylisten.PlayActivity;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiverTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts at 1 and goes up by one on each tap, so the received and opened broadcasts of one tap
     * share an id and later taps in the same test use a new one.
     */
    private int nextId = 1;

    /** Shows a notification whose extra carries linktype and link, and taps it; returns the screen it opened. */
    private Intent tap(int linkType, Object link) throws Exception {
        int id = nextId++;
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id));
        // The link is always sent as a string, so for types 3 and 5 the whole JSON object from
        // item() is serialized into the link field, nested inside the outer extra JSON.
        String extra = new JSONObject().put("linktype", linkType).put("link", link.toString()).toString();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Idling the main looper runs the receivers and any work they post before the
        // started-activity queue is read; without it the queue could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver started nothing, which the last assertion of the test
        // relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A song or video link: a reply with its fields under the prefix. */
    private static JSONObject item(String prefix, int id, String name, String path) throws Exception {
        // ret is put as the string "1", not a number, and the fields are named prefix_id,
        // prefix_name and prefix_path, e.g. music_id for a song.
        return new JSONObject().put("ret", "1").put("content", new JSONObject().put(prefix + "_id", id)
                .put(prefix + "_name", name).put(prefix + "_path", path));
    }

    /**
     * Asserts the opened screen's class, a start position of 0 (the -1 default would expose a
     * missing extra) and a one-entry musicList, whose single song it returns.
     */
    private static MusicDetail only(Intent opened, Class<?> screen) {
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("position", -1));
        List<MusicDetail> list = opened.getParcelableArrayListExtra("musicList");
        assertEquals(1, list.size());
        return list.get(0);
    }

    /**
     * A tapped notification opens what its link names: a web page, an album, one song in the
     * player, one video; an unknown link type opens nothing.
     */
    @Test
    public void notificationsOpenTheirScreens() throws Exception {
        String page = server.base + "/baby/resources/activity/1.html";
        Intent web = tap(1, page);
        assertEquals(MiguReadActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra(MiguReadActivity.URL));

        Intent album = tap(2, "3");
        assertEquals(RecommendSpecialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra(RecommendSpecialActivity.ID, 0));

        MusicDetail song = only(tap(3, item("music", 101, "小星星", server.base + "/media/a101.wav")), PlayActivity.class);
        assertEquals(101, song.id);
        assertEquals("小星星", song.name);
        assertEquals(server.base + "/media/a101.wav", song.path);

        MusicDetail video = only(tap(5, item("video", 301, "小星星动画", server.base + "/media/v301.wav")), VideoPlayActivity.class);
        assertEquals(301, video.id);
        assertEquals(server.base + "/media/v301.wav", video.path);

        // Link type 9 is none of the types 1, 2, 3 and 5 checked above, and tap() must return null
        // because no activity was started.
        assertNull(tap(9, "3"));
    }
}
