package com.telvira.xiaojuzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telvira.xiaojuzi.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the launcher in Robolectric, the app's host here, with the stub
 * backend running, follows the screens it opens, then saves the screen as target/start.png and
 * prints its visible texts. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Harness.setUp();
        // Each following screen is built from the very intent the previous one started.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Stops at the last screen, or at an intent with no explicit component.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        Harness.settle();
        View root = screen.getWindow().getDecorView();
        // The decor view has a size only after setup laid it out. NATIVE graphics mode is what
        // makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The system property start.png overrides the output path.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // Made absolute first, so a bare file name still has a parent directory to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", saved as " + png.getAbsolutePath());
        for (String text : Harness.texts(root)) {
            System.out.println("  " + text);
        }
    }
}
