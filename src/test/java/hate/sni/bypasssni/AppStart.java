/*
 * Runs the launcher path against ApiServer. It builds IntroActivity, then waits up to 100 steps of
 * 50 ms for it to start another activity. That activity is built from the intent, its decor view
 * is rendered at 1080 by 1920 into a PNG under target, and every shown non-empty text in the view
 * tree is printed. The server is stopped in finally whether or not a screen appeared.
 */
package hate.sni.bypasssni;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does (README): the splash, then the screen it opens, saved as
 * target/start-screen.png with its visible texts printed. -Dstart.completed=true begins with
 * getting started already completed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(18089);
        try {
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
            // Boolean.getBoolean reads a system property, so this is false unless
            // -Dstart.completed=true is passed.
            if (Boolean.getBoolean("start.completed")) {
                SniperPrefs.setGettingStartedCompleted(RuntimeEnvironment.getApplication(), true);
            }
            Robolectric.buildActivity(IntroActivity.class).setup();
            Intent next = null;
            // Each step sleeps in real time for background work and then drains the main looper,
            // about five seconds at most. If no activity starts, next stays null and the test
            // fails on it below.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The class is loaded by name from the intent, so whichever screen the splash chose is
            // built with that intent's extras.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            // The view is measured and laid out explicitly at the bitmap's size, so drawing fills
            // exactly the 1080 by 1920 bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/start-screen.png)");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk in tree order. A TextView is printed only if shown and non-empty, and every
     * child of a ViewGroup is visited.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
