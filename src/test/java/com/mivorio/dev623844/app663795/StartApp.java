/*
 * Launches the app's launcher activity under Robolectric, waits for the thumbnails in the list's
 * laid-out rows to get images, then renders the whole window to a PNG and prints a one-line
 * summary.
 */
package com.mivorio.dev623844.app663795;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher does, draws its window to target/screen.png and prints
 * what the screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, resume and visible, so the views below exist and are laid
        // out.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        int loaded = 0;
        // Polls for at most 10 seconds, stopping once every attached row has a thumbnail drawable;
        // getChildCount counts rows on screen, not adapter items. With no rows the loop never runs
        // and loaded stays 0.
        for (long end = System.currentTimeMillis() + 10000; loaded < recycler.getChildCount() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Runs the tasks waiting on the main looper, so results posted to the UI thread reach
            // the views before they are counted.
            shadowOf(Looper.getMainLooper()).idle();
            loaded = 0;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    loaded++;
                }
            }
        }
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out again at the window's present size, so views changed while waiting
        // are placed before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + ": title \"" + activity.getActionBar().getTitle()
                + "\", " + loaded + " of " + recycler.getAdapter().getItemCount() + " thumbnails shown; drawn to target/screen.png");
    }
}
