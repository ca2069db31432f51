/*
 * Runs the app's launch path once, outside the assertion suite. It starts the test server, builds
 * the splash activity from a launcher intent and advances the main looper by a second so the
 * splash starts its next activity. It then builds MainActivity from that intent. After four
 * seconds of wall time and another looper idle, it prints the visible non-empty texts of both
 * screens, depth first, and renders the main window into a PNG.
 */
package com.zalratra.imedicare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowLooper;

/**
 * The start: hosts the app in Robolectric as a launcher would, with the backend stand-in running,
 * prints what is on the screen and writes a screenshot (target/screenshot.png).
 * Run by `mvn test-compile exec:exec@app` through JUnitCore; not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * There are no assertions; the run fails only if a step throws.
     */
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show("Launch screen", splash);
        // Robolectric runs posted main-thread tasks only as its clock advances; this runs
        // everything due within one second, including a delayed start of the next screen.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        long settled = System.currentTimeMillis() + 4000; // lets the server answer the start's requests
        TestSupport.await(() -> System.currentTimeMillis() > settled);
        // Runs main-thread work posted while waiting, such as UI updates from the server's
        // answers, before the screen is printed.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        show("Main screen", main);
        View root = main.getWindow().getDecorView();
        // Bitmap.createBitmap throws when either size is zero, so the decor view must already be
        // laid out, which setup does.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        // try-with-resources closes the file even when compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void show(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ", title \""
                + activity.getTitle() + "\") ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
