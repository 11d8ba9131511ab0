package com.velvavio.babylisten;

import static com.velvavio.babylisten.fragment.TodayTabTest.showsServedImage;
import static com.velvavio.babylisten.fragment.TodayTabTest.start;
import static com.velvavio.babylisten.fragment.TodayTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velvavio.babylisten.ui.RecommendSpecialActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityAdTest extends AppTestBase {

    /** The server's ad pop-up that is showing, or null. */
    private static View adPopup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.getWindow().getDecorView();
            // Only the ad pop-up has a close button; any other dialog is skipped.
            if (dialog.isShowing() && content.findViewById(R.id.ib_close) != null) {
                return content;
            }
        }
        return null;
    }

    /** The start pops the server's ad; once closed it does not pop again that day. */
    @Test
    public void adPopsAtStartAndNotAgainTheDayItWasClosed() {
        start();
        View ad = adPopup();
        assertEquals("新年故事季", text(ad, R.id.tv_title));
        assertFalse(text(ad, R.id.tv_desc).isEmpty());
        assertTrue(showsServedImage((ImageView) ad.findViewById(R.id.iv_image)));
        ad.findViewById(R.id.ib_close).performClick();
        assertNull(adPopup());

        // A second start in the same test stands for a later launch on the same day, and the
        // closed state must carry over to it.
        start();
        assertNull(adPopup());
    }

    /** Reading the ad opens what it links to, here an album, and it does not pop again that day. */
    @Test
    public void readingTheAdOpensItsLinkAndEndsItForTheDay() {
        MainActivity activity = start();
        adPopup().findViewById(R.id.btn_enter_detail).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendSpecialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra("id", 0));
        assertNull(adPopup());

        start();
        assertNull(adPopup());
    }
}
