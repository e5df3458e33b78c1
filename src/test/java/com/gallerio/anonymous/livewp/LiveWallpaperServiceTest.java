/*
 * Drives the wallpaper engine through its lifecycle and checks IndicatorAnimator's pixels. The
 * engine test reads private fields by reflection and watches the engine's handler for code-1
 * messages, which frameQueued treats as a queued frame. The renderer test draws into bitmaps and
 * compares pixels and whole images.
 */
package com.gallerio.anonymous.livewp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.briravio.loader.IndicatorAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own runtime class, not its superclasses, so
        // each name must be declared directly on that class.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** While visible, each frame queues the next animated one. */
    private static boolean frameQueued(Handler handler) throws InterruptedException {
        // Polls for up to 5 seconds in 1 ms sleeps, because the message is posted from the
        // engine's own thread.
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (!handler.hasMessages(1) && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(1);
        }
        return handler.hasMessages(1);
    }

    @Test
    public void engineRunsItsCallbacks() throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // onCreate runs before the other callbacks, because it is the step that prepares the
        // handler.
        engine.onCreate(engine.getSurfaceHolder());
        // The handler is ready once onCreate returns, so the callbacks may follow at once.
        engine.onVisibilityChanged(true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 320, 480);
        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
        Handler handler = (Handler) field(engine, "handler");
        assertTrue(frameQueued(handler));

        // commit writes before it returns, and the test expects touchEnabled to have changed by
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(service).edit()
                .putString("numberOfCircles", "2").putBoolean("touch", true).commit();
        // A change reloads the settings and the frames go on.
        assertEquals(true, field(engine, "touchEnabled"));
        CountDownLatch updated = new CountDownLatch(1);
        // The latch runs only after the work already queued on the handler, so the reload has
        // finished before circleCount is read.
        handler.post(updated::countDown);
        assertTrue(updated.await(5, TimeUnit.SECONDS));
        assertEquals(2, field(field(engine, "renderer"), "circleCount"));
        assertTrue(frameQueued(handler));

        engine.onVisibilityChanged(false);
        // Hidden, the frame loop has ended: no frame stays queued.
        Thread.sleep(100);
        assertFalse(handler.hasMessages(1));
        // Destroyed, the engine ends its thread.
        Thread thread = handler.getLooper().getThread();
        engine.onDestroy();
        thread.join(5000);
        // join waits up to 5 seconds; a thread that is still alive means the engine did not end
        // it.
        assertFalse(thread.isAlive());
    }

    private Bitmap frame(IndicatorAnimator renderer, boolean animated) {
        // 200 by 200 with the default four rings gives a spacing of 25 px.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // speedFactor 5 means each animated frame adds 10 px of growth.
        renderer.draw(new Canvas(bitmap), animated, 5);
        return bitmap;
    }

    @Test
    public void rendererDrawsMovingRingsOnBlack() {
        IndicatorAnimator renderer = new IndicatorAnimator();
        renderer.start(RuntimeEnvironment.getApplication(), 200, 200);
        // Four rings 25 px apart, grown by 2 px a step: 5 steps a frame puts one at radius 35.
        Bitmap first = frame(renderer, true);
        assertEquals(Color.BLACK, first.getPixel(0, 0));
        assertEquals(Color.WHITE, first.getPixel(135, 100));
        Bitmap moved = frame(renderer, true);
        // Growth is now 20, so the rings sit at 20, 45, 70 and 95; x 135 is 35 px from the centre,
        // between two strokes.
        assertEquals(Color.BLACK, moved.getPixel(135, 100));
        // An unanimated frame leaves growth unchanged, so it matches the last image.
        assertTrue(moved.sameAs(frame(renderer, false)));
        renderer.stop();
        // After stop, even an animated frame does not grow the rings.
        assertTrue(moved.sameAs(frame(renderer, true)));
        renderer.setOffset(0f);
        // Offset 0 moves the centre to 100 + 0.5 * 100 = 150, so the image changes.
        assertFalse(moved.sameAs(frame(renderer, false)));
    }
}
