/*
 * Launches the app under Robolectric at a fixed 360x640dp screen and follows each activity the
 * current screen starts until none follows. start builds each activity through its full lifecycle,
 * and the loop advances the main looper so that delayed starts get to fire. The last screen's
 * simple class name is printed, checked against the login activity and rendered to a PNG by save.
 */
package com.garrolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as its host does: the manifest's launcher activity, then each screen it starts,
 * until one stays. Prints that screen's name and saves it as target/screens/&lt;Screen&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLaunchTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = start(launch);
        while (true) {
            // Four seconds of main-looper time let delayed posts, such as a splash timer, run; a
            // screen that waits longer before moving on would be taken as the one that stays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The walk stops when nothing was started or the intent names no component, because
            // start needs a class name.
            if (next == null || next.getComponent() == null) break;
            screen = start(next);
        }
        String name = screen.getClass().getSimpleName();
        System.out.println("Screen shown: " + name);
        File png = save(screen, name);
        System.out.println("Saved: " + png.getPath());
        assertEquals("Loginactivity", name);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The cast is unchecked because Class.forName returns Class<?>; a non-activity class would
        // fail later, in buildActivity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and becoming visible, so the decor
        // view is laid out before it is drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static File save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from the dp qualifiers; createBitmap
        // throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory, and mkdirs makes any missing
        // parent folders.
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
