/*
 * Robolectric tests that start MainGame, wait for its title menu, then tap screen points and check
 * drawn pixels, the enabled flags of the pooled buttons, the state of the menu's sound player, the
 * saved record, dialogs and started intents. start() runs before each test and refills the shared
 * fields controller, game, menu and buttons. stop() runs after each test. Tests poll with await()
 * because the game reacts on its own threads.
 */
package com.dratara.game;

import static com.dratara.game.SurfaceHost.await;
import static com.dratara.game.SurfaceHost.field;
import static com.dratara.game.SurfaceHost.pixel;
import static com.dratara.game.SurfaceHost.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * NATIVE graphics mode makes the canvas really draw, so pixel() returns rendered colours that the
 * colour checks can compare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToneMenuTest {

    /**
     * These four fields are assigned only in start(); the restart test calls start() again, so
     * afterwards they point at the new activity.
     */
    private ActivityController<MainGame> controller;
    private MainGame game;
    private MenuScene menu;
    private SpriteEntry[] buttons;

    @Before
    public void start() {
        // SurfaceHost.offline() is called before start() builds the activity; the first test
        // relies on it when it expects the ad view without a network.
        SurfaceHost.offline();
        controller = SurfaceHost.start();
        game = controller.get();
        // The cast needs the canvas's touch handler to be the MenuScene at launch; if it is
        // anything else, every test fails here.
        menu = (MenuScene) game.canvas.touchHandler;
        buttons = game.canvas.pool.buttons;
        // Waits up to 5000 for the title phase, then runs SurfaceHost 300 more so taps and pixel
        // reads see a drawn menu.
        assertTrue(await(() -> menu.state == AppPhase.GAME_TITLE, 5000));
        SurfaceHost.run(300);
    }

    @After
    public void stop() {
        SurfaceHost.stop(controller);
    }

    private SoundManager player() {
        // Reads the private soundPlayer field by reflection, so renaming that field breaks every
        // sound check.
        return (SoundManager) field(menu, "soundPlayer");
    }

    /** The package that the game asked to restart, if any. */
    private String restarted() {
        // A null result means the shadow activity manager recorded no package, which several tests
        // assert.
        return shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    /** How many threads are in the run method of the given class. */
    private static long running(Class<?> type) {
        // A thread counts once if any frame in its stack is the given class's run method, even
        // when it is blocked deeper in that stack.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
                e -> e.getClassName().equals(type.getName()) && e.getMethodName().equals("run"))).count();
    }

    /**
     * Each channel must differ by less than 12. For example, an expected red of 27 accepts 16 to
     * 38. On failure the message is the actual colour in hex.
     */
    private static void assertColour(int r, int g, int b, int colour) {
        assertTrue(Integer.toHexString(colour), Math.abs(Color.red(colour) - r) < 12
                && Math.abs(Color.green(colour) - g) < 12 && Math.abs(Color.blue(colour) - b) < 12);
    }

    @Test
    public void startDrawsTheToneMenuAndSavesDefaults() throws Exception {
        assertEquals(GameEvent.EVT_GAME1, MainCanvas.gameThread.currentEvent);
        assertColour(27, 42, 74, pixel(game, 240, 10));      // background
        assertColour(58, 110, 165, pixel(game, 380, 100));   // Saw's button face
        assertColour(176, 48, 48, pixel(game, 380, 730));    // GAME icon
        // Only requires the pixel at 240,340 to differ from the background pixel at 240,10.
        assertNotEquals(pixel(game, 240, 10), pixel(game, 240, 340)); // mosquito
        assertTrue(await(() -> game.rootLayout.getChildAt(1) instanceof AdView, 2000)); // no network
        boolean label = false;                                // Square's white label
        // Scans x from 60 to 139 on row 270 and masks off alpha; a single pure white pixel is
        // enough.
        for (int x = 60; x < 140; x++) label |= (pixel(game, x, 270) & 0xffffff) == 0xffffff;
        assertTrue(label);
        // Reads the save back through a fresh DbHelper; readSave returns 1 and fills value 1,
        // stage 0 and level 0 after a first start.
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        db.open();
        SaveData saved = new SaveData();
        assertEquals(1, db.readSave(saved));
        assertEquals(1f, saved.value, 0f);
        assertEquals(0, saved.stage);
        assertEquals(0, saved.level);
    }

    @Test
    public void waveButtonSelectsItsWaveAndStopsThePlayingTone() throws Exception {
        // The selected wave button turns disabled and the other three stay enabled; tapping
        // 380,140 gives mode 1.
        tapAt(game, 380, 140);
        assertTrue(await(() -> !buttons[2].enabled, 3000));
        assertTrue(buttons[1].enabled && buttons[3].enabled && buttons[4].enabled);
        assertEquals(1, player().channels[0].mode);
        // The disabled button is drawn differently, so its face no longer matches the enabled
        // button at 100,100.
        assertNotEquals(pixel(game, 100, 100), pixel(game, 380, 100)); // the current one is faded

        // The tap at 100,680 toggles playback; channel state 1 means playing and 0 means stopped.
        tapAt(game, 100, 680);
        assertTrue(await(() -> player().channels[0].state == 1, 3000));
        tapAt(game, 100, 270);
        assertTrue(await(() -> !buttons[3].enabled, 3000));
        assertEquals(2, player().channels[0].mode);
        assertEquals(0, player().channels[0].state);
        // When stopped, the play button shares buttons[10]'s sprite; while playing it uses
        // buttons[11]'s, as the play test checks.
        assertSame(buttons[10].baseSprite, buttons[9].baseSprite);
    }

    @Test
    public void bandButtonLoadsItsRowAndStopsThePlayingTone() throws Exception {
        tapAt(game, 100, 680);
        assertTrue(await(() -> player().channels[0].state == 1, 3000));
        // This band tap sets the range 300 to 500 and disables buttons[6]; choosing a band also
        // stops the tone.
        tapAt(game, 380, 410);
        assertTrue(await(() -> player().end == 500, 3000));
        assertEquals(300, player().start);
        assertFalse(buttons[6].enabled);
        assertTrue(buttons[5].enabled && buttons[7].enabled && buttons[8].enabled);
        assertEquals(0, player().channels[0].state);
        assertSame(buttons[10].baseSprite, buttons[9].baseSprite);
    }

    @Test
    public void playToggleStartsAndStopsTheStream() throws Exception {
        SoundManager player = player();
        tapAt(game, 380, 140);
        assertTrue(await(() -> !buttons[2].enabled, 3000));
        tapAt(game, 100, 680);
        assertTrue(await(() -> player.channels[0].state == 1, 3000));
        assertSame(buttons[11].baseSprite, buttons[9].baseSprite);
        // Any byte other than 0, 127 or -128 shows that the buffer is not a square wave, so the
        // saw mode set above is in use.
        assertTrue(await(() -> {                             // a saw wave, not a square one
            byte[] samples = player.channels[0].samples;
            for (int i = 0; samples != null && i < samples.length; i++) {
                if (samples[i] != 0 && samples[i] != 127 && samples[i] != -128) return true;
            }
            return false;
        }, 2000));
        // First waits for the position to move. Then it checks the position 20 times, 5 steps
        // apart, and each reading must lie in 249 to 401 inclusive.
        int first = player.position;
        assertTrue(await(() -> player.position != first, 2000));
        for (int i = 0; i < 20; i++) {
            int p = player.position;
            assertTrue(String.valueOf(p), p >= 249 && p <= 401);
            SurfaceHost.run(5);
        }
        tapAt(game, 100, 680);
        assertTrue(await(() -> player.channels[0].state == 0, 3000));
        // After stopping, the play button's sprite returns to buttons[10]'s.
        assertTrue(await(() -> buttons[9].baseSprite == buttons[10].baseSprite, 3000));
    }

    @Test
    public void cornerTapOpensThePauseDialog() {
        // A tap in the top-left corner opens the PAUSE dialog. Negative returns to the title
        // without finishing, and positive finishes the activity.
        tapAt(game, 10, 10);
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PAUSE", shadowOf(first).getTitle().toString());
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(await(() -> menu.state == AppPhase.GAME_TITLE, 3000));
        assertFalse(game.isFinishing());

        tapAt(game, 10, 10);
        // Compared by identity, so the second tap must create a new dialog rather than reuse the
        // first.
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != first, 3000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(game::isFinishing, 3000));
    }

    @Test
    public void gameButtonOpensTheStorePage() {
        tapAt(game, 380, 690);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        assertTrue(await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null, 3000));
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("http://market.store.example/shop", started[0].getDataString());
    }

    @Test
    public void chosenWaveAndBandComeBackOnTheNextStart() throws Exception {
        tapAt(game, 100, 270);
        assertTrue(await(() -> !buttons[3].enabled, 3000));
        tapAt(game, 100, 540);
        assertTrue(await(() -> !buttons[7].enabled, 3000));
        // Stopping and calling start() again builds a new activity; the chosen wave and band must
        // come back from storage.
        SurfaceHost.stop(controller);

        start();
        assertFalse(buttons[3].enabled);
        assertFalse(buttons[7].enabled);
        assertTrue(buttons[1].enabled && buttons[5].enabled);
        assertEquals(2, player().channels[0].mode);
        // These bounds equal what selectBank(2) gives in the range test, so buttons[7] restores
        // band 2.
        assertEquals(25000, player().start);
        assertEquals(60000, player().end);
    }

    @Test
    public void activityPauseStopsTheToneAndResumeRestartsIt() throws Exception {
        // Exceptions from any thread are collected instead of being lost. The finally block
        // restores the earlier handler so that later tests are unaffected.
        List<Throwable> died = new ArrayList<>();             // Android ends the app on any of these
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try {
            // A pause and resume while silent must leave the tone stopped; resume restarts only a
            // tone that was playing.
            controller.pause().resume();
            SurfaceHost.run(300);
            assertEquals(0, player().channels[0].state);

            tapAt(game, 100, 680);
            assertTrue(await(() -> player().channels[0].state == 1, 3000));
            controller.pause();
            assertEquals(0, player().channels[0].state);
            // A second launch while the game is paused must finish itself and leave lifecycleState
            // at 1.
            ActivityController<MainGame> second = Robolectric.buildActivity(MainGame.class).create();
            assertTrue(second.get().isFinishing());           // a second launch closes itself...
            second.destroy();
            assertEquals(1, MainGame.lifecycleState);         // ...and leaves the paused game's state
            assertNull(restarted());
            controller.resume();
            assertTrue(await(() -> player().channels[0].state == 1, 3000));

            // Keeps the first AudioTrack so the test can check that it is released after the next
            // pause and resume.
            AudioTrack first = (AudioTrack) field(player().channels[0], "track");
            controller.pause().resume();                      // the tone stops and plays at once
            assertTrue(await(() -> player().channels[0].state == 1, 3000));
            // the first player thread ends and releases its track, and no thread dies
            assertTrue(await(() -> first.getState() == AudioTrack.STATE_UNINITIALIZED, 2000));
            SurfaceHost.run(500);
            assertEquals("[]", died.toString());
            // Exactly one SampleFeeder thread may still be in run, so the earlier feeder thread
            // has ended.
            assertEquals(1, running(SampleFeeder.class));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void turningTheDeviceKeepsTheRunningGame() {
        tapAt(game, 100, 680);
        assertTrue(await(() -> player().channels[0].state == 1, 3000));
        MainCanvas canvas = game.canvas;
        // This sequence mimics a rotation: pause, save state, lose the surface, switch to
        // landscape, then recreate the activity.
        controller.pause().saveInstanceState(new Bundle());
        SurfaceHost.destroySurface(canvas);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        assertNotSame(game, controller.get());
        game = controller.get();
        assertNull(restarted());
        // The same canvas object must move into the new activity's root layout.
        assertSame(canvas, game.canvas);
        assertSame(game.rootLayout, canvas.getParent());
        assertTrue(await(() -> canvas.getWidth() == 470 && canvas.getHeight() == canvas.viewHeight, 2000));
        SurfaceHost.createSurface(canvas);
        assertSame(menu, canvas.touchHandler);
        assertTrue(await(() -> player().channels[0].state == 1, 3000));
        // A non-zero pixel shows that the new surface has drawn its first frame.
        assertTrue(await(() -> pixel(game, 240, 10) != 0, 2000)); // the new surface's first frame
        assertColour(27, 42, 74, pixel(game, 240, 10));

        tapAt(game, 10, 10);
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        // The dialog must belong to the new activity, not the destroyed one.
        assertSame(game, ShadowAlertDialog.getLatestAlertDialog().getOwnerActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(await(() -> menu.state == AppPhase.GAME_TITLE, 3000));
        tapAt(game, 100, 270);
        assertTrue(await(() -> !buttons[3].enabled, 3000));
        assertEquals(2, player().channels[0].mode);
    }

    @Test
    public void waveAndBandSelectionKeepTheirRange() {
        // Tests SoundSelector directly. selectWave(4) leaves the index at 3, and selectBank(4)
        // throws while bankIndex stays 2.
        SoundSelector selector = new SoundSelector(menu);
        selector.selectWave(3);
        selector.selectWave(4);
        assertEquals(3, selector.waveIndex);
        selector.selectBank(2);
        assertEquals(25000, selector.minFreq);
        assertEquals(60000, selector.maxFreq);
        assertEquals(200, selector.duration);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> selector.selectBank(4));
        assertEquals(2, selector.bankIndex);
    }
}
