package com.sydetix.beats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: not a test (left out of the test run), run by the README's start
 * command. It starts the stand-in server on this machine, launches the manifest's launcher
 * activity under Robolectric, follows each activity the app itself starts, and for each screen
 * prints its visible texts and writes a PNG of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppDriver {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        for (int n = 1; next != null && n <= 10; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle(2000);
            View root = activity.getWindow().getDecorView().getRootView();
            System.out.println("== screen " + n + ": " + activity.getClass().getName());
            System.out.print(texts(root).replaceAll("(?m)^", "  "));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            next = shadowOf(app()).getNextStartedActivity();
        }
    }
}
