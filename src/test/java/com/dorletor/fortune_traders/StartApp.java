/*
 * Walks the app from its first screen to wherever it settles, with AppHost providing both the
 * setup and the screen changes. prepare has to run before any activity is built, because it resets
 * the sign-in and database singletons and the App globals and points the app at the local servers.
 * After each looper step, follow starts at most one screen the current one asked for, and that
 * screen becomes the one tracked from then on.
 */
package com.dorletor.fortune_traders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorletor.fortune_traders.ui.intro.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches SplashActivity in Robolectric, the app's host here, follows the screens it
 * opens through their delays, then prints where it arrives with its visible texts and writes a
 * PNG of it to target/screen.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fifteen one-second steps give the splash and the screens after it time for their delays.
        // In a step where follow returns null, the current screen stays.
        for (int second = 0; second < 15; second++) {
            AppHost.run(1000);
            Activity next = AppHost.follow(screen);
            if (next != null) {
                screen = next;
            }
        }
        // One more second runs the work the last screen queued, so its views are filled in before
        // they are read.
        AppHost.run(1000);
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Arrived at: " + screen.getClass().getSimpleName() + texts);

        // The bitmap takes the decor view's laid-out size, and createBitmap throws if that width
        // or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the run, normally the module
        // root under Maven.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first, in child order. A view that is not shown (itself or an ancestor not visible, or
     * not attached) is skipped with its whole subtree, and empty texts add nothing.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
