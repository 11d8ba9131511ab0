/*
 * Checks the annotation injector end to end under Robolectric, using two sample classes. The
 * activity sample covers views with preset state, intent extras, resources, preferences, a system
 * service, and click, long-click and item-click handlers. The dialog sample checks layout and view
 * injection and that a non-cancelable flag survives. Each test builds a real activity, so
 * injection runs through the normal create path before any assertion.
 */
package com.calvilia.inject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.calvilia.inject.annotation.InjectClick;
import com.calvilia.inject.annotation.InjectContentView;
import com.calvilia.inject.annotation.InjectExtra;
import com.calvilia.inject.annotation.InjectItemClick;
import com.calvilia.inject.annotation.InjectLongClick;
import com.calvilia.inject.annotation.InjectResource;
import com.calvilia.inject.annotation.InjectResourceColor;
import com.calvilia.inject.annotation.InjectResourceDimension;
import com.calvilia.inject.annotation.InjectSharedPreferences;
import com.calvilia.inject.annotation.InjectSystemService;
import com.calvilia.inject.annotation.InjectView;
import com.calvilia.inject.app.InjectActivity;
import com.calvilia.inject.app.InjectDialog;
import com.velvavio.babylisten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android framework, so the app's R resources and layouts load in a plain
 * JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class InjectTest {

    /** A sound picker as a caller of the library writes it, on the app's own picker layout. */
    @InjectContentView(layout = R.layout.dialog_material)
    public static class PickerActivity extends InjectActivity {
        /**
         * selected = true asks the injector to leave the button selected once found; the test
         * checks this through isSelected.
         */
        @InjectView(id = R.id.btn_comfirm, selected = true) Button confirm;
        @InjectView(id = R.id.lv_list, visibility = View.INVISIBLE) ListView list;
        /**
         * No key is given, so the extra is looked up by the field's name, story. The age field
         * below names its key instead.
         */
        @InjectExtra String story;
        @InjectExtra("age") int age;
        @InjectResource(R.string.app_name) String appName;
        @InjectResource(R.array.material_name) String[] sounds;
        @InjectResourceColor(R.color.color_2dc7ff) int accent;
        @InjectResourceDimension(R.dimen.dimen_38) int margin;
        @InjectSharedPreferences(name = "picker") SharedPreferences prefs;
        @InjectSystemService AudioManager audio;
        View confirmed;
        /**
         * -1 means nothing has been picked yet, so a real pick of position 0 can be told apart
         * from none.
         */
        int picked = -1;

        @InjectClick(id = R.id.btn_comfirm)
        void confirm(View v) {
            confirmed = v;
        }

        @InjectLongClick(id = R.id.btn_comfirm)
        boolean hold(View v) {
            // Returning true marks the long click as consumed, and performLongClick reports that
            // back to the test.
            return true;
        }

        @InjectItemClick(id = R.id.lv_list)
        void pick(AdapterView<?> parent, View view, int position, long id) {
            picked = position;
        }
    }

    /**
     * Written with its full package because the simple name InjectDialog already refers to the
     * imported base class com.calvilia.inject.app.InjectDialog.
     */
    @com.calvilia.inject.annotation.InjectDialog(layout = R.layout.dialog_material, cancelable = false)
    public static class BusyDialog extends InjectDialog {
        @InjectView(id = R.id.btn_comfirm) Button confirm;

        BusyDialog(Context context) {
            super(context);
        }
    }

    /** A dialog that asks not to be cancelable gets its layout and views, and back leaves it up. */
    @Test
    public void injectDialogKeepsCancelableFalse() {
        // The dialog is built on a created and resumed activity, so it has an activity context to
        // show in.
        BusyDialog d = new BusyDialog(Robolectric.buildActivity(Activity.class).setup().get());
        d.show();
        // Same instance, not merely an equal view: the field holds the button from the dialog's
        // own layout.
        assertSame(d.findViewById(R.id.btn_comfirm), d.confirm);
        // With cancelable false, back must not dismiss the dialog, so it is still showing
        // afterwards.
        d.onBackPressed();
        assertTrue(d.isShowing());
    }

    /**
     * The activity shows its annotated layout and gets its views (with the annotated state),
     * intent extras by field name and by key, resources, preferences and a system service; taps
     * reach the annotated handlers.
     */
    @Test
    public void injectActivityGetsViewsExtrasResourcesAndHandlers() {
        // story is read by field name and age by its explicit key. age is put as an int so it
        // matches the int field.
        Intent intent = new Intent().putExtra("story", "bear").putExtra("age", 3);
        PickerActivity a = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();

        assertSame(a.findViewById(R.id.btn_comfirm), a.confirm);
        assertTrue(a.confirm.isSelected());
        assertSame(a.findViewById(R.id.lv_list), a.list);
        assertEquals(View.INVISIBLE, a.list.getVisibility());
        assertEquals("bear", a.story);
        assertEquals(3, a.age);
        // Must match the app's app_name string exactly, as the resource text is injected
        // unchanged.
        assertEquals("宝贝听听", a.appName);
        assertArrayEquals(a.getResources().getStringArray(R.array.material_name), a.sounds);
        // Pins the array's size as well as its content, so a resource change that adds or drops
        // entries fails here.
        assertEquals(8, a.sounds.length);
        // A color resource arrives as a packed ARGB int, with the opaque alpha 0xff in the top
        // byte.
        assertEquals(0xff2dc7ff, a.accent);
        assertEquals(a.getResources().getDimensionPixelSize(R.dimen.dimen_38), a.margin);
        // commit writes synchronously, so a read of the same picker file right after sees the
        // value. This shows the injected preferences are that named file.
        a.prefs.edit().putString("last", "thunder").commit();
        assertEquals("thunder", a.getSharedPreferences("picker", Context.MODE_PRIVATE).getString("last", null));
        assertSame(a.getSystemService(Context.AUDIO_SERVICE), a.audio);

        a.confirm.performClick();
        assertSame(a.confirm, a.confirmed);
        assertTrue(a.confirm.performLongClick());
        // Gives the list rows from the injected array, so position 2 names a real row when
        // clicked.
        a.list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, a.sounds));
        // Null view, position 2 and id 2; the handler records the position, so picked becomes 2.
        a.list.performItemClick(null, 2, 2);
        assertEquals(2, a.picked);
    }
}
