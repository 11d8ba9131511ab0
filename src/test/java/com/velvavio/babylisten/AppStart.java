/*
 * Starts the cloud stub server, then resolves and launches the activity the manifest marks as the
 * launcher. It advances the main looper in short steps so startup work can finish. It then walks
 * the visible view tree and prints its texts and image sizes, doing the same for any dialog still
 * showing. Finally it draws the screen, with those dialogs centred over it, into a bitmap saved as
 * a PNG. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.velvavio.babylisten;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.stub.CloudStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test suite): starts the cloud API stand-in and the
 * launcher activity as the host would, lets it settle, prints what the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * A single JUnit method, so the runner gives it the Robolectric environment and the configured
     * 360x640 dp xhdpi screen.
     */
    @Test
    public void start() throws Exception {
        // Started before the activity so any request made during startup finds the stub listening.
        CloudStubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the class from the launch intent instead of naming it, so the test follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so views are measured and laid out. The print and draw
        // steps need this to get non-zero sizes.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
        // Alternates real sleep with looper time. The sleep lets work on other threads progress,
        // and idleFor runs main-thread tasks due within the next 100 ms. Thirty rounds give about
        // 3 s of each.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName() + " shows:");
        print(root, "");
        List<View> dialogs = new ArrayList<>();
        // Only dialogs still showing are kept. Their decor views are reused below to draw them
        // over the screenshot.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== and a dialog over it:");
                dialogs.add(dialog.getWindow().getDecorView());
                print(dialogs.get(dialogs.size() - 1), "");
            }
        }
        // The 360x640 dp screen at xhdpi (2x) gives a full-screen root of about 720 x 1280 px, so
        // the bitmap matches it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn twice: the first draw starts the images' 300 ms cross-fades from their placeholders.
        for (int pass = 0; pass < 2; pass++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // Cleared to transparent before each pass, so the second drawing does not sit on top
            // of the first.
            bitmap.eraseColor(0);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            for (View d : dialogs) {
                canvas.save();
                // Centres each dialog on the root. For example, a 600-px-wide dialog on a 720-px
                // root shifts right by (720 - 600) / 2 = 60 px.
                canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
        }
        // A relative path, so the file lands under target in the test run's working directory.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    /**
     * Prints one line per visible text or image, indenting two spaces per level of depth.
     */
    private static void print(View view, String indent) {
        // Stops at views that are not shown, or that have no visible area on screen, and so skips
        // their whole subtree too.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Buttons are TextViews, so they print their label. A text view with empty text prints
        // nothing, but its children, if any, are still visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println(indent + "image " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
