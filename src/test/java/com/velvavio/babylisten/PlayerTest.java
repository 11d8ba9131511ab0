package com.velvavio.babylisten;

import static com.velvavio.babylisten.fragment.TodayTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.constants.GlobalConstants;
import com.velvavio.babylisten.fragment.ClassifyTabTest;
import com.velvavio.babylisten.fragment.MineTabTest;
import com.velvavio.babylisten.service.MusicService;
import com.velvavio.babylisten.ui.PopularActivity;
import com.velvavio.babylisten.ui.RecommendSpecialActivity;
import com.velvavio.babylisten.ui.download.DownloadTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerTest extends AppTestBase {
    private MusicService service;

    @Before
    public void startPlayer() {
        // These statics outlive a test, so each one starts from the same mode and level.
        GlobalConstants.ListModes.currentType = 2; // list loop, the app's default
        GlobalConstants.ProgressSteps.currentLevel = 0;
        // Cleared so the download button starts in its not-downloaded state.
        DownloadTest.clearDownloads();
        service = startMusicService();
    }

    /** Opens the page of album 1 (songs 小星星, 两只老虎, 小燕子), as an album tile does. */
    public static Activity openAlbum() throws Exception {
        return ClassifyTabTest.start(new Intent(RuntimeEnvironment.getApplication(), RecommendSpecialActivity.class)
                .putExtra(RecommendSpecialActivity.ID, 1));
    }

    /** Taps a song row of the album page; returns the player that opens. */
    public static PlayActivity tapRow(Activity album, int row) throws Exception {
        ListView list = (ListView) album.findViewById(R.id.lv_recomspecial);
        // Item positions count header views; rows of the adapter's data start after them.
        int pos = row + list.getHeaderViewsCount();
        // getChildAt counts only from the first visible row, so the first visible position is
        // taken off.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        return (PlayActivity) ClassifyTabTest.start(shadowOf(album).getNextStartedActivity());
    }

    /** The player's queue, as the screen that opened it handed it over. */
    public static List<MusicDetail> queue(PlayActivity p) {
        // Copied so the test can index the queue freely without going back through the intent.
        return new ArrayList<MusicDetail>(p.getIntent().<MusicDetail>getParcelableArrayListExtra(PlayActivity.MUSICLIST));
    }

    /** Runs the main looper's clock past the end of the song playing. */
    public static void endSong() {
        // Idles for what is left of the song plus 100 ms, so completion surely fires. With SONG_MS
        // at 20 minutes (the "20:00" label) and 10 minutes played, it idles 600100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_MS - player.getCurrentPosition() + 100));
    }

    /** The player shows the song, and the music service plays its media. */
    private void assertPlays(Activity p, MusicDetail song) {
        assertEquals(song.name, label(p, R.id.tv_name_player));
        assertTrue(service.isPlaying());
        // The data source proves the service's MediaPlayer holds this song, not just that the
        // label changed.
        assertEquals(DataSource.toDataSource(song.path), shadowOf(player).getDataSource());
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // The resource the drawable came from tells which icon the button shows.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The view with this id in the last dialog shown that has one, or null. */
    public static View inDialog(int id) {
        View found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The loop runs through every shown dialog, so a later dialog's view replaces an
            // earlier match.
            found = d.findViewById(id) != null ? d.findViewById(id) : found;
        }
        return found;
    }

    /** Taps a button and lets the main looper run what it sets off (the stand-in not waited for). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Play/pause keeps the place, the seek bar seeks, previous and next wrap round the queue; a
     * song's end replays it in single loop, plays any song of the queue in random play and the
     * next one, wrapping, in list loop. The mode button cycles and names each mode.
     */
    @Test
    public void controlsAndPlayModes() throws Exception {
        PlayActivity p = tapRow(openAlbum(), 0);
        List<MusicDetail> songs = queue(p);
        assertEquals(3, songs.size());
        assertPlays(p, songs.get(0));
        assertEquals(R.mipmap.btn_music_stop, icon(p, R.id.ib_play_player));
        assertEquals("20:00", label(p, R.id.tv_lrc_duration_player));

        SeekBar bar = (SeekBar) p.findViewById(R.id.sb_lrc_play_player);
        // Progress 50 is half the bar, so on a 20-minute song the seek lands at 10 minutes.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        settle();
        // Comparing whole minutes allows for playback moving on during settle.
        assertEquals(10, player.getCurrentPosition() / 60000);
        assertTrue(label(p, R.id.tv_lrc_currenttime_player).startsWith("10:"));
        click(p, R.id.ib_play_player);
        assertFalse(service.isPlaying());
        assertEquals(R.mipmap.btn_music_play, icon(p, R.id.ib_play_player));
        click(p, R.id.ib_play_player);
        assertPlays(p, songs.get(0));
        // Resuming keeps the place instead of starting the song over.
        assertEquals(10, player.getCurrentPosition() / 60000);

        // Previous from the first song wraps round to the last of the three.
        click(p, R.id.ib_pre_player);
        assertPlays(p, songs.get(2));
        click(p, R.id.ib_next_player);
        assertPlays(p, songs.get(0));

        // Listed in the order the button cycles from list loop, the mode set before each test.
        String[] modes = {string(R.string.single_loop), string(R.string.random_play), string(R.string.list_loop)};
        // Earlier dialogs are cleared so prompt() reads only what this click shows.
        ShadowDialog.reset();
        click(p, R.id.ib_playmode_player);
        assertEquals(modes[0], MineTabTest.prompt());
        endSong();
        assertPlays(p, songs.get(0));
        // Under a minute in, so the same song started again rather than going on.
        assertTrue(player.getCurrentPosition() < 60000);

        ShadowDialog.reset();
        click(p, R.id.ib_playmode_player);
        assertEquals(modes[1], MineTabTest.prompt());
        int at = 0;
        boolean jumped = false;
        for (int i = 0; i < 12; i++) { // in order twelve times by chance: (1/3)^12
            endSong();
            int now = -1;
            for (int k = 0; k < songs.size(); k++) {
                // Finds the playing song's index by its shown name; -1 if none matches.
                now = songs.get(k).name.equals(label(p, R.id.tv_name_player)) ? k : now;
            }
            assertPlays(p, songs.get(now));
            // Random play may repeat a song; the loop only needs one step that is not the next in
            // list order.
            jumped |= now != (at + 1) % 3;
            at = now;
        }
        assertTrue(jumped);

        ShadowDialog.reset();
        click(p, R.id.ib_playmode_player);
        assertEquals(modes[2], MineTabTest.prompt());
        for (int i = 1; i <= 3; i++) {
            endSong();
            // List loop carries on from wherever random play stopped, wrapping mod 3.
            assertPlays(p, songs.get((at + i) % 3));
        }
    }

    /** A song whose media fails while it prepares plays when it is asked for again. */
    @Test
    public void songThatFailedToPreparePlaysWhenAskedAgain() {
        String url = server.base + "/media/1.mp3";
        // Held in an array so the lambda can count the prepare attempts.
        int[] asked = {0}; // the first try never gets ready
        // The second value is the preparation delay: -1 never finishes preparing, 0 finishes as
        // soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, asked[0]++ == 0 ? -1 : 0));
        service.playFrom(url, 0);
        // The error comes while the first attempt is still preparing, before any playback.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Same url again: it has to prepare anew rather than count as the song already loaded.
        service.playFrom(url, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    /**
     * The sleep timer pauses playback at its time and tells so; "off" cancels a timer that was
     * set. In the queue popup a row plays its song; deleting a row above, after or at the one
     * playing keeps the song that should play, and a song's end then goes on from there.
     */
    @Test
    public void sleepTimerAndQueue() throws Exception {
        PlayActivity p = tapRow(openAlbum(), 0);
        click(p, R.id.ib_sleep_player);
        RadioGroup times = (RadioGroup) inDialog(R.id.rg_sleep);
        // The timer starts off.
        assertEquals(R.id.rb_time0, times.getCheckedRadioButtonId());
        times.check(R.id.rb_time15);
        ShadowDialog.reset();
        // Still playing at 14 minutes and stopped at 15, so the timer is counted from the moment
        // it was picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(service.isPlaying());
        assertEquals(R.mipmap.btn_music_play, icon(p, R.id.ib_play_player));
        assertEquals(string(R.string.sleep_stop), ((TextView) inDialog(R.id.tv_tips)).getText().toString());

        click(p, R.id.ib_play_player);
        assertTrue(service.isPlaying());
        click(p, R.id.ib_sleep_player);
        ((RadioGroup) inDialog(R.id.rg_sleep)).check(R.id.rb_time30);
        // Opening the dialog again shows the timer currently set.
        click(p, R.id.ib_sleep_player);
        times = (RadioGroup) inDialog(R.id.rg_sleep);
        assertEquals(R.id.rb_time30, times.getCheckedRadioButtonId());
        times.check(R.id.rb_time0);
        ShadowDialog.reset();
        // Past the 30 minutes once picked: playback carries on, so "off" cancelled that timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertTrue(service.isPlaying());
        assertNull(inDialog(R.id.tv_tips));

        Activity popular = ClassifyTabTest.start(new Intent(p, PopularActivity.class));
        ListView list = (ListView) popular.findViewById(R.id.lv_popular);
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1); // under the refresh header
        p = (PlayActivity) ClassifyTabTest.start(shadowOf(popular).getNextStartedActivity());
        List<MusicDetail> songs = queue(p);
        // More than six songs are needed, since the deletions below reach the sixth song.
        assertTrue(songs.size() > 6);
        assertPlays(p, songs.get(0));
        click(p, R.id.ib_audiolist_player);
        ListView rows = (ListView) inDialog(R.id.lv_list_playlist);
        // The popup has no headers, so row positions are queue indexes.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertPlays(p, songs.get(2));
        assertEquals(2, playingRow(rows));
        // Deleting a row above moves the playing row up from 2 to 1 but keeps the song.
        deleteRow(rows, 0); // above
        assertPlays(p, songs.get(2));
        assertEquals(1, playingRow(rows));
        endSong();
        assertPlays(p, songs.get(3));
        // The rows are now songs 1, 2, 3, 4, …; row 3 holds songs[4], right after the one playing.
        deleteRow(rows, 3); // after: songs[4]
        assertPlays(p, songs.get(3));
        assertEquals(2, playingRow(rows));
        // Removing the playing row plays the song that takes its place.
        deleteRow(rows, 2); // at: songs[5] moves up and plays
        assertPlays(p, songs.get(5));
        assertEquals(2, playingRow(rows));
        // Three rows were deleted in all.
        assertEquals(songs.size() - 3, rows.getCount());
    }

    private static void deleteRow(ListView rows, int row) {
        rows.getChildAt(row - rows.getFirstVisiblePosition()).findViewById(R.id.ib_delete_playlist_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the queue popup marked as playing. */
    private static int playingRow(ListView rows) {
        int marked = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_name_playlist_item);
            // The playing row is told apart only by its text colour; the last row with that colour
            // wins.
            marked = name.getCurrentTextColor() == rows.getResources().getColor(R.color.color_1e2a53)
                    ? rows.getFirstVisiblePosition() + i : marked;
        }
        return marked;
    }

    /**
     * Logged out, like asks for a login. Share opens the share dialog, which a platform closes.
     * The lyrics popup shows the song's lyrics and follows next; for a song without lyrics its
     * feedback link sends the song's name. Download queues the song, and once it is on the
     * device the player marks it downloaded.
     */
    @Test
    public void likeShareLyricsAndDownload() throws Exception {
        PlayActivity p = tapRow(openAlbum(), 0);
        List<MusicDetail> songs = queue(p);
        ShadowDialog.reset();
        click(p, R.id.ib_like_player);
        assertEquals(string(R.string.login_first), MineTabTest.prompt());

        click(p, R.id.ib_share_player);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ((RadioGroup) share.findViewById(R.id.rg_share)).check(R.id.rb_weixin);
        // Picking a platform closes the dialog by itself.
        assertFalse(share.isShowing());

        click(p, R.id.iv_avatar_player);
        settle();
        // The same content view is kept across next, showing that the popup updates in place.
        View lyrics = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(songs.get(0).name, text(lyrics, R.id.tv_lrc_song_name));
        assertTrue(text(lyrics, R.id.tv_lrc_song_lrc).contains("一闪一闪亮晶晶"));
        click(p, R.id.ib_next_player);
        settle();
        assertEquals(songs.get(1).name, text(lyrics, R.id.tv_lrc_song_name));
        assertTrue(text(lyrics, R.id.tv_lrc_song_lrc).contains("两只老虎 两只老虎"));
        click(p, R.id.ib_next_player);
        settle();
        // The third song has no lyrics: the text is empty and the no-lyrics view shows instead.
        assertEquals("", text(lyrics, R.id.tv_lrc_song_lrc));
        assertEquals(View.VISIBLE, lyrics.findViewById(R.id.ll_no_lrc).getVisibility());
        TextView link = (TextView) lyrics.findViewById(R.id.tv_desc);
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        ShadowDialog.reset();
        spans[0].onClick(link);
        settle();
        // The last feedback the server received is the one this tap sent.
        Map<String, String> sent = server.feedback.get(server.feedback.size() - 1);
        assertEquals("wordsFeedback", sent.get("kind"));
        assertEquals(songs.get(2).name, sent.get("name"));
        assertEquals(string(R.string.lrc_dialog_desc), ((TextView) inDialog(R.id.tv_tips)).getText().toString());

        // Granted before the tap, since the download path needs storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.reset();
        click(p, R.id.ib_download_player);
        assertEquals(string(R.string.has_add_downloadlist), MineTabTest.prompt());
        // Right after it is queued the song is not yet on the device, so the icon is unchanged.
        assertEquals(R.mipmap.player_btn_download_nor, icon(p, R.id.ib_download_player));
        settle();
        click(p, R.id.ib_next_player);
        // Moving away and back makes the player read the song's download state again.
        click(p, R.id.ib_pre_player);
        assertEquals(songs.get(2).name, label(p, R.id.tv_name_player));
        assertEquals(R.mipmap.player_btn_download_hov, icon(p, R.id.ib_download_player));
    }
}
