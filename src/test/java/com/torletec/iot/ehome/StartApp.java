/*
 * Starts StandIn, builds MainActivity with Robolectric, runs the main looper's queued work, then
 * draws the window's decor view into an ARGB bitmap and writes it as a PNG under target, printing
 * StandIn's URL and the file's absolute path.
 */
package com.torletec.iot.ehome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start on this machine: MainActivity under Robolectric, the Android host here,
 * pointed at the stand-in server. It saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks the activity posted while starting, so the screen is complete when it is
        // drawn.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        // The target directory must already exist or FileOutputStream throws; try-with-resources
        // closes the stream once the PNG is written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("eHome is running against " + StandIn.url() + "; its screen is saved in " + file.getAbsolutePath());
    }
}
