/*
 * Starts the activity offline and drives the scene machine: scene switches through setEvent,
 * pausing and resuming the game thread, MenuScene2's moves between states by taps and latched
 * button ids, and LogoScene's fade, buttons and exit. Every test begins once the title menu
 * reaches GAME_TITLE and ends by stopping the activity. Shared scene and input state is changed
 * only while holding the surface holder's monitor.
 */
package com.dratara.game;

import static com.dratara.game.SurfaceHost.await;
import static com.dratara.game.SurfaceHost.field;
import static com.dratara.game.SurfaceHost.pixel;
import static com.dratara.game.SurfaceHost.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenesTest {

    private ActivityController<MainGame> controller;
    private MainGame game;

    @Before
    public void start() {
        // Offline, so neither a server dialog nor an ad reload interferes with the scenes.
        SurfaceHost.offline();
        controller = SurfaceHost.start();
        game = controller.get();
        assertTrue(await(() -> ((MenuScene) game.canvas.touchHandler).state == AppPhase.GAME_TITLE, 5000));
    }

    @After
    public void stop() {
        SurfaceHost.stop(controller);
    }

    /** Calls setEvent between two frames, as the game thread itself does. */
    private Scene switchTo(GameEvent event) {
        // Holding the holder's monitor keeps setEvent from running in the middle of a frame.
        synchronized (SurfaceHost.holder(game.canvas)) {
            MainCanvas.gameThread.setEvent(event);
        }
        return game.canvas.touchHandler;
    }

    /** Latches a button id in key slot 4 with the touch lock held, and waits for the scene to take it. */
    private void latch(int id) {
        KeySlot slot = game.canvas.inputState.keys[4];
        synchronized (SurfaceHost.holder(game.canvas)) {
            // Sets the lock and the button id as a real press would leave them. The scene taking
            // the id clears both pressed and the lock.
            game.canvas.pool.touchLocked = true;
            slot.code = id;
            slot.pressed = true;
        }
        assertTrue(await(() -> !slot.pressed, 2000));
        assertFalse(game.canvas.pool.touchLocked);
    }

    @Test
    public void setEventReleasesTheRunningSceneAndPauseHoldsTheNext() {
        MenuScene menu = (MenuScene) game.canvas.touchHandler;
        MenuScene2 next = (MenuScene2) switchTo(GameEvent.EVT_MAINMENU);
        assertEquals(GameEvent.EVT_MAINMENU, MainCanvas.gameThread.currentEvent);
        // A null soundPlayer shows that the previous menu scene was released by setEvent.
        assertNull(field(menu, "soundPlayer"));
        // The new scene's first frames show black at the centre.
        assertTrue(await(() -> pixel(game, 240, 400) == Color.BLACK, 2000));

        // The tap made while paused does not change the state within 300 ms, and it takes effect
        // once resumeGame runs.
        MainCanvas.gameThread.pause();
        tapAt(game, 240, 400);
        SurfaceHost.run(300);
        assertEquals(SceneState.S_TITLE, field(next, "state"));
        MainCanvas.gameThread.resumeGame();
        assertTrue(await(() -> field(next, "state") == SceneState.S_MAINMENU, 2000));
    }

    @Test
    public void secondMenuMovesBetweenItsStates() {
        MenuScene2 menu = (MenuScene2) switchTo(GameEvent.EVT_MAINMENU);
        assertEquals(SceneState.S_TITLE, field(menu, "state"));
        tapAt(game, 240, 400);
        assertTrue(await(() -> field(menu, "state") == SceneState.S_MAINMENU, 2000));
        synchronized (SurfaceHost.holder(game.canvas)) {     // where a set-up would place button 1
            // Anchor 5 with size 200x80 gives bounds 140..340 by 560..640, which contain the tap
            // at 240,600.
            game.canvas.pool.buttons[1].init(1, 240, 600, 200, 80, 5, null);
        }
        tapAt(game, 240, 600);
        assertTrue(await(() -> field(menu, "state") == SceneState.S_RANKMENU, 2000));
        // As these assertions show, id 10 returns from the rank menu to the main menu, 2 opens
        // options, 11 goes to the title, and 0 opens the game menu.
        latch(10);
        assertEquals(SceneState.S_MAINMENU, field(menu, "state"));
        latch(2);
        assertEquals(SceneState.S_OPTIONMENU, field(menu, "state"));
        latch(11);
        assertEquals(SceneState.S_TITLE, field(menu, "state"));
        tapAt(game, 240, 400);
        assertTrue(await(() -> field(menu, "state") == SceneState.S_MAINMENU, 2000));
        latch(0);
        assertEquals(SceneState.S_GAMEMENU, field(menu, "state"));
    }

    @Test
    public void logoFadesInAndItsButtonsRankStartAndExitTwice() {
        LogoScene logo = (LogoScene) switchTo(GameEvent.EVT_LOGO);
        assertTrue(await(() -> pixel(game, 240, 100) == Color.WHITE, 2000));
        // Waits until the title state is reached and phase has counted to at least 1000.
        assertTrue(await(() -> field(logo, "state") == LogoState.LOGO_TITLE && logo.phase >= 1000, 6000));

        // The logo title's buttons are at y 650 (rank), 570 (start) and 730 (exit). A tap at 400
        // leaves the rank view.
        tapAt(game, 240, 650);
        assertTrue(await(() -> field(logo, "state") == LogoState.LOGO_RANK, 2000));
        assertTrue(await(() -> pixel(game, 240, 400) != Color.WHITE, 2000));
        tapAt(game, 240, 400);
        assertTrue(await(() -> field(logo, "state") == LogoState.LOGO_TITLE, 2000));

        tapAt(game, 240, 570);
        assertTrue(await(() -> game.canvas.touchHandler instanceof MenuScene, 2000));
        // Start switches to a MenuScene and sets the event to EVT_GAME1.
        assertEquals(GameEvent.EVT_GAME1, MainCanvas.gameThread.currentEvent);

        LogoScene second = (LogoScene) switchTo(GameEvent.EVT_LOGO); // its sound manager is released
        assertTrue(await(() -> field(second, "state") == LogoState.LOGO_TITLE && second.phase >= 1000, 6000));
        tapAt(game, 240, 730);
        // Exit finishes the activity, and stop() then completes its destruction.
        assertTrue(await(game::isFinishing, 2000));
        SurfaceHost.stop(controller);
        assertTrue(game.isDestroyed());
    }
}
