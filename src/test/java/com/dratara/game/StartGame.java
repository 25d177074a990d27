/*
 * Runs the game for manual inspection rather than checking anything. It starts the activity,
 * replays the taps given in the taps system property, prints each dialog and started activity as
 * it appears, and writes the final surface to a PNG. watch() keeps the main looper running for a
 * set time while collecting what appeared.
 */
package com.dratara.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game in Robolectric, its host: mvn -q test -Dtest=StartGame [-Dtaps="x,y;x,y"].
 * Taps are in view pixels, one a second; each dialog shown and each activity started is
 * printed, and what the surface shows at the end is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    /**
     * Dialogs already printed, so that each one is reported once across all watch calls.
     */
    private final List<Dialog> seen = new ArrayList<>();

    @Test
    public void start() throws Exception {
        ActivityController<MainGame> controller = SurfaceHost.start();
        MainGame game = controller.get();
        // Gives start-up 3 seconds before the first tap.
        watch(game, 3000);
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(";")) {
            // An unset property splits into one empty string, and blank entries such as one after
            // a trailing ';' are skipped.
            if (tap.isBlank()) continue;
            String[] xy = tap.split(",");
            System.out.println("tap " + tap.trim());
            // A malformed pair throws NumberFormatException or ArrayIndexOutOfBoundsException,
            // which fails the run.
            SurfaceHost.tap(game.canvas, Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
            watch(game, 1000);
        }
        SurfaceHost.Holder holder = SurfaceHost.holder(game.canvas);
        // Compressing under the holder's monitor keeps a frame from being drawn into the bitmap
        // while it is written out.
        synchronized (holder) {
            // The path is relative to the working directory, and target must already exist or
            // FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                holder.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("screen saved to target/screen.png");
        SurfaceHost.stop(controller);
    }

    private void watch(MainGame game, long millis) {
        // The condition always returns false, so await runs for the full time and polls
        // throughout.
        SurfaceHost.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!seen.contains(dialog)) {
                    seen.add(dialog);
                    if (dialog instanceof AlertDialog) {
                        AlertDialog alert = (AlertDialog) dialog;
                        System.out.println("dialog: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
                    }
                }
            }
            // Drains every activity started since the last check, not just the next one.
            for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
                System.out.println("activity started: " + intent.getData());
            }
            return false;
        }, millis);
    }
}
