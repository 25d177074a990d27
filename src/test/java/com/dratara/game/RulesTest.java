/*
 * Checks engine rules that need no server or running activity: hit testing, the press lock and
 * delayed firing of pool buttons, how anchors turn a position into bounds and drawing offsets,
 * WaveGenerator's samples and buffer hand-out, and DbHelper's one-row save. Objects are built
 * directly, and the application context is used only where a Context is required.
 */
package com.dratara.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    /**
     * Counts handleTouch calls, so the test can see exactly when a pressed button fires.
     */
    static final class Probe extends Scene {
        int handled;

        @Override public void release() {}
        @Override public boolean update() { return true; }
        @Override public void onPause() {}
        @Override public void onResume() {}
        @Override public void handleTouch(SpriteEntry obj) { handled++; }
    }

    @Test
    public void touchHitsInsideTheBoundsLocksAndFiresWhenThePressTimerEnds() {
        MainCanvas canvas = new MainCanvas(RuntimeEnvironment.getApplication(), null, null);
        Probe scene = new Probe();
        // After init, buttons fired by the pool reach this scene, as the handled count below
        // shows.
        scene.init(canvas);
        Sprite face = Graphics.createSprite(40, 20);
        Sprite pressed = Graphics.createSprite(40, 20);
        SpriteEntry first = canvas.pool.buttons[1];
        SpriteEntry second = canvas.pool.buttons[2];
        // Anchor 5 centres the bounds, so a 40x20 sprite at 100,100 spans 80..120 by 90..110.
        first.init(1, 100, 100, 0, 0, 5, face);
        first.ownedSprite = pressed;
        second.init(2, 100, 100, 0, 0, 5, face);
        Graphics g = new Graphics(new Canvas(), 0, 0, 480, 800);
        KeySlot key = canvas.inputState.keys[0];
        key.pressed = true;
        // x = 121 is one past the right bound 120, so the first draw misses and the timer stays 0.
        // Moving to x = 120 hits, so the right edge counts as inside.
        key.x = 121;
        key.y = 110;

        canvas.pool.drawButton(g, 1);
        assertEquals(0, first.timer);
        key.x = 120;
        canvas.pool.drawButton(g, 1);
        // The second button lies under the same key but gets no press, because the first hit set
        // touchLocked.
        canvas.pool.drawButton(g, 2);
        assertTrue(canvas.pool.touchLocked);
        assertSame(pressed, first.sprite);
        assertEquals(9, first.timer);
        assertEquals(0, second.timer);

        key.pressed = false;
        // With the key up, each draw counts the timer down from 9: eight draws do not fire, and
        // the ninth calls handleTouch and restores the face sprite.
        for (int i = 0; i < 8; i++) canvas.pool.drawButton(g, 1);
        assertEquals(0, scene.handled);
        canvas.pool.drawButton(g, 1);
        assertEquals(1, scene.handled);
        assertSame(face, first.sprite);
    }

    @Test
    public void anchorsPlaceTheBoundsAndTheDrawing() {
        Sprite sprite = Graphics.createSprite(40, 20);
        SpriteEntry entry = new SpriteEntry(null);
        // Anchor 0 puts the top-left at x, y, anchor 5 the centre, and anchor 10 the bottom-right.
        // x stays 100 in every case, and only the bounds move.
        entry.init(0, 100, 100, 0, 0, 0, sprite);
        assertArrayEquals(new int[] {100, 100, 140, 120}, new int[] {entry.left, entry.top, entry.right, entry.bottom});
        entry.init(0, 100, 100, 0, 0, 5, sprite);
        assertArrayEquals(new int[] {80, 90, 120, 110}, new int[] {entry.left, entry.top, entry.right, entry.bottom});
        assertEquals(100, entry.x);
        entry.init(0, 100, 100, 0, 0, 10, sprite);
        assertArrayEquals(new int[] {60, 80, 100, 100}, new int[] {entry.left, entry.top, entry.right, entry.bottom});

        Graphics g = new Graphics(new Canvas(), 0, 0, 200, 200);
        sprite.bitmap.eraseColor(Color.RED);
        // A null sprite draws nothing and does not throw.
        g.drawSprite(null, 0, 0, 0);
        g.drawSprite(sprite, 100, 100, 5);
        // The red area is 80..119 by 90..109, so the right and bottom bounds are exclusive.
        assertEquals(Color.RED, g.bitmap.getPixel(80, 90));
        assertEquals(Color.RED, g.bitmap.getPixel(119, 109));
        assertNotEquals(Color.RED, g.bitmap.getPixel(79, 90));
        assertNotEquals(Color.RED, g.bitmap.getPixel(120, 109));
    }

    @Test
    public void generatorsFillTheCurrentBufferWhichIsHandedOutInTurn() {
        // 1000 Hz at 8000 samples a second gives 8 samples per period, so the 8-byte buffer holds
        // exactly one cycle.
        WaveGenerator.setBufferSize(8);
        WaveGenerator.fillSine(1000, 8000);
        byte[] sine = WaveGenerator.createBuffer();
        assertArrayEquals(new byte[] {0, 89, 127, 89, 0, -89, -127, -89}, sine);
        WaveGenerator.fillSquare(1000, 8000);
        byte[] square = WaveGenerator.createBuffer();
        // createBuffer alternates between two arrays, so the square gets the other array and the
        // saw gets the sine's array back.
        assertNotSame(sine, square);
        // The square starts at -128, holds 127, and is back at -128 by sample 5.
        assertArrayEquals(new byte[] {-128, 127, 127, 127}, Arrays.copyOf(square, 4));
        assertEquals(-128, square[5]);
        WaveGenerator.fillSaw(1000, 8000);
        byte[] saw = WaveGenerator.createBuffer();
        assertSame(sine, saw);
        // The saw rises by about 32 per sample, and by sample 5 it has wrapped to -95.
        assertArrayEquals(new byte[] {0, 31, 63, 95}, Arrays.copyOf(saw, 4));
        assertEquals(-95, saw[5]);
        WaveGenerator.fillTriangle(1000, 8000);
        byte[] triangle = WaveGenerator.createBuffer();
        // The triangle starts at its low point, -127.
        assertArrayEquals(new byte[] {-127, -63, 0, 63}, Arrays.copyOf(triangle, 4));
    }

    @Test
    public void settingsReadNothingUntilSavedThenKeepOneRow() throws Exception {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        db.open();
        SaveData settings = new SaveData();
        settings.stage = 7;
        // With no row saved, the result is 0 and the preset stage is left as it was.
        assertEquals(0, db.readSave(settings));
        assertEquals(7, settings.stage);

        settings.level = 3;
        db.writeSave(settings);
        settings.stage = 1;
        // The second write replaces the first, so reading back gives one row with the latest
        // stage.
        db.writeSave(settings);
        SaveData back = new SaveData();
        assertEquals(1, db.readSave(back));
        assertEquals(1, back.stage);
        // The whole record is written each time, so level 3 from before the second write survives.
        assertEquals(3, back.level);
    }
}
