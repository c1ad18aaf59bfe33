/*
 * Walks the app from its launcher activity under Robolectric after StandIns.start points it at
 * local servers, and saves each screen as a PNG. Each pass builds the activity the current intent
 * names, runs the main looper until that activity starts another one or the wait runs out, and
 * draws the window plus any newly shown dialog. It then follows the started intent. The walk stops
 * after six screens, when nothing was started, or when the intent names no component.
 */
package com.alvinor.anychatmeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start (README): the manifest's MAIN/LAUNCHER activity under Robolectric, against
 * the stand-in servers, following the screens it opens by itself; each screen (and a dialog
 * over it) is written as a PNG to target/screens. Not a test: run with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        StandIns.start();
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File(System.getProperty("launch.out", "target/screens"));
        dir.mkdirs();
        Dialog shot = null;
        // A null intent also covers an app whose manifest has no launcher activity.
        for (int screen = 1; intent != null && screen <= 6; screen++) {
            Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Up to 30 turns of 100 ms of looper time give a screen 3 s of its own delays; the 20
            // ms real sleep gives server replies from other threads time to arrive.
            for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // Screen 2 showing MainActivity gives "02-MainActivity", so the files sort in visiting
            // order.
            String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
            write(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing with shot skips a dialog that is still the latest one from an earlier
            // screen, so it is saved only once.
            if (dialog != null && dialog != shot && dialog.isShowing()) {
                write(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
                shot = dialog;
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with only an action has no class to load, so the walk ends there.
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
    }

    private static void write(View view, File file) throws Exception {
        // A view that was never laid out has width or height 0, which createBitmap rejects, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
