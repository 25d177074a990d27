package com.dratara.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does the host's part that Robolectric leaves out for a SurfaceView: its holder hands out a
 * canvas on one bitmap the size of the view at each lock, and create() calls the registered
 * callbacks as Android does once the surface exists.
 */
@Implements(SurfaceView.class)
public class SurfaceHost extends ShadowSurfaceView {

    public static final class Holder extends FakeSurfaceHolder {
        public Bitmap screen;

        @Override
        public Canvas lockCanvas() {
            // Every lock gives a fresh canvas on the same bitmap, so frames draw into one image.
            return new Canvas(screen);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rect is ignored; the whole bitmap is drawable.
            return lockCanvas();
        }
    }

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** Builds MainGame through its lifecycle and gives its canvas the surface. */
    public static ActivityController<MainGame> start() {
        // setup() runs the lifecycle through resume and lays the view out; Robolectric never
        // creates the surface, so this does.
        ActivityController<MainGame> controller = Robolectric.buildActivity(MainGame.class).setup();
        createSurface(controller.get().canvas);
        return controller;
    }

    /** The surface comes (back) at the view's size: surfaceCreated, then surfaceChanged. */
    public static void createSurface(MainCanvas view) {
        Holder h = holder(view);
        // A new bitmap at each creation matches the current view size. createBitmap throws if the
        // view is not yet laid out, with width or height 0.
        h.screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (SurfaceHolder.Callback callback : h.getCallbacks()) {
            callback.surfaceCreated(h);
        }
        // Sent after every surfaceCreated, as Android orders them.
        h.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
    }

    /** The surface goes away, as it does before onStop. */
    public static void destroySurface(MainCanvas view) {
        Holder h = holder(view);
        for (SurfaceHolder.Callback callback : h.getCallbacks()) {
            callback.surfaceDestroyed(h);
        }
    }

    /** No network: the game neither calls the server nor reloads its ad strip. */
    public static void offline() {
        // A null active network reads as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static Holder holder(MainCanvas view) {
        return ((SurfaceHost) Shadow.extract(view)).holder;
    }

    /** Keeps the main looper running until the condition holds or the time is up. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Main-looper tasks run before each check. The condition is checked at least once,
            // even with 0 ms.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static void run(long millis) {
        await(() -> false, millis);
    }

    /** Pauses, hides and destroys the activity: the surface goes away before onStop, as on Android. */
    public static void stop(ActivityController<MainGame> controller) {
        // Returns if already destroyed, so a test that stopped the activity itself can still be
        // stopped again in @After.
        if (controller.get().isDestroyed()) return;
        controller.pause();
        destroySurface(controller.get().canvas);
        controller.stop().destroy();
    }

    /** A tap at logical x, y of the 480x800 game screen. */
    public static void tapAt(MainGame game, int x, int y) {
        // +0.5 aims at the centre of the logical pixel. On a 960x1600 view, 240,400 maps to
        // 481,801.
        tap(game.canvas, (x + 0.5f) * game.canvas.viewWidth / MainCanvas.gameWidth,
                (y + 0.5f) * game.canvas.viewHeight / MainCanvas.gameHeight);
    }

    /** The colour that the surface shows at logical x, y. */
    public static int pixel(MainGame game, int x, int y) {
        Holder h = holder(game.canvas);
        synchronized (h) {
            // The inverse scaling truncates toward the pixel's top-left.
            return h.screen.getPixel(x * h.screen.getWidth() / MainCanvas.gameWidth,
                    y * h.screen.getHeight() / MainCanvas.gameHeight);
        }
    }

    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only the runtime class itself, so the field must be declared
            // there, not in a superclass.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap, down and up, at view pixels x, y. */
    public static void tap(MainCanvas view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Same downTime, up 50 ms after down; both are dispatched at once, then recycled.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
